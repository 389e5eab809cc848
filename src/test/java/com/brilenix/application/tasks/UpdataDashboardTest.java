/*
 * Tests the older task screen UpdataDashboard, reached by going from the dashboard to the contacts
 * screen and then its Home entry. Tasks and contacts are seeded through the backend. Tests then
 * switch the list between today, overdue, upcoming and completed through menu items, and use the
 * inline quick-add bar with date, time, contact, assignee and priority. They also work a task's
 * dialog to edit it, link a contact and delete it. Further tests cover leftover contacts after
 * closing a dialog, toggling the star, and completing with a note.
 */
package com.brilenix.application.tasks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenix.application.AppTestSupport;
import com.brilenix.application.R;
import com.brilenix.application.contact.ContactMainActivity;
import com.brilenix.application.initial.AddTaskPage;
import com.brilenix.application.initial.ContactSelectPage;
import com.brilenix.application.initial.UpdataDashboard;
import com.brilenix.application.initial.UpdateDash;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import static com.brilenix.application.tasks.UpdateDashTest.day;
import static com.brilenix.application.tasks.UpdateDashTest.openDashboard;
import static com.brilenix.application.tasks.UpdateDashTest.pickDate;
import static com.brilenix.application.tasks.UpdateDashTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** UpdataDashboard, the older task screen, opened by the contacts screen's drawer entry "Home". */
public class UpdataDashboardTest extends AppTestSupport {

    /**
     * Returns the controller rather than the activity, so callers can pause and resume the page
     * after a contact pick.
     */
    static ActivityController<UpdataDashboard> openOldDashboard() {
        UpdateDash dash = openDashboard();
        // Each hop follows the intent the previous screen started; idle() between hops lets each
        // screen finish loading.
        dash.findViewById(R.id.layout_contact).performClick();
        ContactMainActivity contacts = Robolectric.buildActivity(ContactMainActivity.class,
                shadowOf(dash).getNextStartedActivity()).setup().get();
        idle();
        contacts.findViewById(R.id.layout_home).performClick();
        ActivityController<UpdataDashboard> page = Robolectric.buildActivity(UpdataDashboard.class,
                shadowOf(contacts).getNextStartedActivity()).setup();
        idle();
        return page;
    }

    @Test
    public void listsTodayOverdueUpcomingAndCompleted() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        // Three tasks on three different days; the today view should list only the first.
        post("taskSubmit", "tokenId", token, "task_name", "Call the bank", "due_date", day(0), "due_time", "09:30 AM");
        post("taskSubmit", "tokenId", token, "task_name", "Old bill", "due_date", day(-2));
        post("taskSubmit", "tokenId", token, "task_name", "Plan the trip", "due_date", day(3));
        UpdataDashboard page = openOldDashboard().get();
        ListView list = page.findViewById(R.id.timeline_listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Call the bank", rowText(list, 0, R.id.title).getText().toString());
        // The stored "09:30 AM" is shown in two views: the time keeps its trailing space, and AM
        // stands alone.
        assertEquals("09:30 ", rowText(list, 0, R.id.time).getText().toString());
        assertEquals("AM", rowText(list, 0, R.id.sec).getText().toString());

        // Menu items refill the same ListView, so list is read again after each switch.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.overdue));
        idle();
        assertEquals("Old bill", rowText(list, 0, R.id.title).getText().toString());
        assertEquals(day(-2), rowText(list, 0, R.id.due_date).getText().toString());
        page.onOptionsItemSelected(new RoboMenuItem(R.id.upcoming));
        idle();
        assertEquals("Plan the trip", rowText(list, 0, R.id.title).getText().toString());
        page.onOptionsItemSelected(new RoboMenuItem(R.id.completed));
        idle();
        // With no completed tasks, layout_notask shows a message naming the view, and the header
        // changes to the view's name.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_notask).getVisibility());
        assertEquals("No tasks for Completed", ((TextView) page.findViewById(R.id.empty_msg)).getText().toString());
        assertEquals("Completed", ((TextView) page.findViewById(R.id.txt_today)).getText().toString());
        page.findViewById(R.id.fab).performClick();
        assertEquals(AddTaskPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Follows `from`'s start of ContactSelectPage, taps the first contact and comes back. */
    static void pickContact(ActivityController<UpdataDashboard> from) {
        // The caller must already have started ContactSelectPage from the page. Row 0's
        // layout_list is tapped, then the page goes through pause and resume, as when returning
        // from the picker, and the tests expect the choice applied after that.
        ContactSelectPage picker = Robolectric.buildActivity(ContactSelectPage.class,
                shadowOf(from.get()).getNextStartedActivity()).setup().get();
        idle();
        ListView contacts = picker.findViewById(R.id.list);
        contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.layout_list).performClick();
        from.pause().resume();
    }

    /**
     * Same lookup as taskDetails elsewhere, with the token passed in because the tests here keep
     * no field.
     */
    static JSONObject details(String token, String id) throws Exception {
        return post("taskDetails", "tokenId", token, "id", id).getJSONObject("task");
    }

    @Test
    public void quickAddsATaskWithDateTimeContactAssigneeAndPriority() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        String bob = signUp("Bob Builder", "bob@example.com", "secret").getJSONObject("userInfo").getString("user_id");
        // The url value of the contactSubmit response is later expected as the task's
        // associate_id.
        String carol = post("contactSubmit", "tokenId", token, "first_name", "Carol Clerk").getString("url");
        ActivityController<UpdataDashboard> controller = openOldDashboard();
        UpdataDashboard page = controller.get();
        // txt_add reveals add_layout, the quick-add bar.
        page.findViewById(R.id.txt_add).performClick();
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.add_layout).getVisibility());
        // An empty title is refused before any other field is looked at.
        page.findViewById(R.id.img_add_task).performClick();
        assertEquals("Please enter the title !", latestToast());

        ((EditText) page.findViewById(R.id.edt_task)).setText("Meet Carol");
        page.findViewById(R.id.img_calender).performClick();
        pickDate(4);
        page.findViewById(R.id.img_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker gets 15:45 in 24-hour form, which is expected back as "03:45 PM".
        time.updateTime(15, 45);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        page.findViewById(R.id.img_user).performClick();
        pickContact(controller);
        page.findViewById(R.id.img_assignto).performClick();
        // Index 1 is expected to be the second user, as assign_to is checked against bob below.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.reassign_list)).performItemClick(1);
        page.findViewById(R.id.img_priority).performClick();
        page.findViewById(R.id.img_add_task).performClick();
        idle();
        assertEquals("Task added successfully", latestToast());
        assertEquals(View.GONE, page.findViewById(R.id.add_layout).getVisibility());

        // The task is found through the upcoming tasks of bob's user_id, since it is assigned to
        // bob and due four days ahead; its id then feeds taskDetails.
        JSONObject task = post("taskDetails", "tokenId", token, "id", post("tasks", "tokenId", token,
                "type", "upcoming", "user_id", bob).getJSONArray("tasks").getJSONObject(0).getString("task_id"))
                .getJSONObject("task");
        assertEquals("Meet Carol", task.getString("task_name"));
        assertEquals(day(4), task.getString("due_date"));
        assertEquals("03:45 PM", task.getString("due_time"));
        assertEquals(carol, task.getString("associate_id"));
        assertEquals("Carol Clerk", task.getString("contact"));
        assertEquals(bob, task.getString("assign_to"));
        assertEquals("High", task.getString("pty"));
    }

    @Test
    public void taskDialogShowsEditsLinksAContactAndDeletes() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        String id = post("taskSubmit", "tokenId", token, "task_name", "Call the bank", "due_date", day(0),
                "description", "Ask for the form").getString("task_id");
        // The contact gets a mobile number so the dialog can show it once the contact is picked.
        post("contactSubmit", "tokenId", token, "first_name", "Carol Clerk", "mobile", "555 0100");
        ActivityController<UpdataDashboard> controller = openOldDashboard();
        UpdataDashboard page = controller.get();
        ListView list = page.findViewById(R.id.timeline_listView);
        // Tapping a row's title opens that task's dialog.
        rowText(list, 0, R.id.title).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Call the bank", ((EditText) dialog.findViewById(R.id.txt_taskname)).getText().toString());
        // With no linked contact, the field shows the prompt "Select contact".
        assertEquals("Select contact", ((TextView) dialog.findViewById(R.id.txt_contact)).getText().toString());
        assertEquals("Ann Admin", ((TextView) dialog.findViewById(R.id.txt_assign)).getText().toString());
        assertEquals("Ask for the form", ((TextView) dialog.findViewById(R.id.txt_notes)).getText().toString());

        ((EditText) dialog.findViewById(R.id.txt_taskname)).setText("");
        // Saving from the dialog with an empty title is refused, and the dialog stays open for the
        // retry below.
        dialog.findViewById(R.id.done_img).performClick();
        assertEquals("Please enter the title !", latestToast());
        ((EditText) dialog.findViewById(R.id.txt_taskname)).setText("Call the bank at nine");
        dialog.findViewById(R.id.txt_contact).performClick();
        // The dialog belongs to the page, so the page's pause and resume is what fills in
        // txt_number.
        pickContact(controller);
        assertEquals("555 0100", ((TextView) dialog.findViewById(R.id.txt_number)).getText().toString());
        dialog.findViewById(R.id.done_img).performClick();
        idle();
        assertEquals("Task updated successfully", latestToast());
        // After saving, the list row shows the new name.
        assertEquals("Call the bank at nine", rowText(list, 0, R.id.title).getText().toString());
        assertEquals("Carol Clerk", details(token, id).getString("contact"));

        rowText(list, 0, R.id.title).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_img).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Task deleted successfully", latestToast());
        // Deleting the only today task leaves the no-task layout showing.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_notask).getVisibility());
    }

    @Test
    public void closingATaskDialogLeavesNoContactForTheNextQuickAdd() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        String carol = post("contactSubmit", "tokenId", token, "first_name", "Carol Clerk").getString("url");
        post("taskSubmit", "tokenId", token, "task_name", "Call Carol", "due_date", day(0),
                "associate_to", "contact", "associate_id", carol);
        UpdataDashboard page = openOldDashboard().get();
        // This opens the dialog of a task linked to the contact, then closes it with img_close
        // without saving.
        rowText((ListView) page.findViewById(R.id.timeline_listView), 0, R.id.title).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
        page.findViewById(R.id.txt_add).performClick();
        idle();
        ((EditText) page.findViewById(R.id.edt_task)).setText("Post a letter");
        // No contact is picked for this quick add, so none should be attached.
        page.findViewById(R.id.img_add_task).performClick();
        idle();
        assertEquals("Task added successfully", latestToast());
        // The today list holds both tasks in no set order, so the loop searches by name.
        JSONArray today = post("tasks", "tokenId", token, "type", "today", "user_id", "").getJSONArray("tasks");
        for (int i = 0; i < today.length(); i++) {
            if (today.getJSONObject(i).getString("task_name").equals("Post a letter")) {
                assertEquals("", details(token, today.getJSONObject(i).getString("task_id")).getString("associate_id"));
                return;
            }
        }
        // Reached only when no task of that name comes back.
        throw new AssertionError("no task Post a letter");
    }

    @Test
    public void starTogglesPriority() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        String id = post("taskSubmit", "tokenId", token, "task_name", "Call the bank", "due_date", day(0)).getString("task_id");
        ListView list = openOldDashboard().get().findViewById(R.id.timeline_listView);
        // A fresh row view is built for each tap, so the star reflects the latest state; the first
        // tap sets High, the second sets Normal again.
        list.getAdapter().getView(0, null, list).findViewById(R.id.crowBackground).performClick();
        idle();
        assertEquals("High", details(token, id).getString("pty"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.crowBackground).performClick();
        idle();
        assertEquals("Normal", details(token, id).getString("pty"));
    }

    @Test
    public void completesWithANoteOnly() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        String id = post("taskSubmit", "tokenId", token, "task_name", "Call the bank", "due_date", day(0)).getString("task_id");
        ListView list = openOldDashboard().get().findViewById(R.id.timeline_listView);
        // The checkbox opens a note dialog, and txt_skip saves only when a note is entered. With
        // no note, a toast appears and the status stays Pending.
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        note.findViewById(R.id.txt_skip).performClick();
        assertEquals("Please enter notes", latestToast());
        assertEquals("Pending", details(token, id).getString("taskstatus"));
        ((EditText) note.findViewById(R.id.edt_desc)).setText("Paid in full");
        note.findViewById(R.id.txt_skip).performClick();
        idle();
        assertEquals("Task completed successfully", latestToast());
        assertEquals("Completed", details(token, id).getString("taskstatus"));
        // Notes come back in their own notes array beside the task object, and the first entry
        // holds the text typed above.
        assertEquals("Paid in full", post("taskDetails", "tokenId", token, "id", id).getJSONArray("notes")
                .getJSONObject(0).getString("note"));
    }
}
