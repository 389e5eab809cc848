/*
 * Checks the calendar screen opened from the dashboard drawer. Tasks are posted straight to the
 * backend for several days, and the screen lists only the selected day's tasks: untimed first,
 * then by clock time. Choosing other days through the CalendarView's listener refreshes the same
 * list and toggles the empty message. A row tap opens task details for that task.
 */
package com.brilenix.application.tasks;

import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;

import com.brilenix.application.AppTestSupport;
import com.brilenix.application.R;
import com.brilenix.application.calender.CalenderMainActivity;
import com.brilenix.application.calender.TaskDetailsPageCalender;
import com.brilenix.application.initial.UpdateDash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static com.brilenix.application.tasks.UpdateDashTest.day;
import static com.brilenix.application.tasks.UpdateDashTest.openDashboard;
import static com.brilenix.application.tasks.UpdateDashTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** CalenderMainActivity, opened from the dashboard's drawer. */
public class CalenderTest extends AppTestSupport {

    /** Picks the day `offset` days from today, as a tap on it in the month calendar does. */
    static void choose(CalendarView calendar, int offset) {
        // Calendar.add rolls over month and year, so offsets such as -2 or 3 also work at month
        // ends.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        // CalendarView has no public getter for its date-change listener. The listener is read out
        // of the view's delegate by reflection and called with the same arguments a tap would
        // pass; the month is zero-based, as Calendar gives it.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void listsTheChosenDaysTasksByTimeAndOpensThem() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        // Three tasks fall today: one untimed and two timed, posted out of order. Other tasks fall
        // two days back, three days ahead, and on no date at all.
        post("taskSubmit", "tokenId", token, "task_name", "Lunch", "due_date", day(0), "due_time", "01:00 PM");
        post("taskSubmit", "tokenId", token, "task_name", "Standup", "due_date", day(0), "due_time", "09:30 AM", "pty", "High");
        post("taskSubmit", "tokenId", token, "task_name", "Anytime", "due_date", day(0));
        post("taskSubmit", "tokenId", token, "task_name", "Old bill", "due_date", day(-2));
        post("taskSubmit", "tokenId", token, "task_name", "Trip", "due_date", day(3));
        post("taskSubmit", "tokenId", token, "task_name", "Someday");
        UpdateDash dash = openDashboard();
        dash.findViewById(R.id.layout_calendar).performClick();
        CalenderMainActivity page = Robolectric.buildActivity(CalenderMainActivity.class,
                shadowOf(dash).getNextStartedActivity()).setup().get();
        idle();
        ListView list = page.findViewById(R.id.timeline_listView);
        // The screen opens on today, so only today's three tasks show.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Anytime", rowText(list, 0, R.id.txt_name).getText().toString());
        // Plain string order would put "01:00 PM" before "09:30 AM". Standup coming before Lunch
        // shows sorting by clock time, with the untimed task ahead of both.
        assertEquals("Standup", rowText(list, 1, R.id.txt_name).getText().toString());
        assertEquals("09:30 AM", rowText(list, 1, R.id.txt_time).getText().toString());
        assertEquals("High", rowText(list, 1, R.id.txt_priority).getText().toString());
        assertEquals("Lunch", rowText(list, 2, R.id.txt_name).getText().toString());

        CalendarView calendar = page.findViewById(R.id.calendar_view);
        // The same ListView reference is read again, so choosing a day refills it in place.
        choose(calendar, -2);
        assertEquals("Old bill", rowText(list, 0, R.id.txt_name).getText().toString());
        choose(calendar, 3);
        assertEquals("Trip", rowText(list, 0, R.id.txt_name).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.empty_msg).getVisibility());
        // Tomorrow has no task, and the undated task shows on no day.
        choose(calendar, 1);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_msg).getVisibility());

        choose(calendar, 3);
        // The click handler sits on the row view the adapter builds, so the row is built and
        // clicked directly.
        list.getAdapter().getView(0, null, list).performClick();
        TaskDetailsPageCalender details = Robolectric.buildActivity(TaskDetailsPageCalender.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Trip", ((EditText) details.findViewById(R.id.edt_task)).getText().toString());
    }
}
