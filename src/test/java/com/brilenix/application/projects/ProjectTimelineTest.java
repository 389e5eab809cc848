/*
 * Tests the project timeline reached from the details menu. Ann creates Launch, adds a task to it,
 * and then sets Bob as its member. The timeline lists these events newest first, each under the
 * name of the user who did it. Each description has a second line giving the time elapsed since
 * the event. The first row hides its upper connector line and shows its lower one.
 */
package com.brilenix.application.projects;

import android.view.View;
import android.widget.ListView;

import com.brilenix.application.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProjectTimelineTest extends ProjectFlows {

    @Test
    public void timelineShowsWhoDidWhatAndHowLongAgo() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        signUp("Bob Builder", "bob@example.com", "secret");
        String id = newProject(token, "project_name", "Launch", "start_date", day(0), "edit_date", day(9));
        // The task has no assignee and no due date; only its link to the project matters here.
        post("taskSubmit", "tokenId", token, "task_name", "Spec", "associate_to", "project", "associate_id", id);
        // user_id 2 is Bob, the second user signed up, as the expected text "to Bob Builder"
        // shows.
        post("projectMembersUpdate", "tokenId", token, "id", id, "user_id", "2");
        SubTaskNew details = openProject("Launch");
        shadowOf(details).clickMenuItem(R.id.timeline);
        TimeLinePage page = follow(details, TimeLinePage.class);
        ListView list = page.findViewById(R.id.timeline_listView);
        assertEquals("[Ann Admin - Members, Ann Admin - Task added, Ann Admin - Created]",
                texts(list, R.id.crowDate).toString());
        List<String> texts = texts(list, R.id.crowDesc);
        // The elapsed time may read some seconds or one minute and some seconds, so a slow run
        // still passes.
        assertTrue(texts.get(0), texts.get(0).matches("set the members of Launch to Bob Builder\n"
                + "(\\d+ seconds?|1 minute( and \\d+ seconds?)?)"));
        assertTrue(texts.get(2), texts.get(2).startsWith("created the project Launch\n"));
        View first = list.getAdapter().getView(0, null, list);
        // The newest row has nothing above it, so its upper line is hidden.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.crowUpperLine).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.crowLowerLine).getVisibility());
    }
}
