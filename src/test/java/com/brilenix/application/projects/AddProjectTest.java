/*
 * Exercises the add-project dialog of ProjectMainActivity through the ProjectFlows helpers. One
 * test fills and submits the dialog from the floating button and checks the refreshed list. The
 * other walks the dialog's checks from the empty-list link and closes it unsent.
 */
package com.brilenix.application.projects;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brilenix.application.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddProjectTest extends ProjectFlows {

    @Test
    public void fabAddsAProjectAndRefreshesTheList() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        // Alpha is created first on the server, so the refreshed list must hold both projects,
        // with the new one second.
        newProject(token, "project_name", "Alpha", "start_date", day(-1), "edit_date", day(10));
        ProjectMainActivity page = openProjects();
        page.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_contact)).setText("Launch");
        // Dates are set through pickDate on the dialog's date views, with offsets 1 and 30.
        pickDate(dialog.findViewById(R.id.start_date), 1);
        pickDate(dialog.findViewById(R.id.end_date), 30);
        dialog.findViewById(R.id.img_submit).performClick();
        idle();
        assertEquals("Project created successfully", latestToast());
        assertFalse(dialog.isShowing());
        assertEquals("[Alpha, Launch]", texts((ListView) page.findViewById(R.id.list_projects), R.id.txt_title).toString());
        // The second row's time text is the start and end dates joined by space, hyphen, space.
        assertEquals(day(1) + " - " + day(30), texts((ListView) page.findViewById(R.id.list_projects), R.id.txt_time).get(1));
    }

    @Test
    public void addProjectLinkChecksTheDialogBeforeSending() throws Exception {
        storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        ProjectMainActivity page = openProjects();
        // With no projects yet, the add-project layout is visible, and its empty message opens the
        // same dialog.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_addproject).getVisibility());
        page.findViewById(R.id.empty_msg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View submit = dialog.findViewById(R.id.img_submit);
        submit.performClick();
        // Local checks run in order: project name, then start date, then end date.
        assertEquals("Please enter the project name", latestToast());
        ((EditText) dialog.findViewById(R.id.edt_contact)).setText("Launch");
        submit.performClick();
        assertEquals("Please enter the start date", latestToast());
        pickDate(dialog.findViewById(R.id.start_date), 10);
        submit.performClick();
        assertEquals("Please enter the end date", latestToast());
        // the server refuses an end before the start; the dialog stays open with the values
        pickDate(dialog.findViewById(R.id.end_date), 2);
        submit.performClick();
        idle();
        assertEquals("End date cannot be before start date", latestToast());
        assertTrue(dialog.isShowing());
        // Closing the dialog leaves the add-project layout visible, since no project was made.
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_addproject).getVisibility());
    }
}
