/*
 * Sends an invitation: the user enters a name and email, which may be prefilled from a contact
 * chosen in SelectContactActivity. Send validates the fields and the network, then AsynInvite
 * POSTs the login token, name and email to the server. The click handler sets str_name and
 * str_email first, and the background step reads them. On a "200" reply the members screen is
 * restarted and this one closes; otherwise the server's message is shown and the user can edit and
 * retry. Opening the contact picker first requires the READ_CONTACTS permission, asked for here
 * when missing.
 */
package com.brilenix.application.inviteuser;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invites a user by name and email; the server adds a pending invite. The fields start with the
 * phone contact SelectContactActivity picked, handed over through Sessiondata.
 */
public class AddInviteActivity extends AppCompatActivity {

    /**
     * responseServer carries the reply from doInBackground to onPostExecute, and is "" after any
     * failure.
     */
    ProgressDialog progressDialog;
    String responseServer = "";
    EditText edt_name, edt_email;
    String str_name, str_email;
    /**
     * Login token sent with each invite, read once in onCreate.
     */
    String Token_ID = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_invite_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        // setSupportActionBar must come before getSupportActionBar, which returns null until a bar
        // is set.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Invite User");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The token saved at login; with none saved the invite is sent with an empty tokenId.
        SharedPreferences loginstatus = getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE);
        Token_ID = loginstatus.getString("token", "");

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_email = (EditText) findViewById(R.id.edt_email);
        TextView txt_contact = (TextView) findViewById(R.id.txt_contact);
        Button btn_send = (Button) findViewById(R.id.btn_send);

        // A picked contact fills the fields once and is then cleared, so the next invite starts
        // empty.
        edt_name.setText(Sessiondata.getInstance().getSelect_contact_name());
        edt_email.setText(Sessiondata.getInstance().getSelect_contact_email());
        Sessiondata.getInstance().setSelect_contact_name("");
        Sessiondata.getInstance().setSelect_contact_email("");

        // SelectContactActivity reads the phone's contacts, so it opens once that is allowed.
        txt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(AddInviteActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(AddInviteActivity.this, SelectContactActivity.class));
                } else {
                    // Request code 1; the answer arrives in onRequestPermissionsResult, which does
                    // not check the code.
                    ActivityCompat.requestPermissions(AddInviteActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                }
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so a field of only spaces counts as empty, and the trimmed
                // text is what gets sent.
                str_name = edt_name.getText().toString().trim();
                str_email = edt_email.getText().toString().trim();
                if (str_name.isEmpty()) {
                    Toast.makeText(AddInviteActivity.this, "Please enter the name !", Toast.LENGTH_LONG).show();
                } else if (str_email.isEmpty()) {
                    Toast.makeText(AddInviteActivity.this, "Please enter the email !", Toast.LENGTH_LONG).show();
                } else if (checkInternetConenction()) {
                    // str_name and str_email were set just above, before the task reads them on
                    // its background thread.
                    new AsynInvite().execute();
                } else {
                    Toast.makeText(AddInviteActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted; a denial does nothing, and the
        // user can tap again to be asked again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(AddInviteActivity.this, SelectContactActivity.class));
        }
    }

    private boolean checkInternetConenction() {
        // getActiveNetworkInfo() returns null when there is no default network.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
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

    public class AsynInvite extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Not cancellable by the user; onPostExecute dismisses it whatever the outcome.
            progressDialog = new ProgressDialog(AddInviteActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            data.put("name", str_name);
            data.put("email", str_email);
            try {
                // Read and connect timeouts are 15 seconds each; a timeout ends in the catch below
                // with an empty reply.
                URL url = new URL(API_CONSTANT.URL + "/Rest/inviteSubmit");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                // The body is closed before getResponseCode(), which sends the request and waits
                // for the status.
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line overwrites the previous one, so only the last line of the reply is
                    // kept.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    // A non-200 status, like any exception, leaves "", which onPostExecute reports
                    // with the shared Sessiondata message.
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
            progressDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(AddInviteActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Invite_save", "" + responseServer);
                try {
                    // Non-JSON text or a missing status_code or statusMessage throws
                    // JSONException, which is reported like an empty reply.
                    JSONObject jobj = new JSONObject(responseServer);
                    String status_code = jobj.getString("status_code");
                    String statusMessage = jobj.getString("statusMessage");
                    // The members screen loads its list when it starts, so a new one shows the
                    // pending invite.
                    if (status_code.equalsIgnoreCase("200")) {
                        Intent intent = new Intent(AddInviteActivity.this, InviteUserActivity.class);
                        // With CLEAR_TOP, an InviteUserActivity already in the task has everything
                        // above it cleared and is started again, and finish() also closes this
                        // screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    // The server's message is shown for every code, including after finish() on
                    // success.
                    Toast.makeText(AddInviteActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddInviteActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
