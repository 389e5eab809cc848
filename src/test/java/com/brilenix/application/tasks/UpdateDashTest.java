/*
 * Drives the My Tasks dashboard end to end under Robolectric. Each test seeds users and tasks
 * through the support class's sign-up and post helpers, then stores one session and starts the
 * launcher, which forwards to UpdateDash. It then checks the lists, toolbar menu, dialogs and
 * preferences the dashboard ends with. The static helpers build dates in the app's own format,
 * read rows straight from a list's adapter, answer the date picker and advance the main looper's
 * clock for delayed work. Data is posted before the dashboard opens; a later change shows only
 * after a menu reload, as the final overdue check in the menu test does.
 */
package com.brilenix.application.tasks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brilenix.application.AppTestSupport;
import com.brilenix.application.R;
import com.brilenix.application.initial.LoginActivity;
import com.brilenix.application.initial.NotificationActivity;
import com.brilenix.application.initial.UpdateDash;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UpdateDash ("My Tasks"), reached from the launcher with a stored session. */
public class UpdateDashTest extends AppTestSupport {

    /** A due date `offset` days from today, as the app's pickers write it. */
    static String day(int offset) {
        // The offset is multiplied as a long at 86400000 ms per day, so large offsets cannot
        // overflow int. It steps whole 24-hour periods from now rather than calendar days, so near
        // a daylight-saving change the formatted day can differ from a calendar-based count.
        return new SimpleDateFormat("MMM dd yyyy", Locale.US)
                .format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /** Starts the app at its launcher; the stored session opens the dashboard. */
    static ActivityController<UpdateDash> startDashboard() {
        // setup() runs LoginActivity to resumed. The Intent it starts is taken from its shadow and
        // used to build UpdateDash, because Robolectric records started activities instead of
        // launching them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityController<UpdateDash> dash = Robolectric.buildActivity(UpdateDash.class,
                shadowOf(login).getNextStartedActivity()).setup();
        idle();
        return dash;
    }

    static UpdateDash openDashboard() {
        return startDashboard().get();
    }

    static ListView list(android.app.Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    static TextView rowText(ListView list, int position, int id) {
        // Asks the adapter for a new view at that position with no recycled view. This reads the
        // data behind the list even when the ListView has laid out no children.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Sets the date picker just opened to `offset` days from today and taps OK. */
    static void pickDate(int offset) {
        // Takes the most recently shown dialog, so this must run right after the tap that opened
        // the picker; any other dialog shown in between would fail the cast.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Calendar.add rolls over months and years, so an offset of -2 on the first of a month
        // lands in the previous month.
        day.add(java.util.Calendar.DAY_OF_MONTH, offset);
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH),
                day.get(java.util.Calendar.DAY_OF_MONTH));
        // The positive button is what passes the date to the picker's listener; updateDate alone
        // only moves the picker.
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void later(long millis) {
        // idleFor advances the paused main looper's clock by millis and runs every task due by
        // then, which covers work the app posts with a delay.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void opensWithTodayNotScheduledAndUpcomingTasks() throws Exception {
        // Four tasks are seeded: one due today, one in three days, one with no due date and one
        // two days ago. Each should land in a different part of the dashboard.
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        post("taskSubmit", "tokenId", token, "task_name", "Call the bank", "due_date", day(0));
        post("taskSubmit", "tokenId", token, "task_name", "Plan the trip", "due_date", day(3));
        post("taskSubmit", "tokenId", token, "task_name", "Read a book");
        post("taskSubmit", "tokenId", token, "task_name", "Old bill", "due_date", day(-2));
        UpdateDash dash = openDashboard();
        assertEquals("Call the bank", rowText(list(dash, R.id.list_today), 0, R.id.title).getText().toString());
        assertEquals("Plan the trip", rowText(list(dash, R.id.list_upcoming), 0, R.id.title).getText().toString());
        assertEquals("Read a book", rowText(list(dash, R.id.list_not_scheduled), 0, R.id.title).getText().toString());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.list_today).getVisibility());
        // The overdue list is shown only from the menu, so it stays gone on opening even though a
        // task is overdue.
        assertEquals(View.GONE, dash.findViewById(R.id.list_overdue).getVisibility());
        // txt_view holds the empty-view message; it is hidden because the default view has tasks.
        assertEquals(View.GONE, dash.findViewById(R.id.txt_view).getVisibility());
    }

    @Test
    public void menuSwitchesBetweenTheViews() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        // The returned task ids are kept so the tasks can be completed through the backend, one
        // now and one near the end.
        String old = post("taskSubmit", "tokenId", token, "task_name", "Old bill", "due_date", day(-2)).getString("task_id");
        String done = post("taskSubmit", "tokenId", token, "task_name", "Done task", "due_date", day(-1)).getString("task_id");
        post("taskCompleted", "tokenId", token, "id", done);
        post("taskSubmit", "tokenId", token, "task_name", "Read a book");
        UpdateDash dash = openDashboard();
        TextView message = dash.findViewById(R.id.txt_view);

        // Each view is chosen by calling onOptionsItemSelected with a RoboMenuItem of that id,
        // without opening the toolbar menu.
        dash.onOptionsItemSelected(new RoboMenuItem(R.id.today));
        // No pending task is due today, so the today view shows its empty message.
        assertEquals("No Tasks for Today", message.getText().toString());
        dash.onOptionsItemSelected(new RoboMenuItem(R.id.upcoming));
        // The only dated pending task is in the past, so the upcoming view is empty too.
        assertEquals("No Tasks Scheduled", message.getText().toString());
        dash.onOptionsItemSelected(new RoboMenuItem(R.id.NotScheduled));
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.list_not_scheduled).getVisibility());

        // The overdue and completed views load on selection. Idling and then advancing the clock
        // two seconds lets both queued and delayed work finish before the list is read.
        dash.onOptionsItemSelected(new RoboMenuItem(R.id.overdue));
        idle();
        later(2000);
        assertEquals(View.VISIBLE, dash.findViewById(R.id.list_overdue).getVisibility());
        assertEquals("Old bill", rowText(list(dash, R.id.list_overdue), 0, R.id.title).getText().toString());

        dash.onOptionsItemSelected(new RoboMenuItem(R.id.completed));
        idle();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.list_completed).getVisibility());
        assertEquals("Done task", rowText(list(dash, R.id.list_completed), 0, R.id.title).getText().toString());

        // MyTasks returns to the default grouped view, which hides the completed list again.
        dash.onOptionsItemSelected(new RoboMenuItem(R.id.MyTasks));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.list_not_scheduled).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.list_completed).getVisibility());

        // reloaded with no overdue task left, the view drops the rows it showed before
        post("taskCompleted", "tokenId", token, "id", old);
        dash.onOptionsItemSelected(new RoboMenuItem(R.id.overdue));
        idle();
        later(2000);
        assertEquals(0, list(dash, R.id.list_overdue).getAdapter().getCount());
        assertEquals("No Overdue Tasks", message.getText().toString());
    }

    @Test
    public void filterShowsAnotherUsersTasks() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        JSONObject bob = signUp("Bob Builder", "bob@example.com", "secret");
        // The task is assigned to Bob, so Ann's own today list is empty when the dashboard opens.
        post("taskSubmit", "tokenId", token, "task_name", "Bob's job", "due_date", day(0),
                "assign_to", bob.getJSONObject("userInfo").getString("user_id"));
        UpdateDash dash = openDashboard();
        assertEquals(View.GONE, dash.findViewById(R.id.list_today).getVisibility());
        dash.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        ListView users = list(dash, R.id.reassign_list);
        assertEquals(3, users.getAdapter().getCount()); // All, Ann Admin, Bob Builder
        Menu menu = ((android.support.v7.widget.Toolbar) dash.findViewById(R.id.toolbar)).getMenu();
        // The filter item is visible here because the session is Ann's, the first user to sign up.
        assertTrue(menu.findItem(R.id.filter).isVisible());
        // Position 2 is Bob's row, after All and Ann. The click goes to the row's user view, since
        // that view carries the handler rather than the ListView item.
        users.getAdapter().getView(2, null, users).findViewById(R.id.user).performClick();
        // The pick reloads the lists after a short delay, so the clock is advanced before idling
        // and reading the today list.
        later(500);
        idle();
        assertEquals("Bob's job", rowText(list(dash, R.id.list_today), 0, R.id.title).getText().toString());
    }

    @Test
    public void executivesCannotFilter() throws Exception {
        // Ann signs up first but the stored session is Bob's, so the dashboard runs for the second
        // user.
        signUp("Ann Admin", "ann@example.com", "secret");
        storeSession(signUp("Bob Builder", "bob@example.com", "secret"));
        UpdateDash dash = openDashboard();
        Menu menu = ((android.support.v7.widget.Toolbar) dash.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.filter).isVisible());
        // My Tasks is the checked item when the dashboard opens.
        assertTrue(menu.findItem(R.id.MyTasks).isChecked());
    }

    @Test
    public void completesATaskAfterConfirmation() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        String id = post("taskSubmit", "tokenId", token, "task_name", "Call the bank", "due_date", day(0)).getString("task_id");
        UpdateDash dash = openDashboard();
        ListView today = list(dash, R.id.list_today);
        // Tapping the row's check box asks for confirmation before anything changes.
        today.getAdapter().getView(0, null, today).findViewById(R.id.check_box).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure that you completed this task ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Task completed successfully", latestToast());
        // The row leaves the open list at once, without reopening the dashboard.
        assertEquals(0, today.getAdapter().getCount());
        // The backend is queried directly to prove the completion was sent, not just hidden on
        // screen.
        assertEquals("Completed", post("taskDetails", "tokenId", token, "id", id).getJSONObject("task").getString("taskstatus"));
        // A fresh dashboard also hides the today list, because no pending task is due today.
        assertEquals(View.GONE, openDashboard().findViewById(R.id.list_today).getVisibility());
    }

    @Test
    public void badgeCountsUnreadNotificationsAndBellOpensThem() throws Exception {
        JSONObject ann = signUp("Ann Admin", "ann@example.com", "secret");
        // Bob's token is kept so he can assign tasks to Ann. The stored session is Ann's, so the
        // badge counts notifications addressed to her.
        String bob = signUp("Bob Builder", "bob@example.com", "secret").getString("tokenId");
        storeSession(ann);
        post("taskSubmit", "tokenId", bob, "task_name", "Check the report",
                "assign_to", ann.getJSONObject("userInfo").getString("user_id"));
        post("taskSubmit", "tokenId", bob, "task_name", "Sign the form",
                "assign_to", ann.getJSONObject("userInfo").getString("user_id"));
        ActivityController<UpdateDash> controller = startDashboard();
        UpdateDash dash = controller.get();
        TextView badge = dash.findViewById(R.id.toolbar).findViewById(R.id.cart_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Two tasks assigned by Bob give two unread notifications.
        assertEquals("2", badge.getText().toString());
        ((View) badge.getParent()).performClick();
        Intent bell = shadowOf(dash).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), bell.getComponent().getClassName());
        Robolectric.buildActivity(NotificationActivity.class, bell).setup();
        idle(); // the list is now seen
        // Pausing and resuming the same dashboard makes it fetch the count again. Opening the
        // notification list has marked them seen, so the badge hides.
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    /**
     * Scans every dialog shown so far in the test and keeps the last one holding a rating bar, or
     * null if none. Dialogs from earlier dashboards stay in that list, so the latest match belongs
     * to the newest opening.
     */
    static Dialog ratingDialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d.findViewById(R.id.rating_bar) != null ? d : found;
        }
        return found;
    }

    @Test
    public void ratingPromptShowsOnceADay() throws Exception {
        storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        // The rating state lives in loginPrefs_status under the key Rating: it holds a date, or
        // success once the user has rated.
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE);
        openDashboard(); // first run only stores today's date
        assertEquals(UpdateDash.getCurrentDate(), prefs.getString("Rating", null));
        assertEquals(null, ratingDialog());

        // An older stored date makes the next opening show the prompt.
        prefs.edit().putString("Rating", "01/01/2020").commit();
        openDashboard();
        Dialog rating = ratingDialog();
        assertTrue(rating.isShowing());
        // Later dismisses the prompt and stores today's date, so it waits until another day.
        rating.findViewById(R.id.txt_later).performClick();
        assertFalse(rating.isShowing());
        assertEquals(UpdateDash.getCurrentDate(), prefs.getString("Rating", null));

        prefs.edit().putString("Rating", "01/01/2020").commit();
        UpdateDash dash = openDashboard();
        ((RatingBar) ratingDialog().findViewById(R.id.rating_bar)).setRating(5);
        assertEquals("success", prefs.getString("Rating", null));
        assertEquals("market://details?id=com.brilenix.application",
                shadowOf(dash).getNextStartedActivity().getDataString());
    }
}
