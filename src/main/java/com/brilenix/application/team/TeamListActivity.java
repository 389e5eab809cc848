/*
 * Fetches the organisation's teams when the activity is created and lists each team with its
 * members. onCreate reads the saved token, checks for a network and starts AsynTeamList. Its
 * onPreExecute shows a spinner that can't be dismissed, doInBackground POSTs the token
 * form-encoded to /Rest/listTeam and leaves the reply in responseServer, and onPostExecute parses
 * that JSON on the UI thread into rows for a two-line SimpleAdapter. A network failure, a non-200
 * HTTP code or malformed JSON ends with the Sessiondata toast; a JSON status_code other than "200"
 * shows the server's statusMessage.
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
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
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

/**
 * The organisation's teams with their members. The button opens SelectTeamMembers, which goes on
 * to CreateTeamActivity; that one starts this screen again once the team is made.
 */
public class TeamListActivity extends AppCompatActivity {

    /**
     * Created in onPreExecute and dismissed in onPostExecute, so the task and the activity share
     * it.
     */
    ProgressDialog progressDialog;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes the background
     * result visible to its UI-thread callbacks. It is set to "" on every failure, so
     * onPostExecute can treat empty as an error.
     */
    String responseServer = "";
    /**
     * The token saved at login, or "" if none is stored; it is sent either way.
     */
    String Token_ID = "";
    ListView mListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_list_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Teams");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SharedPreferences loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        Token_ID = loginstatus.getString("token", "");

        mListView = (ListView) findViewById(R.id.list);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TeamListActivity.this, SelectTeamMembers.class));
            }
        });

        // Only a pre-check: with no active network the task never runs and the list stays empty,
        // and a connection that fails later is handled inside the task.
        if (checkInternetConenction()) {
            new AsynTeamList().execute();
        } else {
            Toast.makeText(TeamListActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private boolean checkInternetConenction() {
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a form-encoded body: for example {tokenId=a b} gives "tokenId=a+b", because
     * URLEncoder turns spaces into '+'. Every entry except the first is preceded by '&'.
     * URLEncoder throws on a null key or value, so callers pass non-null strings.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // HashMap iteration order is unspecified, so with more than one key the order in the body
        // is not fixed.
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

    public class AsynTeamList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(TeamListActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so it stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/listTeam");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Allows 15 s to connect and 15 s between reads; either limit running out throws
                // SocketTimeoutException, which is caught below.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The body has to be written before getResponseCode, because asking for the
                // response is what sends the request.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    // A non-200 HTTP status counts as a failure, and its body is not read.
                    responseServer = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            // The returned value is the field itself; onPostExecute reads the field, not its
            // parameter.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before any branch, so the spinner closes on both the success path and the
            // error paths.
            progressDialog.dismiss();
            // Empty means that doInBackground hit a network or HTTP failure.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(TeamListActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Team_list", "" + responseServer);
                try {
                    JSONObject jobj = new JSONObject(responseServer);
                    // getString throws JSONException when status_code is absent, which sends
                    // control to the catch below.
                    String status_code = jobj.getString("status_code");
                    // Compared as text; org.json's getString turns a numeric 200 into "200", so
                    // that form matches as well.
                    if (status_code.equalsIgnoreCase("200")) {
                        // One row per team: its name, and its members' names joined by commas.
                        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                        // Expected shape: {"team":[{"team_name":…,"member":[{"name":…},…]},…]}. A
                        // missing key throws and ends in the generic toast, and no partial list
                        // appears, because the adapter is set only after the loop.
                        JSONArray teams = jobj.getJSONArray("team");
                        for (int i = 0; i < teams.length(); i++) {
                            JSONArray members = teams.getJSONObject(i).getJSONArray("member");
                            StringBuilder names = new StringBuilder();
                            for (int j = 0; j < members.length(); j++) {
                                // Example: members Ann and Bo give "Ann, Bo"; a team with no
                                // members gets an empty second line.
                                names.append(j == 0 ? "" : ", ").append(members.getJSONObject(j).getString("name"));
                            }
                            HashMap<String, String> row = new HashMap<>();
                            row.put("team_name", teams.getJSONObject(i).getString("team_name"));
                            row.put("members", names.toString());
                            rows.add(row);
                        }
                        // The two keys feed text1 (the team name) and text2 (the members) of the
                        // platform's two-line row; an empty team array leaves the list with no
                        // rows.
                        mListView.setAdapter(new SimpleAdapter(TeamListActivity.this, rows, android.R.layout.simple_list_item_2,
                                new String[]{"team_name", "members"}, new int[]{android.R.id.text1, android.R.id.text2}));
                    } else {
                        // statusMessage has to be present too; without it getString throws and the
                        // generic toast is shown instead.
                        Toast.makeText(TeamListActivity.this, jobj.getString("statusMessage"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TeamListActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
