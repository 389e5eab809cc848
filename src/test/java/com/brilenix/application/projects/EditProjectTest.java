/*
 * Robolectric tests for the project edit screen, which is opened from a project's details menu.
 * Each test signs users up and creates teams and projects through server posts. It opens the edit
 * page with openEdit, works the form's fields, pickers and dialogs, and then checks the toast. The
 * first test also checks the details page that follows a save and the project as the server stores
 * it. The second test checks that save validates the name, then the start date, then the end date,
 * in that order.
 */
package com.brilenix.application.projects;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenix.application.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProjectTest extends ProjectFlows {

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Needs a stored session first, because openProject starts at the launcher as a signed-in
     * user. The route is project list, then details, then the edit menu item; follow asserts that
     * the started activity is editprojectPage.
     */
    private static editprojectPage openEdit(String project) {
        SubTaskNew details = openProject(project);
        shadowOf(details).clickMenuItem(R.id.edit);
        return follow(details, editprojectPage.class);
    }

    @Test
    public void editsNameDatesNotificationOwnerTeamAndMembers() throws Exception {
        JSONObject ann = signUp("Ann Admin", "ann@example.com", "secret");
        signUp("Bob Builder", "bob@example.com", "secret");
        signUp("Carl Clerk", "carl@example.com", "secret");
        String token = storeSession(ann);
        // Mobile's id is kept so the project can be tied to it; Design exists only so the team
        // sheet has a second team to switch to.
        String mobile = post("teamSubmit", "tokenId", token, "team_name", "Mobile", "members", "1//2").getString("team_id");
        post("teamSubmit", "tokenId", token, "team_name", "Design", "members", "3");
        // The project runs from yesterday to 20 days ahead, so the edit page's date fields must
        // show exactly day(-1) and day(20).
        String id = newProject(token, "project_name", "Launch", "start_date", day(-1), "edit_date", day(20),
                "team_id", mobile, "user_id", "2");
        editprojectPage page = openEdit("Launch");
        assertEquals("Edit Project", text(page, R.id.txt_head));
        assertEquals("Launch", text(page, R.id.edt_task));
        assertEquals(day(-1), text(page, R.id.start_date));
        assertEquals(day(20), text(page, R.id.end_date));
        assertEquals("Ann Admin", text(page, R.id.edt_assignto));
        assertEquals("Bob Builder", text(page, R.id.edt_addmember));
        assertEquals("Mobile", text(page, R.id.edt_team));
        CheckBox notification = page.findViewById(R.id.img_checkbox);
        // The notification box starts ticked; the tap on layout_priority below turns it off, and
        // that is what the server later stores as "0".
        assertTrue(notification.isChecked());

        ((EditText) page.findViewById(R.id.edt_task)).setText("Launch 2");
        pickDate(page.findViewById(R.id.start_date), 2);
        pickDate(page.findViewById(R.id.end_date), 40);
        page.findViewById(R.id.layout_priority).performClick();
        assertFalse(notification.isChecked());
        page.findViewById(R.id.edt_assignto).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.reassign_list)).performItemClick(null, 1, 1);
        assertEquals("Bob Builder", text(page, R.id.edt_assignto));
        // the team sheet ticks the picked team's members
        page.findViewById(R.id.edt_team).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Picking Design and saving the sheet replaces the members with Design's only member,
        // Carl. The text keeps a trailing space after each name.
        row((ListView) sheet.findViewById(R.id.count_list), R.id.user, "Design").findViewById(R.id.user).performClick();
        sheet.findViewById(R.id.img_save).performClick();
        assertEquals("Design", text(page, R.id.edt_team));
        assertEquals("Carl Clerk ", text(page, R.id.edt_addmember));
        page.findViewById(R.id.edt_addmember).performClick();
        Dialog members = ShadowDialog.getLatestDialog();
        ((ListView) members.findViewById(R.id.reassign_list)).performItemClick(null, 0, 0);
        members.findViewById(R.id.btn_ok).performClick();
        assertEquals("Ann Admin , Carl Clerk ", text(page, R.id.edt_addmember));

        page.findViewById(R.id.btn_save).performClick();
        // Lets the save request and its callback finish before the toast is read.
        idle();
        assertEquals("Project updated successfully", latestToast());
        SubTaskNew details = follow(page, SubTaskNew.class);
        assertEquals("Launch 2", text(details, R.id.txt_project_tile));
        assertEquals(day(2) + " - " + day(40), text(details, R.id.txt_project_date));
        assertEquals("Project Owner : Bob Builder", text(details, R.id.txt_project_owner));
        assertEquals("Team : Design", text(details, R.id.txt_project_team));
        assertEquals("Ann Admin,Carl Clerk", text(details, R.id.txt_project_mem));
        // Reads the saved project straight from the server, because the details page does not show
        // the notification flag.
        assertEquals("0", post("projectDetails", "tokenId", token, "id", id).getJSONObject("project").getString("notification"));
    }

    @Test
    public void saveNeedsNameStartAndEnd() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        newProject(token, "project_name", "Undated");
        editprojectPage page = openEdit("Undated");
        ((EditText) page.findViewById(R.id.edt_task)).setText("");
        page.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter the project name", latestToast());
        ((EditText) page.findViewById(R.id.edt_task)).setText("Dated");
        page.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter the start date", latestToast());
        pickDate(page.findViewById(R.id.start_date), 1);
        page.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter the end date", latestToast());
        page.findViewById(R.id.img_close).performClick();
        assertTrue(page.isFinishing());
    }
}
