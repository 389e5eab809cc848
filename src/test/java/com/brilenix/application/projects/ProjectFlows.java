package com.brilenix.application.projects;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenix.application.AppTestSupport;
import com.brilenix.application.R;
import com.brilenix.application.initial.LoginActivity;
import com.brilenix.application.initial.UpdateDash;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ways into the project screens that the project tests share. */
abstract class ProjectFlows extends AppTestSupport {

    /** A date "days" from today, as the app's pickers write it. */
    static String day(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("MMM dd yyyy", Locale.US));
    }

    static String newProject(String token, String... fields) throws Exception {
        String[] form = new String[fields.length + 2];
        form[0] = "tokenId";
        form[1] = token;
        System.arraycopy(fields, 0, form, 2, fields.length);
        return post("projectSubmit", form).getString("project_id");
    }

    static String userId(JSONObject login) throws Exception {
        return login.getJSONObject("userInfo").getString("user_id");
    }

    /** Builds the activity the given one started last (checking its class) and lets it load. */
    static <T extends Activity> T follow(Activity from, Class<T> target) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(target, next).setup().get();
        idle();
        return activity;
    }

    /** Starts the app at its launcher (signed in), then opens Projects from the dashboard drawer. */
    static ProjectMainActivity openProjects() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        UpdateDash dash = follow(login, UpdateDash.class);
        // the start drawer's entry (the dashboard's task rows use the same id)
        ((ViewGroup) dash.findViewById(R.id.drawer_layout)).getChildAt(1).findViewById(R.id.layout_project).performClick();
        return follow(dash, ProjectMainActivity.class);
    }

    /** Opens the project list, then the project of the given name. */
    static SubTaskNew openProject(String name) {
        ProjectMainActivity list = openProjects();
        row((ListView) list.findViewById(R.id.list_projects), R.id.txt_title, name).performClick(); // layout_project
        return follow(list, SubTaskNew.class);
    }

    /** The row of a list whose view textId reads text, as the list's adapter makes it. */
    static View row(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The texts of view textId in every row of a list. */
    static List<String> texts(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Taps a date field and picks the date in the picker it opens. */
    static void pickDate(View field, int days) {
        field.performClick();
        LocalDate date = LocalDate.now().plusDays(days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
