/*
 * Shows the activity history of one project as a vertical timeline. On start it reads the login
 * token from shared preferences and the project id from the launching intent, storing the id in
 * the Sessiondata singleton. An AsyncTask then posts both to the REST timeLine endpoint and parses
 * the JSON reply into LeadTimeLineObject entries. Nextdata turns those entries into TimelineRow
 * items and installs a fresh TimelineViewAdapter. The adapter draws each row with its connector
 * lines and a relative "time ago" label.
 */
package com.brilenix.application.projects;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.customview.NestedListView;
import com.brilenix.application.object.LeadTimeLineObject;
import com.brilenix.application.sessionManager.Sessiondata;
import com.brilenix.application.timelineview.TimelineRow;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLinePage extends AppCompatActivity {
    /**
     * Shown while the request runs and hidden again in onPostExecute.
     */
    ProgressBar mprogressBar;
    /**
     * Raw reply body, or "" after any failure; doInBackground writes it and onPostExecute reads
     * this field.
     */
    String responseServer;
    /**
     * Login token from preferences, sent as the tokenId form field; "" when no one is stored.
     */
    String Token_ID = "";
    String User_Designation = "";
    String Completed_status = "";
    String navigate="";
     SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    NestedListView myListView;
    ArrayAdapter<TimelineRow> myAdapter;
    ArrayList<LeadTimeLineObject> leadTimeLineObjects;
    String title = "Time Line";
    /**
     * Cleared in onPreExecute and set again in onPostExecute; onCreate starts the request only
     * while it is true.
     */
    Boolean call_asyntask = true;
    /**
     * Backing list of the current adapter; Nextdata replaces both, and the click listener reads
     * this field, so positions always refer to the list on screen.
     */
    private ArrayList<TimelineRow> timelineRowsList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timelinepage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        // Token and designation come from the "loginPrefs_status" file, with "" when a key is
        // absent.
        loginstatus = getSharedPreferences("loginPrefs_status", 0);
        loginstatus_editor = loginstatus.edit();
        Token_ID = loginstatus.getString("token", "");
        User_Designation = loginstatus.getString("user_designation", "");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String projectId = extras.getString("project_id");
            Completed_status = extras.getString("completed");
            navigate=extras.getString("navigate");
            // The project id goes into the Sessiondata singleton because the background task reads
            // it from there rather than from this activity.
            Sessiondata.getInstance().setProject_details_id(projectId);
        }
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        myListView = (NestedListView) findViewById(R.id.timeline_listView);
        if (checkInternetConenction()) {
            if (call_asyntask == true) {
                // The task is started before the adapter exists, but onPostExecute runs on the
                // main thread only after onCreate returns, so the empty adapter set below never
                // overwrites the rows Nextdata installs.
                new AsyndetailsTimeline().execute();
            }
        } else {
            Toast.makeText(TimeLinePage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        timelineRowsList = new ArrayList<TimelineRow>();
        // An empty, unsorted adapter so the list is valid until the reply arrives.
        myAdapter = new TimelineViewAdapter(this, 0, timelineRowsList, false);
        myListView.setAdapter(myAdapter);
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimelineRow rowData = timelineRowsList.get(position);
            }
        };
        myListView.setOnItemClickListener(clickListener);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * True only when an active network exists and reports itself connected; this checks the device
     * link, not whether the server is reachable.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        // Check for network connections
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is UTF-8 URL-encoded
     * and pairs are joined by "&". For example tokenId "a b" and type "project" give
     * "tokenId=a+b&type=project", in HashMap iteration order.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) first = false;
            else result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the activity after the default back handling.
        finish();
    }
    public class AsyndetailsTimeline extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Token_ID);
            data.put("type", "project");
            // The project id must have been stored in onCreate; the call is made on it directly.
            data.put("id", Sessiondata.getInstance().getProject_details_id().toString());
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/timeLine");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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
                // Reading the status code completes the request after the body has been written
                // and the stream closed.
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server; only the last line is kept
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    String result = "";
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Because only the final line survives, the server reply is expected as a
                        // single line of JSON.
                        result = line;
                    }
                    reader.close();
                    responseServer = result;
                } else {
                    responseServer = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(TimeLinePage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String jsonStr = responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String status = jsonObj.getString("status");
                    String statuscode = jsonObj.getString("statusCode");
                    String statusmsg = jsonObj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // statusCode is compared as text; any code other than "200" leaves the list
                    // unchanged, with no message.
                    if (statuscode.equalsIgnoreCase("200")) {
                        leadTimeLineObjects = new ArrayList<LeadTimeLineObject>();
                        JSONArray timeline = jsonObj.getJSONArray("timeline");
                        for (int i = 0; i < timeline.length(); i++) {
                            // Every entry needs user_name, action, text and createdate, or
                            // getString throws and the whole list is dropped. Address and
                            // coordinates are filled with "" because this reply carries none.
                            JSONObject c = timeline.getJSONObject(i);
                            LeadTimeLineObject leadsNotesObject = new LeadTimeLineObject();
                            String user_name = c.getString("user_name");
                            String activity = c.getString("action");
                            String comment = c.getString("text");
                            String createdate = c.getString("createdate");
                            leadsNotesObject.setTimeline_username(user_name);
                            leadsNotesObject.setTimeline_action(activity);
                            leadsNotesObject.setTimeline_text(comment);
                            leadsNotesObject.setTimeline_createdate(createdate);
                            leadsNotesObject.setTimeline_address("");
                            leadsNotesObject.setTimeline_latitude("");
                            leadsNotesObject.setTimeline_longtitude("");
                            leadTimeLineObjects.add(leadsNotesObject);
                        }
                        Nextdata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TimeLinePage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * With no entries it keeps the current adapter. Otherwise it copies each entry's user name,
     * text, create date and action into a TimelineRow, passing "" as the last argument, and sets a
     * new adapter with sort off, so rows stay in server order.
     */
    private void Nextdata() {
        if (leadTimeLineObjects.size() != 0) {
            timelineRowsList = new ArrayList<TimelineRow>();
            for (int i = 0; i < leadTimeLineObjects.size(); i++) {
                String subject = leadTimeLineObjects.get(i).getTimeline_username();
                String date1 = leadTimeLineObjects.get(i).getTimeline_text();
                String date = leadTimeLineObjects.get(i).getTimeline_createdate();
                String date2 = leadTimeLineObjects.get(i).getTimeline_action();
                timelineRowsList.add(new TimelineRow(subject, date1, date2, date, ""));
            }
            myAdapter = new TimelineViewAdapter(this, 0, timelineRowsList, false);
            myListView.setAdapter(myAdapter);
        }
    }
    /**
     * Renders TimelineRow items from RowDataList. The "and" word is loaded once from resources for
     * the elapsed-time labels.
     */
    public class TimelineViewAdapter extends ArrayAdapter<TimelineRow> {
        private Context context;
        private List<TimelineRow> RowDataList;
        private Resources res;
        private String AND;
        public TimelineViewAdapter(Context context, int textViewResourceId, ArrayList<TimelineRow> RowDataList, boolean sort) {
            super(context, textViewResourceId, RowDataList);
            this.context = context;
            res = context.getResources();
            AND = res.getString(R.string.AND);
            // With sort on, the given list is reordered in place, newest first, and that same list
            // is kept.
            if (sort) {
                this.RowDataList = rearrangeByDate(RowDataList);
            } else {
                this.RowDataList = RowDataList;
            }
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for every call; convertView is not reused.
            TimelineRow row = RowDataList.get(position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.ctimeline_row, null);
            TextView date = (TextView) rowView.findViewById(R.id.crowDate);
            TextView desc = (TextView) rowView.findViewById(R.id.crowDesc);
            ImageView img = (ImageView) rowView.findViewById(R.id.crowImg);
            TextView upper = (TextView) rowView.findViewById(R.id.crowUpperLine);
            TextView lower = (TextView) rowView.findViewById(R.id.crowLowerLine);
            View background = rowView.findViewById(R.id.crowBackground);
            float scale = getContext().getResources().getDisplayMetrics().density;
            // The connector line above the first row and below the last row is hidden so the
            // timeline has no loose ends; a single row hides both.
            if (position == 0 && position == RowDataList.size() - 1) {
                upper.setVisibility(View.INVISIBLE);
                lower.setVisibility(View.INVISIBLE);
            } else if (position == 0) {
                upper.setVisibility(View.INVISIBLE);
            } else if (position == RowDataList.size() - 1) {
                lower.setVisibility(View.INVISIBLE);
            }
            date.setText(row.getTask_name() + " - " + row.getTask_priority());
            desc.setText(row.getTask_time());
            // Under the text, how long ago it happened, e.g. "3 hours and 5 minutes".
            desc.append("\n" + getPastTime(row.getDate()));
            // Converts the row's image size from dp to pixels with rounding: 40 dp at density 2.0
            // gives (int)(80.5) = 80 px.
            int side = (int) (row.getImageSize() * scale + 0.5f);
            img.getLayoutParams().width = side;
            ViewGroup.MarginLayoutParams MP = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
            // Negative top and bottom margins of half the side (40 px in that example) let the
            // image overlap the rows above and below, centred on the line.
            MP.setMargins(0, (side / 2) * (-1), 0, (side / 2) * (-1));
            background.setBackgroundResource(R.mipmap.time_general);
            return rowView;
        }
        /**
         * Counts use 30-day months and 360-day years. For 90061 seconds elapsed: days = 1, hours =
         * 1, minutes = 1, seconds = 1, so the days branch prints the days and hours plurals joined
         * by AND. Only the two largest nonzero units are shown. A null date gives "".
         */
        private String getPastTime(Date old) {
            if (old == null) return "";
            StringBuilder dateString = new StringBuilder();

            Date now = new Date();
            // Whole seconds between the row's date and now; a date in the future makes this
            // negative, and Java's remainder keeps that sign in every count.
            long elapsed = (now.getTime() - old.getTime()) / 1000;
            // Years
            long years = elapsed / (60 * 60 * 24 * 30 * 12);
            // Months
            long months = elapsed / (60 * 60 * 24 * 30) % 12;
            // Days
            long days = elapsed / (60 * 60 * 24) % 30;
            // Hours
            long hours = elapsed / (60 * 60) % 24;
            // Minutes
            long minutes = (elapsed / 60) % 60;
            // Seconds
            long seconds = elapsed % 60;

            if (years > 0) {
                appendPastTime(dateString, years, R.plurals.years,
                        months, R.plurals.months);
            } else if (months > 0) {
                appendPastTime(dateString, months, R.plurals.months,
                        days, R.plurals.days);
            } else if (days > 0) {
                appendPastTime(dateString, days, R.plurals.days,
                        hours, R.plurals.hours);
            } else if (hours > 0) {
                appendPastTime(dateString, hours, R.plurals.hours,
                        minutes, R.plurals.minutes);
            } else if (minutes > 0) {
                appendPastTime(dateString, minutes, R.plurals.minutes,
                        seconds, R.plurals.seconds);
            } else if (seconds >= 0) {
                // Under one minute only the seconds are printed, including zero.
                dateString.append(res.getQuantityString(
                        R.plurals.seconds, (int)(seconds), (int)(seconds)));
            }

            return dateString.toString();
        }

        /**
         * helper function for generating the time break down
         */
        private void appendPastTime(StringBuilder builder, long timeInBiggerUnit,
                                    int biggerPlurals, long timeInSmallerUnit,
                                    int smallPlurals){
            // The first int picks the plural form and the long is the format argument, so the
            // resource decides both the wording and the number shown.
            builder.append(res.getQuantityString(biggerPlurals,
                    (int)(timeInBiggerUnit), timeInBiggerUnit));
            // A zero smaller unit is dropped: exactly 2 hours prints only the hours part.
            if (timeInSmallerUnit > 0) {
                builder.append(' ').append(AND).append(' ').append(
                        res.getQuantityString(smallPlurals,
                                (int)(timeInSmallerUnit), timeInSmallerUnit));
            }
        }


        /**
         * function for rearranging the timeline by date
         */
        private ArrayList<TimelineRow> rearrangeByDate(ArrayList<TimelineRow> rowlist){
            // Sorts by date, newest first. For each position it compares every later row and swaps
            // whenever the earlier date is not after it. Dates [1,3,2] become [3,1,2] and then
            // [3,2,1]. Pairs with a null date are never swapped.
            if (rowlist.get(0) == null) {
                return rowlist;
            }
            int size = rowlist.size();
            for (int firstRow = 0; firstRow < size - 1; firstRow++){
                for (int i = firstRow + 1; i < size; i++) {
                    if (rowlist.get(firstRow).getDate() != null &&
                            rowlist.get(i).getDate() != null &&
                            rowlist.get(firstRow).getDate().compareTo(rowlist.get(i).getDate()) <= 0) {

                        // Equal dates also swap, because the test is <= 0, so ties do not keep
                        // their original order.
                        Collections.swap(rowlist, firstRow, i);
                    }
                }
            }
            return rowlist;
        }
    }
}
