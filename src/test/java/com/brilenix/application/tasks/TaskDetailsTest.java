/*
 * Covers the task details screen opened by tapping the first today row of the dashboard. Tasks are
 * created through the backend and the screen's fields are checked against them. Each edit is then
 * confirmed by reading the task back with taskDetails: name and note through a text dialog, date
 * through the picker, priority by a tap. Other tests check that blank titles are refused, that a
 * contact from the fake provider is saved and dialled, and that deleting needs confirmation and
 * closes the screen.
 */
package com.brilenix.application.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenix.application.AppTestSupport;
import com.brilenix.application.R;
import com.brilenix.application.calender.TaskDetailsPageCalender;
import com.brilenix.application.initial.UpdateDash;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import static com.brilenix.application.tasks.UpdateDashTest.day;
import static com.brilenix.application.tasks.UpdateDashTest.list;
import static com.brilenix.application.tasks.UpdateDashTest.openDashboard;
import static com.brilenix.application.tasks.UpdateDashTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TaskDetailsPageCalender, opened from a task row of the dashboard. */
public class TaskDetailsTest extends AppTestSupport {

    /**
     * Each test sets this before calling task(); JUnit 4 makes a new instance per test, so no
     * value carries over.
     */
    String token;

    /** Opens the task details of the first today row of the dashboard. */
    TaskDetailsPageCalender openTask() {
        // Callers must have created a task due today, because this reads row 0 of list_today.
        UpdateDash dash = openDashboard();
        ListView today = list(dash, R.id.list_today);
        // The row's click handler sits on layout_child inside the view the adapter builds.
        today.getAdapter().getView(0, null, today).findViewById(R.id.layout_child).performClick();
        TaskDetailsPageCalender page = Robolectric.buildActivity(TaskDetailsPageCalender.class,
                shadowOf(dash).getNextStartedActivity()).setup().get();
        idle();
        return page;
    }

    /**
     * Returns the task object from a taskDetails call, using the token of the current test.
     */
    JSONObject task(String id) throws Exception {
        return post("taskDetails", "tokenId", token, "id", id).getJSONObject("task");
    }

    /** Types into the name/note dialog the tapped field opens and taps OK. */
    static void editInDialog(View field, String text) {
        // Name and note fields open the same dialog layout, whose input is edt_email and whose OK
        // is txt_ok. idle() lets the save request finish before the caller reads the backend.
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_email)).setText(text);
        dialog.findViewById(R.id.txt_ok).performClick();
        idle();
    }

    @Test
    public void showsAndEditsTheTask() throws Exception {
        token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        String id = post("taskSubmit", "tokenId", token, "task_name", "Call the bank", "due_date", day(0),
                "description", "Ask for the form").getString("task_id");
        TaskDetailsPageCalender page = openTask();
        assertEquals("Call the bank", ((TextView) page.findViewById(R.id.txt_head)).getText().toString());
        assertEquals(day(0), ((EditText) page.findViewById(R.id.edt_date)).getText().toString());
        assertEquals("Ask for the form", ((EditText) page.findViewById(R.id.edt_note)).getText().toString());
        // txt_user is expected to show the signed-up user's full name.
        assertEquals("Ann Admin", ((TextView) page.findViewById(R.id.txt_user)).getText().toString());

        // Edits go to the backend as soon as the dialog's OK is tapped, with no separate save, so
        // task(id) reflects them right away.
        editInDialog(page.findViewById(R.id.edt_task), "Call the bank today");
        assertEquals("Task updated successfully", latestToast());
        assertEquals("Call the bank today", task(id).getString("task_name"));

        editInDialog(page.findViewById(R.id.edt_note), "Bring the passport");
        assertEquals("Bring the passport", task(id).getString("description"));

        page.findViewById(R.id.edt_date).performClick();
        // Picking a date saves it at once, five days ahead as day(5).
        pickDate(5);
        assertEquals(day(5), task(id).getString("due_date"));

        page.findViewById(R.id.layout_priority).performClick();
        // idle() is needed after this tap so the queued update finishes before the check.
        idle();
        assertEquals("High", task(id).getString("pty"));
    }

    @Test
    public void emptyTitleIsRefusedAndBlankDialogEntryIsKept() throws Exception {
        token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        String id = post("taskSubmit", "tokenId", token, "task_name", "Call the bank", "due_date", day(0)).getString("task_id");
        TaskDetailsPageCalender page = openTask();
        page.findViewById(R.id.edt_task).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_email)).setText("  ");
        dialog.findViewById(R.id.txt_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_email_not).getVisibility());
        dialog.findViewById(R.id.txt_cancel).performClick();

        ((EditText) page.findViewById(R.id.edt_task)).setText("");
        page.findViewById(R.id.img_save).performClick();
        assertEquals("Please enter the title !", latestToast());
        assertEquals("Call the bank", task(id).getString("task_name"));
    }

    /** The phone's address book: one contact with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // startsWith lets URIs with appended ids or paths match their base URI.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[]{"+44 20 7946 0000"});
                return c;
            }
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString())) {
                // An empty cursor that still has the DATA column means zero email rows for the
                // contact.
                return new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA});
            }
            // HAS_PHONE_NUMBER is 1, matching the one phone row returned above.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            c.addRow(new Object[]{"Carol Clerk", "7", "1"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void linksAPhoneContactAndCallsIt() throws Exception {
        token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        String id = post("taskSubmit", "tokenId", token, "task_name", "Call the bank", "due_date", day(0)).getString("task_id");
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        TaskDetailsPageCalender page = openTask();
        // The phone row stays hidden while no contact is linked to the task.
        assertEquals(View.GONE, page.findViewById(R.id.layout_phone).getVisibility());
        page.findViewById(R.id.edt_contact).performClick(); // asks for the contact permissions first
        // The permissions the screen actually asked for are granted. The result is then delivered
        // with two grants, one for each permission the request is expected to hold.
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        page.onRequestPermissionsResult(TaskDetailsPageCalender.PERMISSIONS_MULTIPLE_REQUEST, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once permissions are granted, the screen starts a pick-for-result intent.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI ends in 7, the _ID the provider reports for its one contact.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
        assertEquals("Carol Clerk", task(id).getString("task_contact_name"));
        assertEquals("+44 20 7946 0000", task(id).getString("task_contact_phone"));

        // A fresh screen shows that the linked contact was stored and makes the phone row visible.
        TaskDetailsPageCalender again = openTask();
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_phone).getVisibility());
        again.findViewById(R.id.edt_phno).performClick();
        Intent dial = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is "tel:" plus the stored number, spaces kept.
        assertEquals("tel:+44 20 7946 0000", dial.getDataString());
    }

    @Test
    public void deletesAfterConfirmation() throws Exception {
        token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        post("taskSubmit", "tokenId", token, "task_name", "Call the bank", "due_date", day(0));
        TaskDetailsPageCalender page = openTask();
        page.findViewById(R.id.img_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Task deleted successfully", latestToast());
        // After deleting, the screen finishes and today's list on the backend is empty.
        assertTrue(page.isFinishing());
        assertEquals(0, post("allTasks", "tokenId", token).getJSONObject("tasks").getJSONArray("today").length());
    }
}
