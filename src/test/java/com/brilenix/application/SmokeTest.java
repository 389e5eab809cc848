package com.brilenix.application;

import android.content.Intent;
import android.widget.ListView;

import com.brilenix.application.projects.TimeLinePage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends AppTestSupport {

    @Test
    public void timelineShowsProjectHistory() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        JSONObject project = post("projectSubmit", "tokenId", token, "project_name", "Launch",
                "start_date", "Jan 01 2020", "edit_date", "Dec 31 2030");
        TimeLinePage page = Robolectric.buildActivity(TimeLinePage.class,
                new Intent().putExtra("project_id", project.getString("project_id"))).setup().get();
        idle();
        ListView list = page.findViewById(R.id.timeline_listView);
        assertEquals(1, list.getAdapter().getCount());
    }
}
