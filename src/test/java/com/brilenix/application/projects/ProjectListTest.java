/*
 * Tests for the project list (ProjectMainActivity). They cover its open, cancelled and completed
 * tabs, row order and overdue colouring, the sort dialog, search, the team filter, a load that
 * fails, and arrival from an overdue push. threeOpenProjects gives every test Gamma, which ended
 * two days ago, Alpha, which is running now, and Beta, which starts in five days. Data is posted
 * to the server before the page opens, so each list reflects what the server returns.
 */
package com.brilenix.application.projects;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenix.application.R;
import com.brilenix.application.initial.LoginActivity;
import com.brilenix.application.initial.UpdateDash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProjectListTest extends ProjectFlows {

    /**
     * Set by threeOpenProjects so a test can post further projects and teams as Ann.
     */
    private String token;

    private void threeOpenProjects() throws Exception {
        token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        newProject(token, "project_name", "Gamma", "start_date", day(-20), "edit_date", day(-2));
        newProject(token, "project_name", "Alpha", "start_date", day(-1), "edit_date", day(10));
        newProject(token, "project_name", "Beta", "start_date", day(5), "edit_date", day(20));
    }

    @Test
    public void listsEachTabAndOpensAProject() throws Exception {
        threeOpenProjects();
        // Delta is completed and Epsilon cancelled through the server, so both leave the open tab.
        String done = newProject(token, "project_name", "Delta", "start_date", day(-3), "edit_date", day(3));
        post("allTaskCompleted", "tokenId", token, "id", done);
        post("allTaskCancel", "tokenId", token, "id",
                newProject(token, "project_name", "Epsilon", "start_date", day(-3), "edit_date", day(3)));
        ProjectMainActivity page = openProjects();
        ListView list = page.findViewById(R.id.list_projects);
        // active, then upcoming, then overdue; an overdue project's dates are red
        assertEquals("[Alpha, Beta, Gamma]", texts(list, R.id.txt_title).toString());
        // Index 2 is Gamma, which ended two days ago.
        assertEquals(day(-20) + " - " + day(-2), texts(list, R.id.txt_time).get(2));
        TextView overdue = list.getAdapter().getView(2, null, list).findViewById(R.id.txt_time);
        // Overdue dates use the fabacc colour.
        assertEquals(page.getResources().getColor(R.color.fabacc), overdue.getCurrentTextColor());

        shadowOf(page).clickMenuItem(R.id.cancelled);
        idle();
        assertEquals("[Epsilon]", texts((ListView) page.findViewById(R.id.list_projects), R.id.txt_title).toString());
        shadowOf(page).clickMenuItem(R.id.completed);
        idle();
        list = page.findViewById(R.id.list_projects);
        assertEquals("[Delta]", texts(list, R.id.txt_title).toString());
        row(list, R.id.txt_title, "Delta").performClick();
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(SubTaskNew.class.getName(), details.getComponent().getClassName());
        assertEquals(done, details.getStringExtra("project_id"));
        // A project opened from the completed tab carries completed "yes" in the intent.
        assertEquals("yes", details.getStringExtra("completed"));
        shadowOf(page).clickMenuItem(R.id.open);
        idle();
        // Going back to the open tab shows the three open projects again.
        assertEquals(3, ((ListView) page.findViewById(R.id.list_projects)).getAdapter().getCount());
    }

    @Test
    public void aFailedLoadClosesTheSpinner() throws Exception {
        storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        // Repeats the openProjects route by hand, so the server can be stopped after the drawer
        // click but before the list page is built and starts its load.
        UpdateDash dash = follow(Robolectric.buildActivity(LoginActivity.class).setup().get(), UpdateDash.class);
        ((ViewGroup) dash.findViewById(R.id.drawer_layout)).getChildAt(1).findViewById(R.id.layout_project).performClick();
        server.stop();
        // With the server down the load fails, and the spinner must not stay showing.
        assertFalse(follow(dash, ProjectMainActivity.class).progressBarDialog.isShowing());
    }

    @Test
    public void sortsAndSearchesTheLoadedProjects() throws Exception {
        threeOpenProjects();
        ProjectMainActivity page = openProjects();
        shadowOf(page).clickMenuItem(R.id.action_create_alarm);
        // The sort dialog's overdue choice puts Gamma first; upcoming then puts Beta first.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_overdue).performClick();
        assertEquals("[Gamma, Alpha, Beta]", texts((ListView) page.findViewById(R.id.list_projects), R.id.txt_title).toString());
        shadowOf(page).clickMenuItem(R.id.action_create_alarm);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_upcoming).performClick();
        assertEquals("[Beta, Alpha, Gamma]", texts((ListView) page.findViewById(R.id.list_projects), R.id.txt_title).toString());

        Toolbar toolbar = page.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Search ignores case: "AL" matches only Alpha.
        search.setQuery("AL", false);
        assertEquals("[Alpha]", texts((ListView) page.findViewById(R.id.list_projects), R.id.txt_title).toString());
        search.setQuery("zz", false);
        // A query with no match shows the empty layout with "No result found".
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_addproject).getVisibility());
        assertEquals("No result found", ((TextView) page.findViewById(R.id.empty_msg)).getText().toString());
        search.setQuery("gam", false);
        idle();
        search.setQuery("", false);
        idle();
        // the rows on screen are the recycled ones: only the overdue project's dates are red
        ListView list = page.findViewById(R.id.list_projects);
        // After clearing the search, all three projects are back on screen as child views.
        assertEquals(3, list.getChildCount());
        int red = page.getResources().getColor(R.color.fabacc);
        for (int i = 0; i < 3; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txt_title);
            TextView dates = list.getChildAt(i).findViewById(R.id.txt_time);
            // The title is the failure message. Only Gamma's dates may be red, which catches a
            // colour carried over from a reused row.
            assertEquals(title.getText().toString(), title.getText().toString().equals("Gamma"), dates.getCurrentTextColor() == red);
        }
    }

    @Test
    public void teamFromTheActionBarFiltersTheProjects() throws Exception {
        threeOpenProjects();
        // Only Tango belongs to Mobile; the other three projects have no team.
        String team = post("teamSubmit", "tokenId", token, "team_name", "Mobile", "members", "1").getString("team_id");
        newProject(token, "project_name", "Tango", "start_date", day(0), "edit_date", day(9), "team_id", team);
        ProjectMainActivity page = openProjects();
        TextView teamName = page.findViewById(R.id.txt_teamname);
        assertEquals("All", teamName.getText().toString());
        teamName.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView teams = sheet.findViewById(R.id.count_list);
        // The sheet lists All first, then each team.
        assertEquals("[All, Mobile]", texts(teams, R.id.user).toString());
        row(teams, R.id.user, "Mobile").findViewById(R.id.user).performClick();
        idle();
        assertEquals("Mobile", teamName.getText().toString());
        // Picking Mobile renames the action bar label and leaves only Tango.
        assertEquals("[Tango]", texts((ListView) page.findViewById(R.id.list_projects), R.id.txt_title).toString());
    }

    @Test
    public void overdueProjectsPushShowsOverdueFirst() throws Exception {
        threeOpenProjects();
        // Opens the dashboard with a push intent for overdue projects. The dashboard forwards to
        // the project list, which must come up in overdue order.
        UpdateDash dash = Robolectric.buildActivity(UpdateDash.class, new Intent()
                .putExtra("type", "project").putExtra("id", "overdue_project")
                .putExtra("action", "overdue").putExtra("notificationid", "0")).setup().get();
        idle();
        ProjectMainActivity page = follow(dash, ProjectMainActivity.class);
        assertEquals("[Gamma, Alpha, Beta]", texts((ListView) page.findViewById(R.id.list_projects), R.id.txt_title).toString());
    }
}
