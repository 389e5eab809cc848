/*
 * Tests for the project details page (SubTaskNew): what it shows, its filter drawer, completing
 * tasks behind a confirmation dialog, member edits, project-wide complete, cancel and delete, and
 * adding a task from the fab. The @Before fixture creates three users and the team Mobile. It then
 * creates Ann's project Launch with Bob as a member and three tasks under it. Old is completed and
 * due tomorrow. Write spec is Bob's, High priority and due in three days. Review is Ann's and has
 * no due date. Each test stores Ann's or Bob's session to check owner or member behaviour.
 */
package com.brilenix.application.projects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenix.application.R;
import com.brilenix.application.calender.TaskDetailsPageCalender;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProjectDetailsTest extends ProjectFlows {

    /**
     * Sign-up responses, kept so a test can store either one as the session and read the user id
     * from it.
     */
    private JSONObject ann, bob;
    /**
     * The id newProject returns, compared against the project_id extra of the intents the page
     * starts.
     */
    private String project;

    /** Ann (Admin) owns "Launch" of team Mobile with member Bob; Carl is a third user. */
    @Before
    public void launchWithThreeTasks() throws Exception {
        ann = signUp("Ann Admin", "ann@example.com", "secret");
        bob = signUp("Bob Builder", "bob@example.com", "secret");
        signUp("Carl Clerk", "carl@example.com", "secret");
        // The token comes straight from the sign-up response; no session is stored here, so each
        // test picks its own.
        String token = ann.getString("tokenId");
        String team = post("teamSubmit", "tokenId", token, "team_name", "Mobile", "members", "1//2").getString("team_id");
        project = newProject(token, "project_name", "Launch", "start_date", day(-1), "edit_date", day(20),
                "team_id", team, "user_id", userId(bob));
        String old = post("taskSubmit", "tokenId", token, "task_name", "Old", "assign_to", userId(ann),
                "due_date", day(1), "associate_to", "project", "associate_id", project).getString("task_id");
        // Old is completed at once, so the list holds one finished task beside two open ones.
        post("taskCompleted", "tokenId", token, "id", old);
        post("taskSubmit", "tokenId", token, "task_name", "Write spec", "assign_to", userId(bob), "pty", "High",
                "due_date", day(3), "associate_to", "project", "associate_id", project);
        // Review has no due date, so its days cell is empty and it lists last.
        post("taskSubmit", "tokenId", token, "task_name", "Review", "assign_to", userId(ann),
                "associate_to", "project", "associate_id", project);
    }

    private static ListView tasks(SubTaskNew page) {
        return page.findViewById(R.id.timeline_listView);
    }

    /**
     * Returns the resource id the row's checkbox image was created from, read through
     * Robolectric's drawable shadow. row throws AssertionError if no row has this title.
     */
    private static int icon(ListView list, String task) {
        return shadowOf(((ImageView) row(list, R.id.title, task).findViewById(R.id.checkbox)).getDrawable())
                .getCreatedFromResId();
    }

    private static Menu menu(SubTaskNew page) {
        return ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void showsTheProjectAndItsTasks() throws Exception {
        storeSession(ann);
        SubTaskNew page = openProject("Launch");
        assertEquals("Launch", ((TextView) page.findViewById(R.id.txt_project_tile)).getText().toString());
        assertEquals(day(-1) + " - " + day(20), ((TextView) page.findViewById(R.id.txt_project_date)).getText().toString());
        assertEquals("Project Owner : Ann Admin", ((TextView) page.findViewById(R.id.txt_project_owner)).getText().toString());
        assertEquals("Team : Mobile", ((TextView) page.findViewById(R.id.txt_project_team)).getText().toString());
        assertEquals("Bob Builder", ((TextView) page.findViewById(R.id.txt_project_mem)).getText().toString());
        ListView list = tasks(page);
        // The expected order follows due dates with the undated task last. The fab test, where a
        // task due in 4 days lands between Write spec and Review, fits the same order.
        assertEquals("[Old, Write spec, Review]", texts(list, R.id.title).toString());
        assertEquals("[Ann Admin, Bob Builder, Ann Admin]", texts(list, R.id.owner).toString());
        assertEquals("[" + day(1) + ", " + day(3) + ", ]", texts(list, R.id.days).toString());
        // The owner sees all seven project menu items; the member test checks the same seven are
        // hidden.
        for (int id : new int[] {R.id.filter, R.id.edit, R.id.addmem, R.id.complete, R.id.cancel, R.id.delete, R.id.timeline}) {
            assertTrue(menu(page).findItem(id).isVisible());
        }
        // Three states, three icons: the completed task, the open High-priority task, and the open
        // task with no priority.
        assertEquals(R.mipmap.img_gra_check, icon(list, "Old"));
        assertEquals(R.mipmap.check_nor, icon(list, "Write spec"));
        assertEquals(R.mipmap.img_check_gr, icon(list, "Review"));
        // Tapping a task opens the calendar task details and passes the project id along.
        row(list, R.id.title, "Write spec").findViewById(R.id.layout_child).performClick();
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(TaskDetailsPageCalender.class.getName(), details.getComponent().getClassName());
        assertEquals(project, details.getStringExtra("project_id"));
        // Back starts the project list activity rather than only finishing this page.
        page.onBackPressed();
        assertEquals(ProjectMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filterDrawerShowsTheTasksOfOneUser() throws Exception {
        storeSession(ann);
        SubTaskNew page = openProject("Launch");
        // The drawer lists All, then every user, including Carl, who belongs to neither the team
        // nor the project.
        shadowOf(page).clickMenuItem(R.id.filter);
        ListView users = page.findViewById(R.id.reassign_list);
        assertEquals("[All, Ann Admin, Bob Builder, Carl Clerk]", texts(users, R.id.user).toString());
        pickUser(users, "Bob Builder");
        assertEquals("[Write spec]", texts(tasks(page), R.id.title).toString());
        pickUser((ListView) page.findViewById(R.id.reassign_list), "Carl Clerk");
        // Carl owns no task, so the list is hidden and the empty message shows instead.
        assertEquals(View.GONE, tasks(page).getVisibility());
        assertEquals("No tasks", ((TextView) page.findViewById(R.id.empty_msg)).getText().toString());
        pickUser((ListView) page.findViewById(R.id.reassign_list), "All");
        assertEquals(View.VISIBLE, tasks(page).getVisibility());
        // All brings back the full set of three tasks.
        assertEquals(3, tasks(page).getAdapter().getCount());
    }

    private static void pickUser(ListView users, String name) {
        row(users, R.id.user, name).findViewById(R.id.user).performClick();
        // Advances the main looper clock by 500 ms, so work the click schedules within that time
        // runs before the caller checks the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void confirm(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Lets any request started by the button finish before the caller makes assertions.
        idle();
    }

    @Test
    public void ownerCompletesATaskAfterConfirming() throws Exception {
        storeSession(ann);
        SubTaskNew page = openProject("Launch");
        row(tasks(page), R.id.title, "Review").findViewById(R.id.checkbox).performClick();
        assertEquals("Are you sure that you completed this task ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cancelling the dialog leaves Review open, which the unchanged icon shows.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(R.mipmap.img_check_gr, icon(tasks(page), "Review"));
        row(tasks(page), R.id.title, "Review").findViewById(R.id.checkbox).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Task completed successfully", latestToast());
        assertEquals(R.mipmap.img_gra_check, icon(tasks(page), "Review"));
    }

    @Test
    public void memberCompletesOnlyHisOwnTasksAndSeesNoProjectMenu() throws Exception {
        storeSession(bob);
        SubTaskNew page = openProject("Launch");
        for (int id : new int[] {R.id.filter, R.id.edit, R.id.addmem, R.id.complete, R.id.cancel, R.id.delete, R.id.timeline}) {
            // Bob is a member, not the owner, so every project menu item is hidden.
            assertFalse(menu(page).findItem(id).isVisible());
        }
        // The hidden delete item is still invoked directly. After confirming, the toast is the
        // msg_rides string and not a deletion message.
        shadowOf(page).clickMenuItem(R.id.delete);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(page.getString(R.string.msg_rides), latestToast());
        row(tasks(page), R.id.title, "Review").findViewById(R.id.checkbox).performClick();
        // Review belongs to Ann, so Bob gets a refusal toast and no dialog opens.
        assertEquals("Task cannot be completed since you are not the Owner of this task !", latestToast());
        row(tasks(page), R.id.title, "Write spec").findViewById(R.id.checkbox).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.mipmap.img_gra_check, icon(tasks(page), "Write spec"));
    }

    @Test
    public void addMembersReplacesTheMemberSet() throws Exception {
        storeSession(ann);
        SubTaskNew page = openProject("Launch");
        shadowOf(page).clickMenuItem(R.id.addmem);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView users = dialog.findViewById(R.id.reassign_list);
        // Dialog positions follow sign-up order, 0 Ann, 1 Bob, 2 Carl, and current members start
        // ticked.
        assertTrue(users.isItemChecked(1)); // Bob, a member already
        users.performItemClick(null, 2, 2); // Carl
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("Members updated successfully", latestToast());
        // The member line shows the whole new set, Bob and Carl, joined by commas.
        assertEquals("Bob Builder,Carl Clerk", ((TextView) page.findViewById(R.id.txt_project_mem)).getText().toString());
    }

    @Test
    public void aReloadShowsTheFirstTaskOfAnEmptyProject() throws Exception {
        storeSession(ann);
        String token = ann.getString("tokenId");
        // This project has no team or members and, at first, no tasks, so the task list starts
        // hidden.
        String empty = newProject(token, "project_name", "Empty", "start_date", day(-1), "edit_date", day(20));
        SubTaskNew page = openProject("Empty");
        assertEquals(View.GONE, tasks(page).getVisibility());
        // The task is added only on the server; the page does not show it until the members update
        // reloads it.
        post("taskSubmit", "tokenId", token, "task_name", "First", "assign_to", userId(ann),
                "associate_to", "project", "associate_id", empty);
        shadowOf(page).clickMenuItem(R.id.addmem);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.reassign_list)).performItemClick(null, 1, 1); // Bob
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        // After the members save, the reloaded page shows the list again with the new task.
        assertEquals(View.VISIBLE, tasks(page).getVisibility());
        assertEquals("[First]", texts(tasks(page), R.id.title).toString());
    }

    @Test
    public void completeAllCompletesEveryTaskAndHidesTheItem() throws Exception {
        storeSession(ann);
        SubTaskNew page = openProject("Launch");
        shadowOf(page).clickMenuItem(R.id.complete);
        idle();
        assertEquals("Project completed successfully", latestToast());
        assertEquals(R.mipmap.img_gra_check, icon(tasks(page), "Review"));
        assertEquals(R.mipmap.img_gra_check, icon(tasks(page), "Write spec"));
        // Once every task is complete, the complete item is hidden while cancel stays visible.
        assertFalse(menu(page).findItem(R.id.complete).isVisible());
        assertTrue(menu(page).findItem(R.id.cancel).isVisible());
    }

    @Test
    public void cancelProjectReturnsToTheList() throws Exception {
        storeSession(ann);
        SubTaskNew page = openProject("Launch");
        shadowOf(page).clickMenuItem(R.id.cancel);
        idle();
        assertEquals("Project cancelled successfully", latestToast());
        ProjectMainActivity list = follow(page, ProjectMainActivity.class);
        // Launch was the only open project, so the list returns with its empty-state layout shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_addproject).getVisibility());
    }

    @Test
    public void deleteProjectAsksFirst() throws Exception {
        storeSession(ann);
        SubTaskNew page = openProject("Launch");
        shadowOf(page).clickMenuItem(R.id.delete);
        assertEquals("Are you sure you want to delete ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the delete dialog starts no activity, so the page stays open.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        shadowOf(page).clickMenuItem(R.id.delete);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Project deleted successfully", latestToast());
        ProjectMainActivity list = follow(page, ProjectMainActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_addproject).getVisibility());
    }

    @Test
    public void fabAddsATaskToTheProject() throws Exception {
        storeSession(ann);
        SubTaskNew page = openProject("Launch");
        page.findViewById(R.id.fab).performClick();
        AddTaskPageProject add = follow(page, AddTaskPageProject.class);
        add.findViewById(R.id.btn_save).performClick();
        // Save with an empty title is refused with a toast before any other field is checked.
        assertEquals("Please enter the title !", latestToast());
        ((EditText) add.findViewById(R.id.edt_task)).setText("Test build");
        pickDate(add.findViewById(R.id.edt_date), 4);
        add.findViewById(R.id.edt_assignto).performClick();
        ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.reassign_list);
        // Position 2 picks Carl, a user outside the project, which the assign dialog allows.
        users.performItemClick(null, 2, 2); // Carl Clerk
        assertEquals("Carl Clerk", ((EditText) add.findViewById(R.id.edt_assignto)).getText().toString());
        // Tapping priority gives the new task the same icon as the High-priority Write spec.
        add.findViewById(R.id.layout_priority).performClick();
        add.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Task added successfully", latestToast());
        SubTaskNew back = follow(add, SubTaskNew.class);
        // The new task, due in 4 days, lists between Write spec, due in 3, and the undated Review.
        assertEquals("[Old, Write spec, Test build, Review]", texts(tasks(back), R.id.title).toString());
        assertEquals("Carl Clerk", ((TextView) row(tasks(back), R.id.title, "Test build").findViewById(R.id.owner)).getText().toString());
        assertEquals(day(4), ((TextView) row(tasks(back), R.id.title, "Test build").findViewById(R.id.days)).getText().toString());
        assertEquals(R.mipmap.check_nor, icon(tasks(back), "Test build"));
    }
}
