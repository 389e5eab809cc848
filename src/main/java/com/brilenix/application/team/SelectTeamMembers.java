/*
 * Shows a tappable list of users fetched from the server and hands the ones the user ticks to
 * CreateTeamActivity. onCreate reads the session token from the "loginPrefs_status" preferences
 * and, when a network is connected, starts AsynAddtask. That task POSTs the token, parses the
 * returned "users" array into array_filte_user and calls extendeddata to rebuild the adapter. Each
 * row tap in Team_Adapter flips that user's enable flag by replacing the entry in
 * array_filte_user. The filter menu item gathers the ticked users into three parallel lists for
 * the next screen, and justifyListViewHeightBasedOnChildren sizes the ListView to fit all of its
 * rows.
 */
package com.brilenix.application.team;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTeamMembers extends AppCompatActivity {
    FloatingActionButton fab;

    private ListView mListView;
    Team_Adapter teamAdapter;

    //for Session Manager
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;

    String title = "Select Members";
    ProgressDialog progressDialog;

    String responseServer_logout = "", responseServer = "";
    /**
     * Cleared in onPreExecute and set again in onPostExecute, so it is false only while a request
     * is running; onCreate checks it before starting a task.
     */
    Boolean call_asyntask = true;

    /**
     * Backs the list: the adapter is built on this same list object, and each entry's enable flag
     * is the tick state read by the menu handler. It is replaced by a fresh list when a 200
     * response arrives.
     */
    ArrayList<Add_lead_users> array_filte_user = new ArrayList<>();

    String user_designation = "";

    // session
    String Token_ID = "";
    String User_Designation = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectteammembers);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(title);

        // Opens the team list screen on top; finish is not called here, unlike onBackPressed,
        // where super closes this activity first.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Back_home = new Intent(SelectTeamMembers.this, TeamListActivity.class);
                startActivity(Back_home);
            }
        });

        mListView = (ListView) findViewById(R.id.list);
// For Session Management
        loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        loginstatus.getString("profile_pic", "");
        user_designation = loginstatus.getString("user_designation", "");

        // Sent as tokenId with the request; an absent key gives an empty string, which is still
        // posted.
        Token_ID = loginstatus.getString("token", "");

        User_Designation = loginstatus.getString("user_designation", "");

        // Without a connection no request is made and the list stays empty until the activity is
        // created again.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsynAddtask().execute();
            }
        } else {
            Toast.makeText(SelectTeamMembers.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // Runs right after execute returns: onPreExecute has already run on this thread, but
        // onPostExecute can only run after onCreate finishes, so this empty adapter is what shows
        // until the response arrives and extendeddata replaces it.
        array_filte_user = new ArrayList<Add_lead_users>();
        teamAdapter = new Team_Adapter(SelectTeamMembers.this, array_filte_user);
        mListView.setAdapter(teamAdapter);
        // With no rows yet, the computed height is 0.
        justifyListViewHeightBasedOnChildren(mListView);
    }

    /**
     * Rebuilds the adapter from the current array_filte_user and resizes the list; an empty list
     * is skipped, so a 200 reply with no users leaves the previous rows showing.
     */
    private void extendeddata() {

        if (array_filte_user.size() != 0) {
            teamAdapter = new Team_Adapter(SelectTeamMembers.this, array_filte_user);
            mListView.setAdapter(teamAdapter);
            justifyListViewHeightBasedOnChildren(mListView);
        }
    }

    /**
     * True only when an active default network exists and reports connected; a null NetworkInfo
     * short-circuits to false before isConnected is called.
     */
    private boolean checkInternetConenction() {
        // Get Connectivity Manager
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Details about the currently active default data network
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // State of the network
        // If there is a network connected
        return (activeNetwork != null) && (activeNetwork.isConnected());
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is UTF-8 URL-encoded
     * and joined as key=value. Example: {tokenId=a b} gives "tokenId=a+b". Pair order follows
     * HashMap iteration, which is unordered.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair but the first, so there is no leading or
            // trailing '&'.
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
     * Fetches the team user list off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread and bracket the request with a modal spinner.
     */
    public class AsynAddtask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressDialog = new ProgressDialog(SelectTeamMembers.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the spinner stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }


        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> packedparams = new HashMap<>();

            packedparams.put("tokenId", Token_ID);

            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/teamList");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15000 ms; exceeding either ends in the catch blocks below with
                // an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body must be fully written and the stream closed before getResponseCode,
                // which completes the request and waits for the reply.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                String getParam = getPostDataString(packedparams);
                writer.write(getParam);
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // Any status other than 200 is treated as a failure: responseServer becomes empty
                // and onPostExecute shows the generic toast.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Only the last line of the response is kept
                    while ((line = br.readLine()) != null) {
                        // Works only when the whole JSON object sits on the final line of the
                        // body.
                        responseServer = line;
                    }
                    br.close();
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
            // The same value stays in the responseServer field, which onPostExecute reads instead
            // of its parameter.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Reset before parsing, so a later onCreate can start another request even if parsing
            // fails.
            call_asyntask = true;
            progressDialog.dismiss();

            // Empty covers network failure, timeout, non-200 status and an empty body; all get the
            // same message from Sessiondata.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SelectTeamMembers.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String responseStr = responseServer;
                try {
                    JSONObject jobj = new JSONObject(responseStr);
                    // getString throws JSONException if either key is missing, sending control to
                    // the catch and its toast.
                    String status = jobj.getString("status");
                    String status_code = jobj.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());

                    // Compared as text, so a numeric 200 in the JSON also matches once getString
                    // returns it as a string; any other code shows nothing at all.
                    if (status_code.equalsIgnoreCase("200")) {
                        // A new list is built rather than clearing the old one; the displayed
                        // adapter keeps its old list until extendeddata builds a new adapter.
                        array_filte_user = new ArrayList<Add_lead_users>();
                        JSONArray JA_lead = jobj.getJSONArray("users");
                        for (int i = 0; i < JA_lead.length(); i++) {

                            Add_lead_users lead_users = new Add_lead_users();

                            JSONObject json_invoice = JA_lead.getJSONObject(i);

                            String creaated_id = json_invoice.getString("id");
                            String creaated_name = json_invoice.getString("name");
                            String creaated_email = json_invoice.getString("user_email");

                            lead_users.setUser_id(creaated_id);
                            lead_users.setUser_name(creaated_name);
                            lead_users.setUser_email(creaated_email);
                            // Every user starts unticked with pending "0", so the pending label is
                            // hidden for all rows loaded here.
                            lead_users.setUser_enable(false);
                            lead_users.setUser_pending("0");

                            array_filte_user.add(lead_users);
                        }

                        extendeddata();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SelectTeamMembers.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Adapter over a list of Add_lead_users; getView shows name, email and tick state, and a row
     * tap toggles the tick.
     */
    public class Team_Adapter extends BaseAdapter {
        private class ViewHolders {
            TextView friendName, txt_companyname, txt_pending;
            LinearLayout layout_list;
            ImageView img_checked;
        }

        int imageId[];
        Context context;
        ArrayList<Add_lead_users> result;
        private LayoutInflater inflater = null;

        public Team_Adapter(Context context, ArrayList<Add_lead_users> result) {
            this.context = context;
            this.result = result;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the Add_lead_users at it.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolders viewHolder = null;
            // Rows are recycled: a view is inflated only when none is supplied, and the
            // ViewHolders stored in its tag spares repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.select_member, viewGroup, false);
                viewHolder = new ViewHolders();

                viewHolder.friendName = (TextView) convertView.findViewById(R.id.listview_item__friendNameTextView);
                viewHolder.txt_companyname = (TextView)convertView.findViewById(R.id.txt_companyname);
                viewHolder.txt_pending = (TextView) convertView.findViewById(R.id.txt_pending);

                viewHolder.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
                viewHolder.img_checked = (ImageView)convertView.findViewById(R.id.img_checked);

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolders) convertView.getTag();
            }

            viewHolder.friendName.setText(result.get(position).getUser_name());
            viewHolder.txt_companyname.setText(result.get(position).getUser_email());
            viewHolder.txt_pending.setText(result.get(position).getUser_pending());

            // Both branches set the image because a recycled row may still show the previous
            // user's state.
            if(result.get(position).getUser_enable()) {
                viewHolder.img_checked.setImageResource(R.mipmap.select);
            }
            else {
                viewHolder.img_checked.setImageResource(R.mipmap.un_select);
            }

            // Likewise both branches set visibility for recycled rows; only the value "1" shows
            // the label.
            if (result.get(position).getUser_pending().equalsIgnoreCase("1")) {
                viewHolder.txt_pending.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txt_pending.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so it always captures the position currently
            // shown by this row.
            viewHolder.layout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds a copy of the entry with the enable flag flipped and every other
                    // field kept, then stores it at the same position. Writing to array_filte_user
                    // while reading from result works because extendeddata builds this adapter
                    // from that same list; notifyDataSetChanged then rebinds the rows so the tick
                    // image changes.
                    if(result.get(position).getUser_enable()) {

                        Add_lead_users lead_user = new Add_lead_users();
                        lead_user.setUser_id(result.get(position).getUser_id());
                        lead_user.setUser_name(result.get(position).getUser_name());
                        lead_user.setUser_email(result.get(position).getUser_email());
                        lead_user.setUser_enable(false);
                        lead_user.setUser_pending(result.get(position).getUser_pending());

                        array_filte_user.set(position, lead_user);
                        teamAdapter.notifyDataSetChanged();
                    }
                    else {
                        Add_lead_users lead_user = new Add_lead_users();
                        lead_user.setUser_id(result.get(position).getUser_id());
                        lead_user.setUser_name(result.get(position).getUser_name());
                        lead_user.setUser_email(result.get(position).getUser_email());
                        lead_user.setUser_enable(true);
                        lead_user.setUser_pending(result.get(position).getUser_pending());

                        array_filte_user.set(position, lead_user);
                        teamAdapter.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Sets the ListView's height to fit every row. Each row is built with getView and measured
     * with measure(0, 0), an unspecified spec for width and height.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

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
        // Adds one divider between each pair of rows. Example: three rows of 60 px and a 2 px
        // divider give 180 + 2 × 2 = 184; zero rows give max(-1, 0) = 0 dividers and height 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    @Override
    public void onBackPressed() {
        // super closes this activity before the team list is opened.
        super.onBackPressed();
        Intent Back_overlay = new Intent(SelectTeamMembers.this, TeamListActivity.class);
        startActivity(Back_overlay);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.group_menu, menu);
        // Returning true shows the group_menu items in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Builds three parallel lists from the ticked users, in list order, so index i in each
        // refers to the same user.
        if (id == R.id.filter) {
            final ArrayList<String> userarray_name = new ArrayList<String>();
            final ArrayList<String> userarray_emailid = new ArrayList<String>();
            final ArrayList<String> userarray_id = new ArrayList<String>();

            // If no users were loaded nothing happens, not even a toast; the toast below appears
            // only when users exist but none is ticked.
            if (array_filte_user.size() != 0) {
                for (int i = 0; i < array_filte_user.size(); i++) {

                    if(array_filte_user.get(i).getUser_enable()) {
                        userarray_name.add(array_filte_user.get(i).getUser_name());
                        userarray_emailid.add(array_filte_user.get(i).getUser_email());
                        userarray_id.add(array_filte_user.get(i).getUser_id());
                    }
                }

                if(userarray_name.size() != 0) {
                    Intent Create_team = new Intent(this, CreateTeamActivity.class);
                    // ArrayList<String> is Serializable, so each list goes into the intent as a
                    // Serializable extra under its key.
                    Create_team.putExtra("array_name", userarray_name);
                    Create_team.putExtra("array_email", userarray_emailid);
                    Create_team.putExtra("array_id", userarray_id);
                    startActivity(Create_team);
                }
                else {
                    Toast.makeText(SelectTeamMembers.this, "Please select atleast one member !", Toast.LENGTH_LONG).show();
                }
            }
        }

        // The filter item also falls through to super, whose default returns false.
        return super.onOptionsItemSelected(item);
    }
}
