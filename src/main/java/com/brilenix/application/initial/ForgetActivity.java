/*
 * Handles a forgotten password: the click handler checks that an email was typed and that a
 * network is up, then starts Asyncforget. The task's steps run in order: onPreExecute shows a
 * spinner on the main thread, doInBackground POSTs the email as a form to the server, and
 * onPostExecute reads the JSON reply and shows its message. The two threads share the activity's
 * fields: str_email is written before the task starts, and responseServer carries the reply from
 * the background step to the main thread. The screen closes only when the reply's status code is
 * "200".
 */
package com.brilenix.application.initial;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Forgotten password: sends the typed email to the server, which mails a new password, and shows
 * the server's reply.
 */
public class ForgetActivity extends AppCompatActivity {

    /**
     * str_email is set by the click handler just before the task starts and is read by
     * doInBackground on another thread; responseServer holds the last reply, or "" after any
     * failure.
     */
    EditText edt_email;
    Button btn_send;
    String str_email, responseServer = "";
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_activity);

        edt_email = (EditText) findViewById(R.id.edt_email);
        btn_send = (Button) findViewById(R.id.btn_send);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an entirely empty field is refused; an address with spaces is sent as
                // typed.
                str_email = edt_email.getText().toString();
                if (str_email.equalsIgnoreCase("")) {
                    Toast.makeText(ForgetActivity.this, "Please enter email id !", Toast.LENGTH_LONG).show();
                } else if (checkInternetConenction()) {
                    new Asyncforget().execute();
                } else {
                    Toast.makeText(ForgetActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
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

    //network checking
    private boolean checkInternetConenction() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo() returns null when there is no default network, so the null check
        // must come first.
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public class Asyncforget extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the user, so only onPostExecute dismisses it.
            progressDialog = new ProgressDialog(ForgetActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setMessage("Sending...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("email", str_email);

            try {

                // Read and connect timeouts are 15 seconds each; a timeout ends in the catch below
                // with an empty reply.
                URL url = new URL(API_CONSTANT.URL + "/Rest/forgetPassword");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(postDataParams));

                // The body is written and closed before getResponseCode(), which sends the request
                // and waits for the status.
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));

                    String line;
                    // Each line overwrites the last, so only the final line is kept; a reply sent
                    // as one line of JSON arrives whole.
                    while ((line = in.readLine()) != null) {

                        responseServer = line;
                    }
                    in.close();
                } else {
                    // A non-200 status, like any exception, leaves "", which onPostExecute treats
                    // as failure.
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
            // This reads the field, which holds the same value doInBackground returned as result.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(ForgetActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                try {
                    // A reply that is not JSON, or lacks any of the three keys, throws
                    // JSONException and shows the shared Sessiondata message instead.
                    JSONObject jsnobject = new JSONObject(responseServer);
                    String statusvalue = jsnobject.getString("status");
                    String statuscode = jsnobject.getString("status_code");
                    String statusmsg = jsnobject.getString("statusMessage");

                    Log.d("status", "" + statusvalue.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    Toast.makeText(ForgetActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    // The code is compared as text; the server's message is shown whatever the
                    // code, but the screen closes only on "200".
                    if (statuscode.equalsIgnoreCase("200")) {
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ForgetActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
