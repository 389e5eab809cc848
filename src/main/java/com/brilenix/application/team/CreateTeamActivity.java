/*
 * Builds a new team from members passed in by the launching activity and submits it to the server.
 * onCreate reads the session token from shared preferences and turns the three parallel name,
 * email and id lists from the intent extras into Add_lead_users rows shown by Team_Adapter. It
 * also builds a "//"-joined id string in stringBuffer. Tapping the floating button checks the team
 * name and connectivity, then starts Asynsavetask, which posts the token, name and member ids as a
 * form body and stores the reply in the shared responseServer field. onPostExecute parses that
 * reply as JSON and opens TeamListActivity when the status code is 200.
 */
package com.brilenix.application.team;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.object.Add_lead_users;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its state in fields shared by onCreate, the button listener and Asynsavetask; user_IDs is
 * written on the main thread before the task is executed, which is the order the background
 * request relies on.
 */
public class CreateTeamActivity extends AppCompatActivity {

    Team_Adapter teamAdapter;
    private ListView mListView;

    String title = "Create Team";

    FloatingActionButton fab;
    EditText edt_name;

    /**
     * One row object per member, built in onCreate; the adapter holds this same list, so the rows
     * shown are exactly these objects.
     */
    ArrayList<Add_lead_users> array_filte_user = new ArrayList<Add_lead_users>();

    /**
     * Parallel lists from the intent extras: index i of each describes the same member, so
     * array_id and array_email need at least as many entries as array_name.
     */
    ArrayList<String> array_name = new ArrayList<String>();
    ArrayList<String> array_email = new ArrayList<String>();
    ArrayList<String> array_id = new ArrayList<String>();

    //Session Data
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    String Token_ID = "";
    String User_Designation = "";
    ProgressDialog progressDialog;

    /**
     * Collects each member id followed by "//"; it is appended to only in onCreate and read when
     * the button is tapped.
     */
    StringBuffer stringBuffer = new StringBuffer();

    /**
     * Member ids joined by "//" without the trailing separator, set by the button listener and
     * sent as the members field.
     */
    String user_IDs = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_team_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        loginstatus.getString("profile_pic", "");
        // Token_ID falls back to an empty string when the preference is missing, and that empty
        // value is then sent as is.
        Token_ID = loginstatus.getString("token", "");
        User_Designation = loginstatus.getString("user_designation", "");

        mListView = (ListView) findViewById(R.id.list);

        fab = (FloatingActionButton) findViewById(R.id.fab);

        edt_name = (EditText) findViewById(R.id.edt_name);

        // The fields are reassigned here, so each onCreate starts from empty lists and an empty
        // buffer.
        array_filte_user = new ArrayList<Add_lead_users>();

        array_name = new ArrayList<String>();
        array_email = new ArrayList<String>();
        array_id = new ArrayList<String>();

        stringBuffer = new StringBuffer();

        // Without extras the three lists stay empty and no rows are built.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            array_name = extras.getStringArrayList("array_name");
            array_email = extras.getStringArrayList("array_email");
            array_id = extras.getStringArrayList("array_id");
            //The key argument here must match that used in the other activity

        }

        if(array_name.size() != 0){

            // For ids 5 and 9 the buffer becomes "5//9//"; each row starts with enable false and
            // pending "1".
            for(int i=0;i<array_name.size();i++) {

                stringBuffer.append(array_id.get(i) + "//");

                Add_lead_users userdata = new Add_lead_users();
                userdata.setUser_id(array_id.get(i));
                userdata.setUser_name(array_name.get(i));
                userdata.setUser_email(array_email.get(i));
                userdata.setUser_enable(false);
                userdata.setUser_pending("1");

                array_filte_user.add(userdata);
            }

        }

        teamAdapter = new Team_Adapter(CreateTeamActivity.this, array_filte_user);

        mListView.setAdapter(teamAdapter);
        // Called after setAdapter because the height is computed from the adapter's rows.
        justifyListViewHeightBasedOnChildren(mListView);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is trimmed, so a name made only of spaces counts as empty and no
                // request is sent.
                String team_name = edt_name.getText().toString().trim();

                // Recomputed on every tap from the whole buffer, so repeated taps give the same
                // string, e.g. "5//9//" becomes "5//9"; with no members it stays empty and an
                // empty members field is sent.
                user_IDs = stringBuffer.toString();
                // Drop the trailing "//" separator
                if (user_IDs.length() >= 2) {
                    user_IDs = user_IDs.substring(0, user_IDs.length() - 2);
                }

                if(team_name.isEmpty()){

                    Toast.makeText(CreateTeamActivity.this,"Please enter team name !",Toast.LENGTH_LONG).show();
                }else{
                    //Upload Data to Server
                    if (checkInternetConenction()) {
                        new Asynsavetask().execute();
                    } else {
                        Toast.makeText(CreateTeamActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Sets the ListView's height to the sum of its rows so it shows every row without scrolling
     * inside its parent. Each row is inflated fresh through getView and measured with unspecified
     * specs (0, 0), then dividers between rows are added: three 120px rows with a 2px divider give
     * 360 + 2*2 = 364. With no rows, Math.max keeps the divider term at zero.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    //Check for internet connectivity

    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null
                && connec.getActiveNetworkInfo().isConnected()) {

            // True only when an active network exists and reports connected; whether the server
            // itself answers is found out only by the request.
            return true;

        } else {

            return false;
        }
    }

    /**
     * Shows each Add_lead_users row with its name and email; the check image and the pending text
     * are hidden on every row, so the pending value set in onCreate is never visible.
     */
    public class Team_Adapter extends BaseAdapter {
        Context context;
        int[] imageId;
        ArrayList<Add_lead_users> result;
        private LayoutInflater inflater = null;

        public Team_Adapter(Context context, ArrayList<Add_lead_users> prgmNameList) {
            result = prgmNameList;
            this.context = context;
            inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        /**
         * Reuses a recycled row through the ViewHolders stored as its tag and inflates
         * select_member only when no view is passed in; justifyListViewHeightBasedOnChildren
         * passes null, so it gets a new row each time.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ViewHolders viewHolder;

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.select_member, parent, false);

                viewHolder = new ViewHolders();

                viewHolder.friendName = (TextView) convertView.findViewById(R.id.listview_item__friendNameTextView);
                viewHolder.txt_companyname = (TextView) convertView.findViewById(R.id.txt_companyname);
                viewHolder.txt_pending = (TextView) convertView.findViewById(R.id.txt_pending);
                viewHolder.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
                viewHolder.img_checked = (ImageView) convertView.findViewById(R.id.img_checked);

                convertView.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolders)convertView.getTag();

            }

            viewHolder.friendName.setText(result.get(position).getUser_name());
            viewHolder.txt_companyname.setText(result.get(position).getUser_email());
            viewHolder.txt_pending.setText(result.get(position).getUser_pending());

            viewHolder.img_checked.setVisibility(View.GONE);
            viewHolder.txt_pending.setVisibility(View.GONE);

            return convertView;
        }

        private class ViewHolders {

            TextView friendName, txt_pending, txt_companyname;
            ImageView img_checked;
            LinearLayout layout_list;
        }
    }

    String responseServer;

    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is UTF-8 URL-encoded
     * and pairs are joined with "&", so a team name "Sales Team" becomes "team_name=Sales+Team".
     * Pair order follows HashMap iteration, not insertion order.
     */
    private String getPostDataString(HashMap<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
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

    /**
     * Posts the new team to the teamSubmit endpoint off the main thread, with a modal spinner
     * shown from onPreExecute until onPostExecute dismisses it.
     */
    public class Asynsavetask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CreateTeamActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot dismiss the spinner before the request finishes.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            try {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("tokenId", Token_ID);
                // The name is read again here, on the background thread, rather than reusing the
                // value the listener checked.
                data.put("team_name", edt_name.getText().toString().trim());
                data.put("members", user_IDs);

                URL url = new URL(API_CONSTANT.URL + "/Rest/teamSubmit");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15000 ms: 15 seconds to connect and 15 seconds for each read.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                writer.flush();
                writer.close();
                os.close();

                // Reading the response code completes the request; any status other than 200 is
                // treated like a failure and leaves an empty reply.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Keep the last line of the response
                    String line;
                    responseServer = "";
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
                conn.disconnect();

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                // Timeouts and every other exception end with an empty reply, which onPostExecute
                // reports through the session's toast message.
                responseServer = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }

            // The reply is also kept in the responseServer field, which onPostExecute reads
            // instead of its parameter; both hold the same string.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            progressDialog.dismiss();

            // An empty reply covers non-200 responses, timeouts and other errors alike.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(CreateTeamActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                //Parse the response
                try {

                    // A missing status, status_code or statusMessage key throws JSONException, and
                    // the session's message is shown.
                    JSONObject obj = new JSONObject(responseServer);

                    String status = obj.getString("status");
                    String statuscode = obj.getString("status_code");
                    String statusMessage = obj.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // The code is compared as a string, so only "200" matches; for any other code
                    // the activity stays open and no message is shown.
                    if (statuscode.equalsIgnoreCase("200")) {

                        // This activity is not finished, so going back from the team list returns
                        // here.
                        Intent myIntent = new Intent(CreateTeamActivity.this, TeamListActivity.class);
                        startActivity(myIntent);

                        Toast.makeText(CreateTeamActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CreateTeamActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }

            }

        }
    }

}
