/*
 * Drives the add-task screen under Robolectric. Each test signs up users, opens the dashboard,
 * follows its fab into AddTaskPage built from the started intent, and fills in the form. It then
 * checks the toast and what the backend returns for the user's tasks. One test saves a full task
 * and follows the returned intent back to the dashboard; the other checks that a missing title
 * blocks saving.
 */
package com.brilenix.application.tasks;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brilenix.application.AppTestSupport;
import com.brilenix.application.R;
import com.brilenix.application.initial.AddTaskPage;
import com.brilenix.application.initial.UpdateDash;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import static com.brilenix.application.tasks.UpdateDashTest.day;
import static com.brilenix.application.tasks.UpdateDashTest.list;
import static com.brilenix.application.tasks.UpdateDashTest.openDashboard;
import static com.brilenix.application.tasks.UpdateDashTest.pickDate;
import static com.brilenix.application.tasks.UpdateDashTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** AddTaskPage, opened by the dashboard's fab. */
public class AddTaskPageTest extends AppTestSupport {

    /**
     * Every test stores a session before calling this. The fab click only records an intent, so
     * the page is built from getNextStartedActivity, and idle() lets queued work finish before
     * fields are read.
     */
    AddTaskPage openAddTask() {
        UpdateDash dash = openDashboard();
        dash.findViewById(R.id.fab).performClick();
        AddTaskPage page = Robolectric.buildActivity(AddTaskPage.class,
                shadowOf(dash).getNextStartedActivity()).setup().get();
        idle();
        return page;
    }

    @Test
    public void addsATaskThatShowsOnTheDashboard() throws Exception {
        // The login result is kept for the assign_to check at the end, and the returned token is
        // used for direct backend queries.
        JSONObject login = signUp("Ann Admin", "ann@example.com", "secret");
        String token = storeSession(login);
        // A second user gives the assignee dialog more than one entry, so picking index 0 is a
        // real choice.
        signUp("Bob Builder", "bob@example.com", "secret");
        AddTaskPage page = openAddTask();
        ((EditText) page.findViewById(R.id.edt_task)).setText("Plan the trip");
        ((EditText) page.findViewById(R.id.edt_note)).setText("Book the hotel");
        page.findViewById(R.id.edt_date).performClick();
        // Two days ahead puts the task in the upcoming section, matched below by day(2).
        pickDate(2);
        // This tap is expected to set priority High, checked on pty below.
        page.findViewById(R.id.layout_priority).performClick();
        page.findViewById(R.id.edt_assignto).performClick();
        ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.reassign_list);
        shadowOf(users).performItemClick(0); // Ann Admin, the users are sorted by name
        page.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Task added successfully", latestToast());

        // Saving starts the dashboard; building it from that intent shows whether the new task
        // appears as row 0 of list_upcoming.
        Intent back = shadowOf(page).getNextStartedActivity();
        UpdateDash dash = Robolectric.buildActivity(UpdateDash.class, back).setup().get();
        idle();
        assertEquals("Plan the trip", rowText(list(dash, R.id.list_upcoming), 0, R.id.title).getText().toString());
        // allTasks groups tasks by section, and this user's only task is upcoming index 0.
        JSONObject task = post("allTasks", "tokenId", token).getJSONObject("tasks").getJSONArray("upcoming").getJSONObject(0);
        assertEquals(day(2), task.getString("duedate"));
        assertEquals("High", task.getString("pty"));
        assertEquals("task", task.getString("associate_to"));
        assertEquals(login.getJSONObject("userInfo").getString("user_id"), task.getString("assign_to"));
    }

    @Test
    public void titleIsRequired() throws Exception {
        // One user is enough, since saving never gets as far as the assignee.
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        AddTaskPage page = openAddTask();
        ((EditText) page.findViewById(R.id.edt_note)).setText("Book the hotel");
        page.findViewById(R.id.btn_save).performClick();
        // Validation happens inside the click, so the toast is read without idle().
        assertEquals("Please enter the title !", latestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        // Nothing was stored: not_schedule, where a task with no date would be filed, stays empty.
        assertEquals(0, post("allTasks", "tokenId", token).getJSONObject("tasks").getJSONArray("not_schedule").length());
    }
}
