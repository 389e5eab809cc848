/*
 * Loads the signed-in user's tasks from the server's /Rest/tasks endpoint and lists those due on
 * the day picked in a CalendarView. onResume starts a chain of AsyncTasklist runs that share the
 * events list, str_type and responseServer: each run posts the token and the current type, appends
 * the parsed tasks to events and starts the next run, until the "upcoming" run sorts events and
 * calls Displaylistview. Picking a day only sets str_day and filters the events already loaded,
 * with no new request. call_asyntask keeps onResume from starting a second chain while one is
 * running.
 */
package com.brilenix.application.calender;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilenix.application.R;
import com.brilenix.application.compactcalendarview.comparators.EventComparator;
import com.brilenix.application.compactcalendarview.domain.Event;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.object.Calenderobject;
import com.brilenix.application.sessionManager.Sessiondata;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calendar of the signed-in user's tasks: a month calendar and, under it, the tasks due on the
 * chosen day (name, time, priority). The overdue, today and upcoming task lists are loaded one
 * after the other into Events, sorted by due time. Tapping a task opens TaskDetailsPageCalender.
 */
public class CalenderMainActivity extends AppCompatActivity {
    CalendarView calendar_view;
    ListView myListView;
    TextView empty_msg;
    ProgressDialog progressBarDialog;
    /**
     * Holds the login token under "token"; if the key is absent the token is an empty string,
     * which is still posted as tokenId.
     */
    SharedPreferences loginstatus;
    /**
     * True when no load chain is running. onPreExecute clears it, and each onPostExecute sets it
     * just before the next run's execute clears it again, so it stays false through a chain and is
     * true once the chain ends, whether it finished or stopped on an error.
     */
    Boolean call_asyntask = true;
    /**
     * str_type is the "type" of the task list being loaded: "overdue", then "today", then
     * "upcoming". str_day is the chosen day in the server's due date format.
     */
    String Token_ID = "", str_type = "overdue", str_day = "", responseServer = "";
    /**
     * Shared by every run of one chain: onResume replaces it with an empty list and each run
     * appends its type's tasks, so overdue, today and upcoming all end up in one list.
     */
    ArrayList<Event> events = new ArrayList<>();
    ArrayList<Calenderobject> day_tasks = new ArrayList<>();
    /**
     * Makes str_day and also parses a duedate that has no time, so Displaylistview's string match
     * finds a task only when the server's duedate text is in this same form.
     */
    SimpleDateFormat day_format = new SimpleDateFormat("MMM dd yyyy", Locale.US);
    /**
     * Parses duedate and due_time joined by a space, with a due_time such as "02:30 PM"; Locale.US
     * keeps month names and AM/PM markers in English whatever the device language.
     */
    SimpleDateFormat time_format = new SimpleDateFormat("MMM dd yyyy hh:mm aa", Locale.US);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calender_main);
        loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        // Read once here, so a token stored later is not used until the activity is created again.
        Token_ID = loginstatus.getString("token", "");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Calendar");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        calendar_view = (CalendarView) findViewById(R.id.calendar_view);
        myListView = (ListView) findViewById(R.id.timeline_listView);
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        // Starts on today, the CalendarView's initial selection, so the first finished load lists
        // today's tasks.
        str_day = day_format.format(new Date());
        calendar_view.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView passes a zero-based month, the same convention Calendar.set uses,
                // so it goes in unchanged; the clock fields left from getInstance don't matter
                // because day_format prints only the date.
                Calendar day = Calendar.getInstance();
                day.set(year, month, dayOfMonth);
                str_day = day_format.format(day.getTime());
                // Filters whatever events holds now; while a chain is still running that is only
                // the types loaded so far.
                Displaylistview();
            }
        });
    }

    /**
     * Loads the tasks each time the screen shows, so a task changed or deleted in its details is
     * shown as it now is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // With no active network nothing loads and the list keeps what it last showed.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                str_type = "overdue";
                // Restarting from "overdue" with an empty list keeps a task from appearing twice
                // when the screen shows again.
                events = new ArrayList<>();
                new AsyncTasklist().execute();
            }
        } else {
            Toast.makeText(CalenderMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the task list named by str_type into events, then the next list; after "upcoming" it
     * sorts the events and shows the chosen day.
     */
    public class AsyncTasklist extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            // Only the chain's first run shows the dialog; it stays up through the today and
            // upcoming runs and is dismissed when the chain ends or fails.
            if (str_type.equals("overdue")) {
                progressBarDialog = new ProgressDialog(CalenderMainActivity.this);
                progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressBarDialog.setCancelable(false);
                progressBarDialog.setMessage("Please Wait...");
                progressBarDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Form fields for the request; user_id is sent with an empty value.
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            data.put("type", str_type);
            data.put("user_id", "");
            HttpURLConnection conn = null;
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/tasks");
                conn = (HttpURLConnection) url.openConnection();
                // Fifteen seconds each to connect and to read; a timeout lands in a catch below
                // and gives an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    // Each line replaces responseServer, so it ends holding the last line read,
                    // which onPostExecute parses as one JSON object.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // An empty string stands for every failure: a non-200 HTTP status, a timeout or any
            // other exception.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            // An empty response ends the chain with the generic message from Sessiondata; the
            // types already loaded stay in events but are not shown.
            if (responseServer.equalsIgnoreCase("")) {
                progressBarDialog.dismiss();
                Toast.makeText(CalenderMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                try {
                    JSONObject jobj = new JSONObject(responseServer);
                    String statuscode = jobj.getString("status_code");
                    String statusmsg = jobj.getString("statusMessage");
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jarray = jobj.getJSONArray("tasks");
                        // A task missing any key read here, or with a date the formats can't
                        // parse, throws into the catch below and stops the chain.
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject object = jarray.getJSONObject(i);
                            String duedate = object.getString("duedate");
                            String due_time = object.getString("due_time");
                            // A task without a time sorts at the start of its day.
                            long time = due_time.isEmpty() ? day_format.parse(duedate).getTime()
                                    : time_format.parse(duedate + " " + due_time).getTime();
                            // The colour is unused: CalendarView draws no marks for events.
                            Event event = new Event(0, time, null, object.getString("task_id"),
                                    object.getString("name"), due_time, object.getString("task_type"),
                                    object.getString("associate_to"), object.getString("project_name"),
                                    object.getString("pty"));
                            event.setTask_name(object.getString("task_name"));
                            event.setTask_date(duedate);
                            events.add(event);
                        }
                        // Only the last type sorts and shows, so the list is built once from all
                        // three types together.
                        if (str_type.equals("upcoming")) {
                            progressBarDialog.dismiss();
                            Collections.sort(events, new EventComparator());
                            Displaylistview();
                        } else {
                            // Moves overdue to today and today to upcoming, then runs again with
                            // the new type, appending to the same events.
                            str_type = str_type.equals("overdue") ? "today" : "upcoming";
                            new AsyncTasklist().execute();
                        }
                    } else {
                        progressBarDialog.dismiss();
                        Toast.makeText(CalenderMainActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    progressBarDialog.dismiss();
                    Toast.makeText(CalenderMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Lists the events due on str_day; a day without any says so.
     */
    private void Displaylistview() {
        // Rebuilt from events on every call, so it always matches str_day and the latest load.
        day_tasks = new ArrayList<>();
        for (Event event : events) {
            // An exact string match of the server's duedate against str_day from day_format.
            if (event.getTask_date().equals(str_day)) {
                Calenderobject task = new Calenderobject();
                task.setTask_id(event.getTask_id());
                task.setTask_name(event.getTask_name());
                task.setTask_time(event.getTask_time());
                task.setTask_pty(event.getPty());
                day_tasks.add(task);
            }
        }
        // A new adapter on each call rather than updating the old one, so the rows always come
        // from the new day_tasks.
        myListView.setAdapter(new Calender_Adapter(CalenderMainActivity.this, day_tasks));
        if (day_tasks.size() == 0) {
            empty_msg.setVisibility(View.VISIBLE);
        } else {
            empty_msg.setVisibility(View.GONE);
        }
    }

    /**
     * Binds Calenderobject rows to calender_child_row, showing name, time and priority as plain
     * text.
     */
    public class Calender_Adapter extends BaseAdapter {
        Context context;
        ArrayList<Calenderobject> result;

        public Calender_Adapter(Context context, ArrayList<Calenderobject> list) {
            this.context = context;
            result = list;
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolders holders;
            // Inflates a row and caches its views in a ViewHolders tag only when there is no
            // recycled row; a recycled row reuses the cached views.
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflator.inflate(R.layout.calender_child_row, parent, false);
                holders = new ViewHolders();
                holders.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holders.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holders.txt_priority = (TextView) convertView.findViewById(R.id.txt_priority);
                holders.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }
            holders.txt_name.setText(result.get(position).getTask_name());
            holders.txt_time.setText(result.get(position).getTask_time());
            holders.txt_priority.setText(result.get(position).getTask_pty());
            // Set anew on each bind, so a recycled row opens the task now at its position rather
            // than the one it showed before.
            holders.layout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The task id travels through the Sessiondata singleton, not an intent extra,
                    // so it has to be set before startActivity.
                    Sessiondata.getInstance().setTask_details_id(result.get(position).getTask_id());
                    Intent intent = new Intent(CalenderMainActivity.this, TaskDetailsPageCalender.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private class ViewHolders {
            TextView txt_name, txt_time, txt_priority;
            LinearLayout layout_list;
        }
    }

    /**
     * True only when an active network exists and reports connected; it does not test whether the
     * server answers.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a form-encoded body: each key and value URL-encoded as UTF-8, pairs joined by &.
     * Pairs follow HashMap order, not the order they were put, so type=overdue and an empty
     * user_id give "type=overdue&user_id=" in either order.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // first skips the & before the first pair; an empty map gives an empty string.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
