/*
 * Follows a tapped push notification through to the task screen. A task is assigned to an
 * executive on the server, and that user's notification for it is read back. OneSignal is then
 * handed a matching opened-notification payload. The app is expected to start UpdateDash with the
 * task and notification ids. UpdateDash in turn starts TaskDetailsPageCalender for the task, after
 * which the server reports a changed notification status.
 */
package com.brilenix.application;

import android.content.Intent;

import com.brilenix.application.calender.TaskDetailsPageCalender;
import com.brilenix.application.initial.UpdateDash;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opening the app from a push notification. */
public class PushStartTest extends AppTestSupport {

    @Test
    public void openedTaskNotificationShowsTheTask() throws Exception {
        // The admin's token creates the task, while the executive's session is the one stored, so
        // the notification belongs to the signed-in user.
        String admin = signUp("Ann Admin", "ann@example.com", "secret").getString("tokenId");
        JSONObject bob = signUp("Bob Exec", "bob@example.com", "secret");
        String token = storeSession(bob);
        String taskId = post("taskSubmit", "tokenId", admin, "task_name", "Call the bank",
                "assign_to", bob.getJSONObject("userInfo").getString("user_id")).getString("task_id");
        // The first notification of the executive is the one the task created. Its action, id and
        // associateTo feed the payload below.
        JSONObject note = post("notification", "tokenId", token).getJSONArray("notifications").getJSONObject(0);

        // OneSignal hands a tapped notification (its "custom" part holding the additional data) on.
        JSONObject data = new JSONObject().put("type", "task").put("id", taskId).put("action", note.getString("action"))
                .put("notificationid", note.getString("id")).put("associateTo", note.getString("associateTo"));
        JSONObject custom = new JSONObject().put("i", "a1b2c3").put("a", data);
        OneSignal.handleNotificationOpen(RuntimeEnvironment.getApplication(),
                new JSONArray().put(new JSONObject().put("alert", note.getString("message")).put("custom", custom.toString())),
                false, "a1b2c3");
        // idle lets the open handler's posted work run before the started activity is read.
        idle();

        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpdateDash.class.getName(), open.getComponent().getClassName());
        assertEquals(taskId, open.getStringExtra("id"));
        assertEquals(note.getString("id"), open.getStringExtra("notificationid"));

        // UpdateDash is built from the very intent the handler started, and idle lets it act on
        // the id extras.
        UpdateDash dash = Robolectric.buildActivity(UpdateDash.class, open).setup().get();
        idle();
        Intent details = shadowOf(dash).getNextStartedActivity();
        assertEquals(TaskDetailsPageCalender.class.getName(), details.getComponent().getClassName());
        assertEquals(taskId, details.getStringExtra("task_id"));
        // After the task page opens, the first notification's status reads "2", so opening it is
        // expected to change that status on the server.
        assertEquals("2", post("notification", "tokenId", token).getJSONArray("notifications")
                .getJSONObject(0).getString("status"));
    }
}
