/*
 * Shows the signed-in user's notifications in a list and lets the user open the task or project
 * behind one, or clear them all. On start, AsyncTodaylist posts the saved token to the
 * notification endpoint, rebuilds the list and adapter from the reply, then fires
 * AsyncTodaylistOpen. Tapping a row's text copies that row into activity fields and starts
 * AsynCheckReader, which reports the notification as read and then chains to AsynCheckTask or
 * AsynCheck according to the row's associate_to value. Those two tasks ask the server about the
 * linked item, repaint the row as read and, on success, open its detail screen. The menu's clear
 * action asks for confirmation, then runs AsyncTodaylistClearAll, which on success moves to
 * UpdateDash.
 */
package com.brilenix.application.initial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilenix.application.R;
import com.brilenix.application.calender.TaskDetailsPageCalender;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.object.NotificationObject;
import com.brilenix.application.projects.SubTaskNew;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    /**
     * Rows backing the list. AsyncTodaylist replaces this reference with a fresh list on each
     * successful load, and the tap tasks index into it by POS, so POS is only meaningful against
     * the list the adapter was built from.
     */
    ArrayList<NotificationObject> notificationObjects = new ArrayList<>();
    ListView myListView;
    /**
     * AsyncTodaylist, AsynCheckTask, AsynCheck, AsynCheckReader and AsyncTodaylistClearAll all
     * write this field. Each onPostExecute reads its own result argument rather than the field.
     */
    String responseServer_today = "";
    /**
     * Raw reply body of AsyncTodaylistOpen, kept apart from responseServer_today; that task's
     * onPostExecute reads this field directly.
     */
    String responseServer_today_open = "";
    ProgressBar mprogressBar;
    /**
     * Replaced with a new adapter whenever AsyncTodaylist parses a list, so any code holding an
     * older reference keeps pointing at the old list.
     */
    Overdue_Adapter Overdue_Adapter;
    /**
     * Shared login preferences; onCreate reads the token and designation from them once, so a
     * token saved later is not seen until the activity is recreated.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    /**
     * Sent as "tokenId" in every request this activity makes; it is "" when no token was stored,
     * and that empty value is still posted.
     */
    String Token_ID = "";
    String User_Designation = "";
    String associate_to = "";
    String associate_TOGO = "";
    String action = "";
    String id = "";
    /**
     * AsyncTodaylist hides its progress bar only when this is "1"; nothing in this class sets it
     * to anything but "0", so the bar shows on every load.
     */
    String enabled = "0";
    String notification_id = "";
    /**
     * Index of the tapped row in notificationObjects, written by the row click listener and by
     * AsynCheckReader before chaining, and copied into each check task when it is created.
     */
    int POS=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);

        // MODE_PRIVATE keeps the preference file readable only by this app's user ID.
        loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        Token_ID = loginstatus.getString("token", "");
        User_Designation = loginstatus.getString("user_designation", "");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        int colorCodeDark = Color.parseColor("#69559f");
        toolbar.setBackgroundColor(colorCodeDark);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notification");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        myListView = (ListView) findViewById(R.id.timeline_listView);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        // The adapter is bound to an empty list first so the ListView has an adapter before the
        // network reply arrives.
        notificationObjects = new ArrayList<>();
        Overdue_Adapter = new Overdue_Adapter(NotificationActivity.this, notificationObjects);
        myListView.setAdapter(Overdue_Adapter);

        // Loading starts only when a connected network exists; otherwise the list stays empty and
        // only the toast appears, with no retry.
        if (checkInternetConenction()) {
            enabled = "0";
            notificationObjects = new ArrayList<>();
            new AsyncTodaylist().execute();
        } else {
            Toast.makeText(NotificationActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when the system reports an active network that is connected.
     * getActiveNetworkInfo yields null with no default network, which gives false; a connected
     * network whose server is unreachable still gives true.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connec.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }





    /**
     * Loads the notification list. doInBackground posts the token and returns the reply body, or
     * "" on any failure; onPostExecute parses it on the UI thread, rebuilds the adapter and then
     * starts AsyncTodaylistOpen.
     */
    public class AsyncTodaylist extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Only the bar's show step is guarded by enabled; onPostExecute hides it
            // unconditionally.
            if (!enabled.equalsIgnoreCase("1")) {
                mprogressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs off the UI thread, so it touches only fields and the network, never views. Any
         * non-200 status, timeout or other exception collapses to "", which onPostExecute treats
         * as failure.
         */
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> dateHashmap = new HashMap<>();
            dateHashmap.put("tokenId", Token_ID);

            HttpURLConnection urlConnection = null;
            try {
                URL urlToRequest = new URL(API_CONSTANT.URL + "/Rest/notification");
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                // Both the connect and the read wait are capped at 15000 ms, i.e. 15 seconds each,
                // so a stalled server ends in the timeout catch within about that long per phase.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // The form body has to be written and the stream closed before getResponseCode,
                // because reading the status sends the request.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dateHashmap));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
                    String responseOutput = null;
                    // Each line overwrites the field, so only the last line of the body survives;
                    // a reply sent as one line of JSON therefore arrives whole, while a multi-line
                    // body keeps just its final line.
                    while ((responseOutput = br.readLine()) != null) {
                        responseServer_today = responseOutput;
                    }
                    br.close();
                } else {
                    responseServer_today = "";
                }

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                // A timeout is handled like any other failure, with "" returned, but without
                // printing a stack trace.
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // The local return value, not the shared field, is what reaches onPostExecute; another
            // task writing responseServer_today afterwards does not change this result.
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            mprogressBar.setVisibility(View.GONE);
            // An empty body means the request failed, so the user sees the message held by
            // Sessiondata and the list is left as it was.
            if (result.equalsIgnoreCase("")) {
                Toast.makeText(NotificationActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + result.toString());
                String result_today = result;
                try {
                    JSONObject json_data = new JSONObject(result_today);
                    // getString throws JSONException when a key is missing, so a reply lacking
                    // "status" or "status_code" lands in the catch below and shows the Sessiondata
                    // message.
                    String status = json_data.getString("status");
                    String statuscode = json_data.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // Any status_code other than "200" is silently ignored: no toast, no list
                    // change, and AsyncTodaylistOpen is not started.
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray json_array = json_data.getJSONArray("notifications");
                        // A fresh list replaces the old one rather than being appended to, so
                        // reloading never duplicates rows.
                        notificationObjects = new ArrayList<>();
                        for (int j = 0; j < json_array.length(); j++) {
                            NotificationObject lead = new NotificationObject();
                            JSONObject json_data_net = json_array.getJSONObject(j);

                            String name = json_data_net.getString("message");
                            String action = json_data_net.getString("action");
                            String status_get = json_data_net.getString("status");
                            String createdate = json_data_net.getString("createDate");
                            String createtime = json_data_net.getString("createTime");
                            // Two similar keys feed different fields: "associate_to" decides in
                            // AsynCheckReader whether the task or project check runs, while
                            // "associateTo" is stored as associateTOGO and only compared in
                            // AsynCheckTask. Likewise "associate_id" becomes the item id used by
                            // the check tasks, and "id" becomes the notification id posted to the
                            // reader endpoint.
                            String associate = json_data_net.getString("associate_to");
                            String associateTOGO = json_data_net.getString("associateTo");
                            String id = json_data_net.getString("associate_id");
                            String notination_id=json_data_net.getString("id");

                            lead.setName(name);
                            lead.setAction(action);
                            lead.setStatus(status_get);
                            lead.setAssociato(associate);
                            lead.setCreatedate(createdate);
                            lead.setCreatetime(createtime);
                            lead.setAssociateTOGO(associateTOGO);
                            lead.setId(id);
                            lead.setNotification_id(notination_id);

                            notificationObjects.add(lead);
                        }
                        // A new adapter is bound because the field notificationObjects now refers
                        // to a different list object than the one the old adapter holds.
                        Overdue_Adapter = new Overdue_Adapter(NotificationActivity.this, notificationObjects);
                        myListView.setAdapter(Overdue_Adapter);
                        Overdue_Adapter.notifyDataSetChanged();

                        // AsyncTodaylistOpen is started only after a successful parse, so it runs
                        // at most once per load and never when the list request failed.
                        if (checkInternetConenction()) {
                            new AsyncTodaylistOpen().execute();
                        } else {
                            Toast.makeText(NotificationActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NotificationActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Builds an application/x-www-form-urlencoded body from the map, URL-encoding each key and
     * value as UTF-8 and joining pairs with "&". For example, {"tokenId":"a b","id":"7"} may yield
     * "id=7&tokenId=a+b"; the pair order follows HashMap iteration, not insertion. An empty map
     * yields "".
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // first suppresses the separator before the first pair, so the body never starts with "&".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            // URLEncoder turns spaces into "+" and escapes "&" and "=", so a value containing them
            // cannot split into extra pairs.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Binds NotificationObject rows to notification_childrow views, colouring each by its status
     * and wiring the tap that starts the read-and-open chain.
     */
    public class Overdue_Adapter extends BaseAdapter {

        /**
         * Caches the row's views in the row's tag so findViewById runs only when a new row view is
         * inflated, not on every recycle.
         */
        private class ViewHolders {
            TextView txt_name, txt_time, txt_date;
            LinearLayout layout_list;
        }

        Context context;
        private LayoutInflater inflater = null;
        int[] imageId;
        /**
         * Held by reference, not copied; replacing an element of this list and calling
         * notifyDataSetChanged is how the check tasks repaint a row.
         */
        ArrayList<NotificationObject> result;

        public Overdue_Adapter(Context context,
                               ArrayList<NotificationObject> prgmNameList) {
            this.context = context;
            result = prgmNameList;

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself as an Integer, not the NotificationObject, so callers of
            // getItem get an index back.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the ListView supplies one, then fills the cached views from
         * result at position. Every bind resets text, background and click listener because a
         * recycled view still carries the previous row's values.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolders holder;
            // A null convertView means no recycled row is available, so a new one is inflated with
            // attachToRoot false; the ListView attaches it itself.
            if (convertView == null) {
                convertView = layoutinflater.inflate(R.layout.notification_childrow, parent, false);

                holder = new ViewHolders();
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                holder.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }

            // toString is called on each getter's result, so a row whose message, time or date is
            // null throws here.
            holder.txt_name.setText(result.get(position).getName().toString());
            holder.txt_time.setText(result.get(position).getCreatetime().toString());
            holder.txt_date.setText(result.get(position).getCreatedate().toString());

            // Status "2" marks a notification that has already been read
            if(result.get(position).getStatus().equalsIgnoreCase("2"))
            {
                // Both branches set a colour so a recycled view that showed an unread row does not
                // keep its highlight when bound to a read one.
                holder.layout_list.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            }
            else
            {
                holder.layout_list.setBackgroundColor(getResources().getColor(R.color.high_list));
            }

            // Only the message text is clickable, not the whole row. The listener is replaced on
            // each bind, so the captured position always matches the row currently shown.
            holder.txt_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These fields carry the tapped row into AsynCheckReader, which copies them
                    // when it is created and hands them on to AsynCheckTask or AsynCheck, so a
                    // second tap does not change an earlier chain.
                    associate_to = result.get(position).getAssociato();
                    associate_TOGO = result.get(position).getAssociateTOGO();
                    action=result.get(position).getAction();
                    id = result.get(position).getId();
                    notification_id=result.get(position).getNotification_id();
                    // POS is taken from the adapter position, which matches an index in
                    // notificationObjects because the adapter was built on that list.
                    POS=position;
                    if (checkInternetConenction())
                    {
                        // The reader task copies the row fields in its field initialisers, which
                        // run here at construction, before execute is called.
                        new AsynCheckReader().execute();
                    }
                    else
                    {
                        Toast.makeText(NotificationActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            });

            return convertView;
        }
    }

    /**
     * Posts the token to the open-notification endpoint after each successful list load. Its
     * onPostExecute logs status and status_code, and toasts the Sessiondata message on an empty or
     * unparsable reply; the list and views are not changed.
     */
    public class AsyncTodaylistOpen extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(Void... arg0) {
            HashMap<String, String> dateHashmap = new HashMap<>();
            dateHashmap.put("tokenId", Token_ID);

            HttpURLConnection urlConnection = null;
            try {
                // Same request shape and 15 second timeouts as AsyncTodaylist, but the body is
                // stored in responseServer_today_open so it does not share a field with the other
                // tasks.
                URL urlToRequest = new URL(API_CONSTANT.URL + "/Rest/openNotification");
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dateHashmap));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
                    String responseOutput = null;
                    while ((responseOutput = br.readLine()) != null) {
                        responseServer_today_open = responseOutput;
                    }
                    br.close();
                } else {
                    responseServer_today_open = "";
                }

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_today_open = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today_open = "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseServer_today_open;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // This reads the field, which holds the same value as result because doInBackground
            // returns that field after writing it.
            if (responseServer_today_open.equalsIgnoreCase("")) {
                Toast.makeText(NotificationActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_today_open.toString());
                String result_today = responseServer_today_open;
                try {
                    JSONObject json_data = new JSONObject(result_today);
                    String status = json_data.getString("status");
                    String statuscode = json_data.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // The comparison's outcome is not used, so a 200 and any other code are
                    // handled alike.
                    statuscode.equalsIgnoreCase("200");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NotificationActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Checks a task-linked notification with the server, using the item id, row index and
     * associateTo value copied from the activity at creation. Any parsable reply marks the row
     * read; a 200 also stores the id in Sessiondata and opens TaskDetailsPageCalender.
     */
    public class AsynCheckTask extends AsyncTask<Void, Void, String> {
        // The tapped row is copied when the task is created.
        final String id = NotificationActivity.this.id;
        final String associate_TOGO = NotificationActivity.this.associate_TOGO;
        final int POS = NotificationActivity.this.POS;

        @Override
        protected void onPreExecute() {
            // Unlike the reader task, this one shows the shared progress bar; onPostExecute hides
            // it whatever the outcome.
            mprogressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... arg0) {
            HashMap<String, String> dateHashmap = new HashMap<>();
            dateHashmap.put("tokenId", Token_ID);
            // The item id from "associate_id" is sent here, not the notification id; the reader
            // task already used that one.
            dateHashmap.put("id", id);

            HttpURLConnection urlConnection = null;
            try {
                URL urlToRequest = new URL(API_CONSTANT.URL + "/Rest/taskCheck");
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dateHashmap));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
                    String responseOutput = null;
                    while ((responseOutput = br.readLine()) != null) {
                        responseServer_today = responseOutput;
                    }
                    br.close();
                } else {
                    responseServer_today = "";
                }

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            mprogressBar.setVisibility(View.GONE);
            // On an empty reply the row keeps its unread status and colour, since the status
            // rewrite below is reached only after parsing.
            if (result.equalsIgnoreCase("")) {
                Toast.makeText(NotificationActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + result.toString());
                String result_today = result;
                try {
                    JSONObject json_data = new JSONObject(result_today);
                    String status = json_data.getString("status");
                    String statuscode = json_data.getString("status_code");
                    // statusMessage is read before the status branch, so a reply without it throws
                    // even when status_code is "200", and the user sees the Sessiondata message
                    // instead of the detail screen.
                    String status_message = json_data.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    if (statuscode.equalsIgnoreCase("200")) {

                        // The row is rebuilt field by field with status "2", which getView paints
                        // with the transparent background. For example, a row at POS 3 with status
                        // "1" becomes a copy with status "2", written back with set(3, ...) so the
                        // list length stays the same.
                        NotificationObject lead = new NotificationObject();
                        lead.setName(notificationObjects.get(POS).getName());
                        lead.setAction(notificationObjects.get(POS).getAction());
                        lead.setStatus("2");
                        lead.setAssociato(notificationObjects.get(POS).getAssociato());
                        lead.setCreatedate(notificationObjects.get(POS).getCreatedate());
                        lead.setCreatetime(notificationObjects.get(POS).getCreatetime());
                        lead.setAssociateTOGO(notificationObjects.get(POS).getAssociateTOGO());
                        lead.setId(notificationObjects.get(POS).getId());
                        lead.setNotification_id(notificationObjects.get(POS).getNotification_id());

                        // Replacing the element, then notifying, redraws the row in place; the
                        // index must still exist in notificationObjects, or set throws
                        // IndexOutOfBoundsException.
                        notificationObjects.set(POS, lead);
                        Overdue_Adapter.notifyDataSetChanged();

                        // Both branches store the same id and start TaskDetailsPageCalender with
                        // the same task_id and navigate extras, so a "project" associateTo and any
                        // other value lead to the same screen.
                        if(associate_TOGO.equalsIgnoreCase("project")) {
                            Sessiondata.getInstance().setTask_details_id(id);
                            Intent intent = new Intent(NotificationActivity.this, TaskDetailsPageCalender.class);
                            intent.putExtra("task_id", id);
                            intent.putExtra("navigate", "notification");
                            startActivity(intent);
                        }
                        else
                        {
                            Sessiondata.getInstance().setTask_details_id(id);
                            Intent intent = new Intent(NotificationActivity.this, TaskDetailsPageCalender.class);
                            intent.putExtra("task_id", id);
                            intent.putExtra("navigate", "notification");
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        // A non-200 reply still marks the row read, so the highlight clears even
                        // when the linked task cannot be opened.
                        NotificationObject lead = new NotificationObject();
                        lead.setName(notificationObjects.get(POS).getName());
                        lead.setAction(notificationObjects.get(POS).getAction());
                        lead.setStatus("2");
                        lead.setAssociato(notificationObjects.get(POS).getAssociato());
                        lead.setCreatedate(notificationObjects.get(POS).getCreatedate());
                        lead.setCreatetime(notificationObjects.get(POS).getCreatetime());
                        lead.setAssociateTOGO(notificationObjects.get(POS).getAssociateTOGO());
                        lead.setId(notificationObjects.get(POS).getId());
                        lead.setNotification_id(notificationObjects.get(POS).getNotification_id());

                        notificationObjects.set(POS, lead);
                        Overdue_Adapter.notifyDataSetChanged();
                        // The server's statusMessage explains why the task could not be opened.
                        Toast.makeText(NotificationActivity.this, status_message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NotificationActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Project counterpart of AsynCheckTask: posts the copied item id to the project-check
     * endpoint, marks the row read on any parsable reply and, on a 200, opens SubTaskNew for that
     * project.
     */
    public class AsynCheck extends AsyncTask<Void, Void, String> {
        // The tapped row is copied when the task is created.
        final String id = NotificationActivity.this.id;
        final int POS = NotificationActivity.this.POS;

        @Override
        protected void onPreExecute() {
            mprogressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... arg0) {
            HashMap<String, String> dateHashmap = new HashMap<>();
            dateHashmap.put("tokenId", Token_ID);
            // Only the token and the copied item id are sent; associateTo plays no part in this
            // path.
            dateHashmap.put("id", id);

            HttpURLConnection urlConnection = null;
            try {
                // Apart from this endpoint, the request and failure handling match AsynCheckTask,
                // including "" for any non-200 response.
                URL urlToRequest = new URL(API_CONSTANT.URL + "/Rest/projectCheck");
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dateHashmap));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
                    String responseOutput = null;
                    while ((responseOutput = br.readLine()) != null) {
                        responseServer_today = responseOutput;
                    }
                    br.close();
                } else {
                    responseServer_today = "";
                }

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            mprogressBar.setVisibility(View.GONE);
            if (result.equalsIgnoreCase("")) {
                Toast.makeText(NotificationActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + result.toString());
                String result_today = result;
                try {
                    JSONObject json_data = new JSONObject(result_today);
                    String status = json_data.getString("status");
                    String statuscode = json_data.getString("status_code");
                    String status_message = json_data.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // As in AsynCheckTask, a missing statusMessage makes the reply count as
                    // unparsable, so neither the row repaint nor the navigation happens.
                    if (statuscode.equalsIgnoreCase("200")) {

                        NotificationObject lead = new NotificationObject();
                        lead.setName(notificationObjects.get(POS).getName());
                        lead.setAction(notificationObjects.get(POS).getAction());
                        lead.setStatus("2");
                        lead.setAssociato(notificationObjects.get(POS).getAssociato());
                        lead.setCreatedate(notificationObjects.get(POS).getCreatedate());
                        lead.setCreatetime(notificationObjects.get(POS).getCreatetime());
                        lead.setAssociateTOGO(notificationObjects.get(POS).getAssociateTOGO());
                        lead.setId(notificationObjects.get(POS).getId());
                        lead.setNotification_id(notificationObjects.get(POS).getNotification_id());

                        notificationObjects.set(POS, lead);
                        Overdue_Adapter.notifyDataSetChanged();

                        // The project id goes both into Sessiondata and into the intent. completed
                        // is passed as "" and navigate as "notification", which the opened screen
                        // can use to tell where it was started from.
                        Sessiondata.getInstance().setProject_details_id(id);
                        Intent intent = new Intent(NotificationActivity.this,SubTaskNew.class);
                        intent.putExtra("project_id", id);
                        intent.putExtra("completed", "");
                        intent.putExtra("navigate", "notification");
                        startActivity(intent);
                    }
                    else {

                        // The failure path also rewrites the row with status "2", so it turns read
                        // whatever the server decided.
                        NotificationObject lead = new NotificationObject();
                        lead.setName(notificationObjects.get(POS).getName());
                        lead.setAction(notificationObjects.get(POS).getAction());
                        lead.setStatus("2");
                        lead.setAssociato(notificationObjects.get(POS).getAssociato());
                        lead.setCreatedate(notificationObjects.get(POS).getCreatedate());
                        lead.setCreatetime(notificationObjects.get(POS).getCreatetime());
                        lead.setAssociateTOGO(notificationObjects.get(POS).getAssociateTOGO());
                        lead.setId(notificationObjects.get(POS).getId());
                        lead.setNotification_id(notificationObjects.get(POS).getNotification_id());

                        notificationObjects.set(POS, lead);
                        Overdue_Adapter.notifyDataSetChanged();

                        Toast.makeText(NotificationActivity.this, status_message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NotificationActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * First step of a tap: posts the notification id to the reader endpoint, then picks the
     * follow-up check from the copied associate_to. It shows no progress bar and does not look at
     * the reply.
     */
    public class AsynCheckReader extends AsyncTask<Void, Void, String> {
        // The tapped row is copied when the task is created.
        final String associate_to = NotificationActivity.this.associate_to;
        final String associate_TOGO = NotificationActivity.this.associate_TOGO;
        final String id = NotificationActivity.this.id;
        final String notification_id = NotificationActivity.this.notification_id;
        final int POS = NotificationActivity.this.POS;

        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(Void... arg0) {
            HashMap<String, String> dateHashmap = new HashMap<>();
            dateHashmap.put("tokenId", Token_ID);
            // The reader endpoint receives the notification's own id, taken from the JSON "id"
            // key, not the linked item's id.
            dateHashmap.put("id", notification_id);

            HttpURLConnection urlConnection = null;
            try {
                URL urlToRequest = new URL(API_CONSTANT.URL + "/Rest/notificationReader");
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dateHashmap));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
                    String responseOutput = null;
                    while ((responseOutput = br.readLine()) != null) {
                        responseServer_today = responseOutput;
                    }
                    br.close();
                } else {
                    responseServer_today = "";
                }

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(final String result) {
            // result is never inspected, so the follow-up check runs even when the read request
            // failed or returned "".
            super.onPostExecute(result);
                // The next task copies the row from these fields when it is created.
                NotificationActivity.this.associate_TOGO = associate_TOGO;
                // Restoring the copies matters because another tap may have overwritten these
                // fields while this task ran; without it the follow-up task would act on the wrong
                // row.
                NotificationActivity.this.id = id;
                NotificationActivity.this.POS = POS;
                // Matching ignores case; an associate_to that is neither "task" nor "project" ends
                // the chain here, with the notification reported as read but no repaint,
                // navigation or message.
                if (associate_to.equalsIgnoreCase("task")) {
                    if (checkInternetConenction()) {
                        new AsynCheckTask().execute();
                    } else {
                        Toast.makeText(NotificationActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else if (associate_to.equalsIgnoreCase("project")) {
                    // Checked again on the UI thread because the network may have dropped during
                    // the read request.
                    if (checkInternetConenction()) {
                        new AsynCheck().execute();
                    } else {
                        Toast.makeText(NotificationActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }


    }


    /**
     * Returning true lets the notification menu, which holds the clear-all item, appear in the
     * toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification, menu);
        return true;
    }

    /**
     * Only action_settings is handled here; every other item goes straight to the superclass,
     * whose result is returned in all cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This item is the clear-all action, guarded by a YES/NO confirmation before anything is
        // sent to the server.
        if (id == R.id.action_settings) {

            String yesBtn = "YES";
            String noBtn = "NO";
            String msg = "Are you sure you want to Clear All Notification ?";
            AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.this);
            builder.setMessage(msg);
            // Non-cancelable, so back presses and outside touches do not dismiss the dialog; only
            // one of the two buttons closes it.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    yesBtn,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {

                            // The request is queued before the dialog closes; with no network the
                            // dialog still closes after the toast.
                            if (checkInternetConenction()) {
                                new AsyncTodaylistClearAll().execute();
                            } else {
                                Toast.makeText(NotificationActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }

                            dialog.cancel();
                        }
                    });

            builder.setNegativeButton(
                    noBtn,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

        // Called after the dialog is shown, so the confirmation flow does not depend on what the
        // superclass returns.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts the token to the clear endpoint. On a 200 it toasts the server's statusMessage and
     * starts UpdateDash; the list on this screen is not emptied here.
     */
    public class AsyncTodaylistClearAll extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            mprogressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... arg0) {
            HashMap<String, String> dateHashmap = new HashMap<>();
            dateHashmap.put("tokenId", Token_ID);

            HttpURLConnection urlConnection = null;
            try {
                // The same form body and 15 second timeouts as the other tasks, differing only in
                // this endpoint.
                URL urlToRequest = new URL(API_CONSTANT.URL + "/Rest/notificationClear");
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dateHashmap));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
                    String responseOutput = null;
                    while ((responseOutput = br.readLine()) != null) {
                        responseServer_today = responseOutput;
                    }
                    br.close();
                } else {
                    responseServer_today = "";
                }

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            mprogressBar.setVisibility(View.GONE);
            if (result.equalsIgnoreCase("")) {
                Toast.makeText(NotificationActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + result.toString());
                String result_today = result;
                try {
                    JSONObject json_data = new JSONObject(result_today);
                    String status = json_data.getString("status");
                    String statuscode = json_data.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // A non-200 reply gives no feedback at all: no toast and no navigation.
                    if (statuscode.equalsIgnoreCase("200")) {

                        // statusMessage is read only inside the success branch, so its absence
                        // matters only for a 200 reply, where it sends control to the catch and
                        // its Sessiondata toast.
                        String status_Message = json_data.getString("statusMessage");
                        Toast.makeText(NotificationActivity.this,status_Message,Toast.LENGTH_LONG).show();
                        // UpdateDash is started without finishing this activity, so it stays on
                        // the back stack behind the new screen.
                        Intent intent=new Intent(NotificationActivity.this,UpdateDash.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NotificationActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Nothing reloads on resume; the list changes only through the tasks above or by recreating
     * the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
