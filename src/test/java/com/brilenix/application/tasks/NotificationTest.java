/*
 * Exercises the notification screen opened from the dashboard's menu. openNotifications signs up
 * two users and stores the first user's session. Using the second user's token, it creates a
 * project naming the first user, a task inside that project, and a task assigned to the first
 * user. That gives the signed-in user two notifications. Tests open each kind of notification and
 * check it is marked read, clear everything after confirming, and tap a task that was deleted
 * after the list loaded.
 */
package com.brilenix.application.tasks;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenix.application.AppTestSupport;
import com.brilenix.application.R;
import com.brilenix.application.calender.TaskDetailsPageCalender;
import com.brilenix.application.initial.NotificationActivity;
import com.brilenix.application.initial.UpdateDash;
import com.brilenix.application.projects.SubTaskNew;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.brilenix.application.tasks.UpdateDashTest.openDashboard;
import static com.brilenix.application.tasks.UpdateDashTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** NotificationActivity, opened by the dashboard's bell. */
public class NotificationTest extends AppTestSupport {

    /**
     * ann holds the first user's id, bob the second user's token rather than an id, and task the
     * id of the assigned task. Each is set by openNotifications.
     */
    String ann, bob, task;

    NotificationActivity openNotifications() throws Exception {
        JSONObject login = signUp("Ann Admin", "ann@example.com", "secret");
        ann = login.getJSONObject("userInfo").getString("user_id");
        bob = signUp("Bob Builder", "bob@example.com", "secret").getString("tokenId");
        // The app acts as the first user, while the second user's token creates all the data
        // below.
        storeSession(login);
        // user_id carries the first user's id, and the returned project_id links the next task to
        // this project.
        String launch = post("projectSubmit", "tokenId", bob, "project_name", "Launch", "user_id", ann).getString("project_id");
        post("taskSubmit", "tokenId", bob, "task_name", "Draft the plan", "associate_to", "project", "associate_id", launch);
        // The id is kept so aDeletedTaskIsReportedAndNotOpened can delete this task after the list
        // is shown.
        task = post("taskSubmit", "tokenId", bob, "task_name", "Check the report", "assign_to", ann).getString("task_id");
        UpdateDash dash = openDashboard();
        // Selecting action_cart through onOptionsItemSelected runs the same handler a tap on the
        // bell does.
        dash.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(dash).getNextStartedActivity()).setup().get();
        idle();
        return page;
    }

    @Test
    public void opensATaskOrAProjectAndMarksItRead() throws Exception {
        NotificationActivity page = openNotifications();
        ListView list = page.findViewById(R.id.timeline_listView);
        // Row 0 is the assignment, which was created after the project.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bob Builder assigned you the task Check the report", rowText(list, 0, R.id.txt_name).getText().toString());

        rowText(list, 0, R.id.txt_name).performClick();
        idle();
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(TaskDetailsPageCalender.class.getName(), details.getComponent().getClassName());
        // Within this test, the local task hides the String field of the same name.
        TaskDetailsPageCalender task = Robolectric.buildActivity(TaskDetailsPageCalender.class, details).setup().get();
        idle();
        assertEquals("Check the report", ((EditText) task.findViewById(R.id.edt_task)).getText().toString());
        // The stored session's token was not kept, so the first user logs in again. The opened
        // notification's status is then expected to be "2".
        assertEquals("2", post("notification", "tokenId", post("login", "email", "ann@example.com",
                "password", "secret").getString("tokenId")).getJSONArray("notifications").getJSONObject(0).getString("status"));

        rowText(list, 1, R.id.txt_name).performClick();
        idle();
        Intent project = shadowOf(page).getNextStartedActivity();
        assertEquals(SubTaskNew.class.getName(), project.getComponent().getClassName());
        // The project screen is started with navigate set to "notification".
        assertEquals("notification", project.getStringExtra("navigate"));
        SubTaskNew tasks = Robolectric.buildActivity(SubTaskNew.class, project).setup().get();
        idle(); // its task rows open the same task details screen
        ListView rows = tasks.findViewById(R.id.timeline_listView);
        // The task row's handler is on layout_child inside the built row, not on the row itself.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.layout_child).performClick();
        task = Robolectric.buildActivity(TaskDetailsPageCalender.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Draft the plan", ((EditText) task.findViewById(R.id.edt_task)).getText().toString());
    }

    @Test
    public void clearsAllAfterConfirmation() throws Exception {
        NotificationActivity page = openNotifications();
        // action_settings is the menu entry that clears all notifications, after a confirmation
        // dialog.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Clear All Notification ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("All notifications cleared", latestToast());
        // After clearing, the screen goes back to the dashboard.
        assertEquals(UpdateDash.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        String token = post("login", "email", "ann@example.com", "password", "secret").getString("tokenId");
        assertEquals(0, post("notification", "tokenId", token).getJSONArray("notifications").length());
    }

    @Test
    public void aDeletedTaskIsReportedAndNotOpened() throws Exception {
        NotificationActivity page = openNotifications();
        // The task is deleted after the list loaded, so row 0 still shows it when tapped.
        post("delete", "tokenId", bob, "id", task, "type", "task");
        ListView list = page.findViewById(R.id.timeline_listView);
        rowText(list, 0, R.id.txt_name).performClick();
        idle();
        assertEquals("Task deleted", latestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        // A ColorDrawable color of 0 is fully transparent.
        assertEquals(0, ((android.graphics.drawable.ColorDrawable) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.layout_list).getBackground()).getColor()); // drawn as read
    }
}
