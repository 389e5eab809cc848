/*
 * Lets a signed-in user change their password. The user types the current, new and confirmation
 * passwords, and the button checks them in a fixed order. If all pass and a network is active, an
 * AsyncTask shows a blocking spinner and POSTs the token, old and new password as a form to the
 * userUpdate endpoint. It then reads the JSON reply on the UI thread. A status_code of "200" opens
 * the profile page, and any other code shows the server's message. The values typed in and the
 * server reply are kept in activity fields that the background task reads and writes.
 */
package com.brilenix.application.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ChangePassword extends AppCompatActivity{
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so those two calls must run as a
     * pair.
     */
    ProgressDialog progressDialog;
    String title="Change Password";
    /**
     * Set by doInBackground and read again in onPostExecute, which uses this field rather than its
     * result parameter. The two always hold the same string.
     */
    String responseServer;
    EditText edt_currentpass,edt_newpass,edt_confirm;
    LinearLayout login_btn_layout;
    Button txt_change;
    /**
     * Filled on the button click just before the task starts. doInBackground reads them from the
     * worker thread.
     */
    String str_oldpass,str_newpass,str_confirmpass;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        edt_currentpass = (EditText) findViewById(R.id.edt_currentpass);
        edt_newpass = (EditText) findViewById(R.id.edt_newpass);
        edt_confirm = (EditText) findViewById(R.id.edt_confirm);
        login_btn_layout = (LinearLayout)findViewById(R.id.login_btn_layout);
        txt_change = (Button)findViewById(R.id.txt_change);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Checks run in this order: old password empty, new and confirm differ, new password
        // empty, no network. Only the first failure shows a message. For example, an empty new and
        // confirm pass the match test and are then caught by the empty test.
        txt_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_oldpass = edt_currentpass.getText().toString();
                str_newpass = edt_newpass.getText().toString();
                str_confirmpass = edt_confirm.getText().toString();
                if (str_oldpass.isEmpty()){
                    Toast.makeText(ChangePassword.this, "Please enter old password !",
                            Toast.LENGTH_LONG).show();
                }else {
                    if (!str_newpass.equals(str_confirmpass)){
                        Toast.makeText(ChangePassword.this, "Password doesn't match !",
                                Toast.LENGTH_LONG).show();
                    }else {
                        if (!str_newpass.isEmpty()){
                            if (checkInternetConenction()) {
                                Asyncupdateprofile data = new Asyncupdateprofile();
                                data.execute();
                            } else {
                                Toast.makeText(ChangePassword.this, "No Internet Connection",
                                        Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(ChangePassword.this, "Please enter new password !",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }
        });
    }

    /**
     * Runs the password update off the UI thread. onPreExecute shows the spinner, doInBackground
     * does the HTTP exchange, and onPostExecute reads the reply and reacts to it.
     */
    public  class Asyncupdateprofile extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ChangePassword.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The user cannot dismiss the dialog, so it blocks the screen until onPostExecute
            // closes it.
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setMessage("Updating...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // These three keys are the form fields the endpoint receives. The token comes from the
            // shared session store.
            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", Sessiondata.getInstance().getUser_token());
            params.put("old_password", str_oldpass);
            params.put("new_password", str_newpass);

            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/userUpdate");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Waits up to 15000 ms, or 15 s, each for connecting and reading before an
                // exception leads to an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Writes the form-encoded body, for example
                // tokenId=t&old_password=a&new_password=b, though the field order depends on the
                // HashMap.
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // Only a 200 reply is read. Any other code leaves an empty reply, which
                // onPostExecute shows as the session fallback message.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer = "";
                    // Each line replaces the previous one, so only the last line is kept. A body
                    // of "x" then "{...}" leaves just "{...}".
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer="";
                }
                conn.disconnect();
            }catch (SocketTimeoutException e) {
                responseServer="";
            }catch (ConnectTimeoutException e) {
                responseServer="";
            } catch(Exception e){
                e.printStackTrace();
                responseServer="";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // An empty reply covers every network failure and non-200 HTTP code from
            // doInBackground.
            if (responseServer == null || responseServer.equalsIgnoreCase("")){
                Toast.makeText(ChangePassword.this, Sessiondata.getInstance().getToast_msg(),
                        Toast.LENGTH_LONG).show();
            }else {
                Log.d("login",""+responseServer.toString());
                String resultresponse = responseServer;
                JSONObject json = null;
                try {
                    // getString throws if "status", "status_code" or "statusMessage" is missing.
                    // The catch below then shows the session's message.
                    json = new JSONObject(resultresponse);
                    String status = json.getString("status");
                    String statusCode = json.getString("status_code");
                    String statusMessage = json.getString("statusMessage");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+statusCode.toString());
                    Log.d("statusmsg",""+statusMessage.toString());



                    // status_code is compared as text, so a JSON number 200 also matches because
                    // getString converts it to "200".
                    if (statusCode.equalsIgnoreCase("200")) {

                        Intent i4 = new Intent(ChangePassword.this,ProfilePageActivity.class);
                        startActivity(i4);
                        Toast.makeText(ChangePassword.this, statusMessage,
                                Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(ChangePassword.this, statusMessage,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ChangePassword.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It needs the
     * network-state permission to query the ConnectivityManager.
     */
    private boolean checkInternetConenction() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnected();
    }
    /**
     * Builds an application/x-www-form-urlencoded body by URL-encoding each key and value in UTF-8
     * and joining the pairs with '&'. For example, {"a":"x y"} becomes "a=x+y". Pairs come out in
     * HashMap iteration order.
     */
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

    /**
     * Calls finish after the default back handling, which already finishes this activity when it
     * is at the top of its task.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();


    }

}
