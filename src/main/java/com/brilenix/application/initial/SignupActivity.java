/*
 * Drives a combined login and account-creation screen. The intent extra "key" picks the mode, and
 * the main button's text carries that mode into its click handler. The handler validates the
 * fields, saves or clears the remember-me credentials and, when a network is up, starts one of two
 * AsyncTasks that POST a URL-encoded form to the REST API. Each task keeps the raw reply in an
 * activity field and parses it as JSON on the UI thread. On success it saves the user profile and
 * module flags to a second preferences file and to the Sessiondata singleton, then opens
 * UpdateDash. A local broadcast receiver, registered in onResume and removed in onPause, keeps the
 * Firebase registration id in device_id, which both requests send as android_id.
 */
package com.brilenix.application.initial;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.object.LoginObject;
import com.brilenix.application.object.ModuleObject;
import com.brilenix.application.others.ProgressBar;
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
 * Holds the form state in plain fields shared by the click handler and both inner AsyncTasks, so
 * the tasks read whatever str_UserName, str_Password and str_email held when execute was called.
 */
public class SignupActivity extends AppCompatActivity {

    Button login;
    LinearLayout layout_name, layout_forget;
    EditText edt_user, edt_pass, edt_email;
    /**
     * responseServer and responseServer_signup keep the last reply body of the login and signup
     * requests; an empty string marks failure, a timeout or a non-200 HTTP code. device_id starts
     * empty and is filled only from a stored Firebase registration id.
     */
    String str_UserName, str_Password, str_email, responseServer = "", responseServer_signup = "", device_id = "";
    LinearLayout login_btn_layout, layout_signup, layout_use, layout_us, layout_email;
    TextView forget_password;
    ProgressDialog progressDialog;
    /**
     * The "loginPrefs" file holds the remember-me data: the saveLogin flag plus the username and
     * password that prefill the form.
     */
    SharedPreferences loginPreferences;
    SharedPreferences.Editor loginPrefsEditor;
    /**
     * The "loginPrefs_status" file holds the profile and token written after a successful login or
     * signup.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    ImageView img_back;
    CheckBox remember;
    Boolean saveLogin;
    /**
     * Handles both "registrationComplete" and "pushNotification" local broadcasts; it is
     * registered once per action in onResume.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    /**
     * Binds the views, prefills the credentials, builds the broadcast receiver, sets the mode from
     * the launching intent, then wires the click listeners.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);

        forget_password = (TextView) findViewById(R.id.forget_password);
        layout_name = (LinearLayout) findViewById(R.id.layout_name);
        layout_forget = (LinearLayout) findViewById(R.id.layout_forget);
        login = (Button) findViewById(R.id.btn_login);
        edt_user = (EditText) findViewById(R.id.edt_user);
        edt_pass = (EditText) findViewById(R.id.edt_password);
        edt_email = (EditText) findViewById(R.id.edt_email);
        login_btn_layout = (LinearLayout) findViewById(R.id.login_btn_layout);
        layout_signup = (LinearLayout) findViewById(R.id.layout_signup);
        layout_use = (LinearLayout) findViewById(R.id.layout_use);
        layout_us = (LinearLayout) findViewById(R.id.layout_us);
        layout_email = (LinearLayout) findViewById(R.id.layout_email);
        img_back = (ImageView) findViewById(R.id.img_back);
        remember = (CheckBox) findViewById(R.id.remember);

        //shared preference
        loginPreferences = getSharedPreferences("loginPrefs",
                MODE_PRIVATE);
        loginstatus = getSharedPreferences("loginPrefs_status",
                MODE_PRIVATE);

        // The editors are created once here and reused by the click handler and both tasks; every
        // write block ends with commit, so it is persisted synchronously.
        loginPrefsEditor = loginPreferences.edit();
        loginstatus_editor = loginstatus.edit();

        // The remembered username is put into the email field, because the login branch reads the
        // account name from edt_email.
        saveLogin = loginPreferences.getBoolean("saveLogin", false);
        if (saveLogin == true) {

            edt_email.setText(loginPreferences.getString("username", ""));
            edt_pass.setText(loginPreferences.getString("password", ""));
            remember.setChecked(true);

        } else {
            edt_email.setText("");
            edt_pass.setText("");
        }


        // For "registrationComplete" it subscribes to the "global" topic and reloads the stored
        // registration id into device_id.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // gcm successfully registered
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");
                }
            }
        };

        // With no extras, neither branch runs and the views keep their layout defaults, including
        // the button text that the click handler later tests.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String value = extras.getString("key");
            //The key argument here must match that used in the other activity
            if (value.equalsIgnoreCase("create")) {
                // The button text set here is what the click handler compares with "Login"; any
                // other text, this one included, selects the signup branch.
                login.setText("Create Account");
                layout_email.setVisibility(View.VISIBLE);
                edt_user.setText("");
                edt_pass.setText("");
                edt_email.setText("");
                layout_name.setVisibility(View.VISIBLE);
                forget_password.setVisibility(View.GONE);
                edt_user.requestFocus();
            } else {
                // Login mode hides the name row, so only the email and password fields are used,
                // and the cursor goes to the end of any prefilled email.
                login.setText("Login");
                layout_email.setVisibility(View.VISIBLE);
                layout_name.setVisibility(View.GONE);
                forget_password.setVisibility(View.VISIBLE);
                edt_email.setSelection(edt_email.getText().length());
            }
        }


        // Both the forget-password row and the forget-password link open the same ForgetActivity.
        layout_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(SignupActivity.this, ForgetActivity.class);
                startActivity(in);
            }
        });
        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(SignupActivity.this, ForgetActivity.class);
                startActivity(in);
            }
        });


        // The back image starts LoginActivity without finishing this one, unlike the system back
        // button handled in onBackPressed.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(SignupActivity.this, LoginActivity.class);
                startActivity(in);
            }
        });

        // Picks login or signup from the button's own text, compared without case, so changing
        // that label changes which request is sent.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes device_id from preferences before each attempt, so a registration id
                // that arrived since onCreate is sent; if none is stored, the earlier value is
                // kept, starting with "".
                displayFirebaseRegId();
                if (login.getText().toString().equalsIgnoreCase("Login")) {
                    str_UserName = edt_email.getText().toString();
                    str_Password = edt_pass.getText().toString();
                    // Login checks test for exactly empty text without trimming, so a password of
                    // only spaces is passed on here, while the signup branch trims before
                    // checking.
                    if (str_UserName.equalsIgnoreCase("")) {
                        Toast.makeText(SignupActivity.this, "Please enter email id !", Toast.LENGTH_LONG).show();
                    } else if (str_Password.equalsIgnoreCase("")) {
                        Toast.makeText(SignupActivity.this, "Please enter password !", Toast.LENGTH_LONG).show();
                    } else {
                        // The remember-me choice is saved before the request is sent, so it is
                        // stored even when the login later fails; unchecking clears the saved
                        // username and password.
                        if (remember.isChecked()) {
                            loginPrefsEditor.putBoolean("saveLogin", true);
                            loginPrefsEditor.putString("username", str_UserName);
                            loginPrefsEditor.putString("password", str_Password);
                            loginPrefsEditor.commit();
                        } else {
                            loginPrefsEditor.putBoolean("saveLogin", false);
                            loginPrefsEditor.putString("username", "");
                            loginPrefsEditor.putString("password", "");
                            loginPrefsEditor.commit();
                        }

                        // Skipping the task when offline also skips its progress dialog, so no
                        // spinner is left showing.
                        if (checkInternetConenction()) {
                            new Asynclogin().execute();
                        } else {
                            Toast.makeText(SignupActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // In signup mode the name comes from edt_user and the email from edt_email, so
                    // str_UserName means the display name here but the email in the login branch.
                    str_UserName = edt_user.getText().toString();
                    str_Password = edt_pass.getText().toString();
                    str_email = edt_email.getText().toString();
                    // The empty checks run in the order name, email, password, and only the first
                    // missing field is reported.
                    if (str_UserName.toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(SignupActivity.this, "Please enter the username !", Toast.LENGTH_LONG).show();
                    } else if (str_email.toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(SignupActivity.this, "Please enter the email !", Toast.LENGTH_LONG).show();
                    } else if (str_Password.toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(SignupActivity.this, "Please enter the password !", Toast.LENGTH_LONG).show();
                    } else {
                        // Also checks the email format; on failure it puts error marks on the
                        // fields instead of showing a toast.
                        if (emial_validate_only()) {

                            if (checkInternetConenction()) {
                                new Asyncsignup().execute();
                            } else {
                                Toast.makeText(SignupActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Returns true only when the email field matches Patterns.EMAIL_ADDRESS and the password field
     * is not empty. Both checks always run, so both fields can show errors at once, and the email
     * error is cleared when that field passes.
     */
    public boolean emial_validate_only() {
        boolean valid = true;

        String email = edt_email.getText().toString();
        String password = edt_pass.getText().toString();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edt_email.setError("Enter a valid email address");
            valid = false;
        } else {
            edt_email.setError(null);
        }
        // This only tests for exactly empty text; the password error set here is not cleared when
        // a later attempt passes.
        if (password.isEmpty()) {
            edt_pass.setError("Your password is empty.");

            valid = false;
        }

        return valid;
    }


    /**
     * Builds an application/x-www-form-urlencoded body from the map, in the map's iteration order,
     * which HashMap does not fix.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // The first flag puts "&" only between pairs, never before the first pair or after the
        // last one.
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
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {
            // True only when an active network exists and reports itself connected; a device with
            // no active network returns false rather than failing.
            return true;
        } else {
            return false;
        }

    }

    /**
     * super finishes this activity, then LoginActivity is started on top, so going back always
     * lands on the login screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent in = new Intent(SignupActivity.this, LoginActivity.class);
        startActivity(in);
    }


    /**
     * Sends the signup form to /Rest/gmailSignup. On success it does the same profile and session
     * work as Asynclogin and also saves the credentials for remember-me.
     */
    public class Asyncsignup extends AsyncTask<Void, Void, String> {

        /**
         * Runs on the UI thread before doInBackground; the dialog cannot be cancelled, so it stays
         * up until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            // Stored in the shared progressDialog field, which Asynclogin also assigns, so the
            // last task started owns the field.
            progressDialog = new ProgressDialog(SignupActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setMessage("Logging in...");
            progressDialog.show();


        }

        /**
         * Runs on a worker thread and returns the raw body, or "" for a non-200 code, a timeout or
         * any other exception.
         */
        @Override
        protected String doInBackground(Void... params) {

            // org_name and mobile are always sent empty; android_id is "" unless a Firebase
            // registration id was found earlier.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("name", str_UserName);
            postDataParams.put("org_name", "");
            postDataParams.put("mobile", "");
            postDataParams.put("password", str_Password);
            postDataParams.put("email", str_email);
            postDataParams.put("android_id", device_id);

            HttpURLConnection conn = null;
            try {

                // The endpoint is appended to the base API_CONSTANT.URL.
                URL url = new URL(API_CONSTANT.URL + "/Rest/gmailSignup");
                conn = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds, 15000 = 15 seconds each for connecting and for
                // reading; reaching either ends in the empty-reply path.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                // The whole body is written and the streams closed before getResponseCode, which
                // sends the request and waits for the status.
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                // Only HTTP 200 is read; any other code, even another 2xx, is handled as a failed
                // request.
                int responseCode = conn.getResponseCode();

                // The loop overwrites the field on every line, so only the last line of the body
                // is kept; this works for a reply that is a single line of JSON.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));

                    String line;
                    while ((line = in.readLine()) != null) {

                        responseServer_signup = line;
                    }
                    in.close();
                } else {
                    // Resetting the field matters because it outlives the task and onPostExecute
                    // reads the field, not its result parameter.
                    responseServer_signup = "";
                }

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                // ConnectTimeoutException comes from the Apache HTTP package that Android bundles;
                // both timeout types end with the same empty result as any other exception.
                responseServer_signup = "";

            } catch (Exception e) {
                e.printStackTrace();
                responseServer_signup = "";
            } finally {
                // Disconnecting in finally frees the connection on every path, including after an
                // exception.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The return value equals the field, and onPostExecute reads the field.
            return responseServer_signup;
        }

        /**
         * Runs on the UI thread. It closes the dialogs, then either shows the Sessiondata toast
         * message for an empty reply or parses the JSON.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Both the ProgressBar helper and this task's own dialog are dismissed; Asynclogin
            // dismisses only the dialog.
            ProgressBar.dismiss();
            progressDialog.dismiss();


            // An empty reply shows the generic message from Sessiondata instead of a server
            // message.
            if (responseServer_signup.equalsIgnoreCase("")) {

                Toast.makeText(SignupActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                String jsonArray = responseServer_signup;
                try {
                    // status, status_code and statusMessage must all be present, or getString
                    // throws JSONException and the catch below shows the generic message.
                    JSONObject jsnobject = new JSONObject(jsonArray);
                    String statusvalue = jsnobject.getString("status");
                    String statuscode = jsnobject.getString("status_code");
                    String statusmsg = jsnobject.getString("statusMessage");

                    Log.d("status", "" + statusvalue.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // status_code is compared as text; org.json's getString turns a number into
                    // text, so both "200" and 200 in the JSON match.
                    if (statuscode.equalsIgnoreCase("200")) {

                        // After a successful signup the email, not the display name, is saved as
                        // the remember-me username, so the login form is prefilled with it next
                        // time.
                        loginPrefsEditor.putBoolean("saveLogin", true);
                        loginPrefsEditor.putString("username", str_email);
                        loginPrefsEditor.putString("password", str_Password);
                        loginPrefsEditor.commit();

                        LoginObject loginObject = new LoginObject();
                        ModuleObject moduleObject = new ModuleObject();

                        // Every field read below must exist in the reply; a missing key throws
                        // JSONException part way through, after the token and user id have already
                        // been set in Sessiondata and before anything is committed to preferences.
                        String tokenid = jsnobject.getString("tokenId");

                        Sessiondata.getInstance().setUser_token(tokenid);
                        JSONObject userInfo = jsnobject.getJSONObject("userInfo");
                        String user_name = userInfo.getString("name");
                        String user_mobile = userInfo.getString("user_mobile");
                        String user_id = userInfo.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(user_id);
                        String user_email = userInfo.getString("user_email");
                        String user_profile = userInfo.getString("profile_pic");
                        // Organization data is nested inside userInfo, so the reply must have
                        // userInfo.organization with name and website.
                        JSONObject userorganization = userInfo.getJSONObject("organization");
                        String organization_name = userorganization.getString("name");
                        String website = userorganization.getString("website");

                        String con_campaigns = userInfo.getString("con_campaigns");
                        String con_documents = userInfo.getString("con_documents");
                        String con_invoices = userInfo.getString("con_invoices");
                        String con_leads = userInfo.getString("con_leads");
                        String con_opportunities = userInfo.getString("con_opportunities");
                        String con_orders = userInfo.getString("con_orders");
                        String con_quotes = userInfo.getString("con_quotes");
                        String con_service = userInfo.getString("con_service");
                        String con_tickets = userInfo.getString("con_tickets");
                        String user_designation = userInfo.getString("user_designation");
                        String user_demo = userInfo.getString("demo_data");


                        // The token is stored under both "status" and "token" in the status
                        // preferences.
                        loginstatus_editor.putString("status", tokenid);
                        loginstatus_editor.putString("name", user_name);
                        loginstatus_editor.putString("user_mobile", user_mobile);
                        loginstatus_editor.putString("user_email", user_email);
                        loginstatus_editor.putString("profile_pic", user_profile);
                        loginstatus_editor.putString("organization_name", organization_name);
                        loginstatus_editor.putString("website", website);
                        loginstatus_editor.putString("token", tokenid);
                        loginstatus_editor.putString("userid", user_id);
                        loginstatus_editor.putString("con_campaigns", con_campaigns);
                        loginstatus_editor.putString("con_documents", con_documents);
                        loginstatus_editor.putString("con_invoices", con_invoices);
                        loginstatus_editor.putString("con_leads", con_leads);
                        loginstatus_editor.putString("con_opportunities", con_opportunities);
                        loginstatus_editor.putString("con_orders", con_orders);
                        loginstatus_editor.putString("con_quotes", con_quotes);
                        loginstatus_editor.putString("con_service", con_service);
                        loginstatus_editor.putString("con_tickets", con_tickets);
                        loginstatus_editor.putString("user_designation", user_designation);
                        loginstatus_editor.putString("demo", user_demo);

                        // dashdialog is "0" when the server sent an empty mobile number and "1"
                        // otherwise; the same rule sets LoginObject's user_dash below.
                        if (user_mobile.isEmpty()) {
                            loginstatus_editor.putString("dashdialog", "0");
                        } else {
                            loginstatus_editor.putString("dashdialog", "1");
                        }
                        // A single commit writes all the profile keys together, after every key
                        // has been read from the reply.
                        loginstatus_editor.commit();

                        moduleObject.setModule_Campaigns(con_campaigns);
                        moduleObject.setModule_Document(con_documents);
                        moduleObject.setModule_Invoice(con_invoices);
                        moduleObject.setModule_Leads(con_leads);
                        moduleObject.setModule_Opportunities(con_opportunities);
                        moduleObject.setModule_Orders(con_orders);
                        moduleObject.setModule_Quotes(con_quotes);
                        moduleObject.setModule_Service(con_service);
                        moduleObject.setModule_Tickets(con_tickets);
                        moduleObject.setDemo(user_demo);
                        moduleObject.setDesination(user_designation);


                        loginObject.setUsername(user_name);
                        loginObject.setUser_mobile(user_mobile);
                        loginObject.setUser_email(user_email);
                        loginObject.setUser_organization_name(organization_name);
                        loginObject.setUser_website(website);
                        loginObject.setUser_profile(user_profile);
                        if (user_mobile.isEmpty()) {
                            loginObject.setUser_dash("0");
                        } else {
                            loginObject.setUser_dash("1");
                        }
                        loginObject.setUser_id(user_id);

                        // The same values are kept in memory in the Sessiondata singleton and on
                        // disk in preferences.
                        Sessiondata.getInstance().setLoginObject_session(loginObject);
                        Sessiondata.getInstance().setModuleObject_session(moduleObject);


                        // This activity is not finished, so it stays on the back stack under
                        // UpdateDash.
                        Intent dash = new Intent(SignupActivity.this, UpdateDash.class);

                        startActivity(dash);
                        overridePendingTransition(R.anim.slide_bottom_to_top_enter, R.anim.slide_bottom_to_top_leave);


                        Toast.makeText(SignupActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        // A reply other than 200 clears the session token and shows the server's
                        // statusMessage; the saved preferences stay as they were.
                        Sessiondata.getInstance().setUser_token("");
                        Toast.makeText(SignupActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                        Log.d("error", "" + statusmsg.toString());
                    }


                } catch (JSONException e) {
                    // Malformed JSON or any missing key ends here with the generic Sessiondata
                    // message, and no navigation happens.
                    e.printStackTrace();
                    Toast.makeText(SignupActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }


            }

        }
    }


    /**
     * Sends the login form to /Rest/login. Its reply handling matches Asyncsignup's except that it
     * does not write remember-me data, which the click handler already saved.
     */
    public class Asynclogin extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SignupActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setMessage("Logging in...");
            progressDialog.show();


        }

        /**
         * Runs on a worker thread with the same connection settings and failure rules as the
         * signup request, writing responseServer instead.
         */
        @Override
        protected String doInBackground(Void... params) {

            // str_UserName holds the email text here, because the login branch of the click
            // handler read it from edt_email.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("email", str_UserName);
            postDataParams.put("password", str_Password);
            postDataParams.put("android_id", device_id);

            HttpURLConnection conn = null;
            try {

                // Here too only the last line of a 200 reply is kept, and every failure leaves
                // responseServer as "".
                URL url = new URL(API_CONSTANT.URL + "/Rest/login");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));

                    String line;
                    while ((line = in.readLine()) != null) {

                        responseServer = line;
                    }
                    in.close();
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
            return responseServer;
        }

        /**
         * Runs on the UI thread; like the signup handler it reads the responseServer field instead
         * of the result parameter.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            progressDialog.dismiss();
            // An empty reply means the request failed; the generic Sessiondata message is shown
            // instead of a server message.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(SignupActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                String jsonArray = responseServer;
                LoginObject loginObject = new LoginObject();
                ModuleObject moduleObject = new ModuleObject();
                try {
                    JSONObject jsnobject = new JSONObject(jsonArray);
                    String statusvalue = jsnobject.getString("status");
                    String statuscode = jsnobject.getString("status_code");
                    String statusmsg = jsnobject.getString("statusMessage");


                    Log.d("status", "" + statusvalue.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // Success needs status_code "200" and every userInfo and organization key; one
                    // missing key leads to the JSONException catch.
                    if (statuscode.equalsIgnoreCase("200")) {

                        String tokenid = jsnobject.getString("tokenId");
                        Sessiondata.getInstance().setUser_token(tokenid);
                        JSONObject userInfo = jsnobject.getJSONObject("userInfo");
                        String user_name = userInfo.getString("name");
                        String user_mobile = userInfo.getString("user_mobile");
                        String user_id = userInfo.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(user_id);
                        String user_email = userInfo.getString("user_email");
                        String user_profile = userInfo.getString("profile_pic");
                        JSONObject userorganization = userInfo.getJSONObject("organization");
                        String organization_name = userorganization.getString("name");
                        String website = userorganization.getString("website");

                        String con_campaigns = userInfo.getString("con_campaigns");
                        String con_documents = userInfo.getString("con_documents");
                        String con_invoices = userInfo.getString("con_invoices");
                        String con_leads = userInfo.getString("con_leads");
                        String con_opportunities = userInfo.getString("con_opportunities");
                        String con_orders = userInfo.getString("con_orders");
                        String con_quotes = userInfo.getString("con_quotes");
                        String con_service = userInfo.getString("con_service");
                        String con_tickets = userInfo.getString("con_tickets");
                        String user_designation = userInfo.getString("user_designation");
                        String user_demo = userInfo.getString("demo_data");

                        // The token is written under both "status" and "token", the same key
                        // layout the signup handler uses, so later screens read one format
                        // whichever path was taken.
                        loginstatus_editor.putString("status", tokenid);
                        loginstatus_editor.putString("name", user_name);
                        loginstatus_editor.putString("user_mobile", user_mobile);
                        loginstatus_editor.putString("user_email", user_email);
                        loginstatus_editor.putString("profile_pic", user_profile);
                        loginstatus_editor.putString("organization_name", organization_name);
                        loginstatus_editor.putString("website", website);
                        loginstatus_editor.putString("token", tokenid);
                        loginstatus_editor.putString("userid", user_id);
                        loginstatus_editor.putString("con_campaigns", con_campaigns);
                        loginstatus_editor.putString("con_documents", con_documents);
                        loginstatus_editor.putString("con_invoices", con_invoices);
                        loginstatus_editor.putString("con_leads", con_leads);
                        loginstatus_editor.putString("con_opportunities", con_opportunities);
                        loginstatus_editor.putString("con_orders", con_orders);
                        loginstatus_editor.putString("con_quotes", con_quotes);
                        loginstatus_editor.putString("con_service", con_service);
                        loginstatus_editor.putString("con_tickets", con_tickets);

                        loginstatus_editor.putString("user_designation", user_designation);
                        loginstatus_editor.putString("demo", user_demo);

                        if (user_mobile.isEmpty()) {
                            loginstatus_editor.putString("dashdialog", "0");
                        } else {
                            loginstatus_editor.putString("dashdialog", "1");
                        }
                        loginstatus_editor.commit();

                        moduleObject.setModule_Campaigns(con_campaigns);
                        moduleObject.setModule_Document(con_documents);
                        moduleObject.setModule_Invoice(con_invoices);
                        moduleObject.setModule_Leads(con_leads);
                        moduleObject.setModule_Opportunities(con_opportunities);
                        moduleObject.setModule_Orders(con_orders);
                        moduleObject.setModule_Quotes(con_quotes);
                        moduleObject.setModule_Service(con_service);
                        moduleObject.setModule_Tickets(con_tickets);
                        moduleObject.setDemo(user_demo);
                        moduleObject.setDesination(user_designation);


                        loginObject.setUsername(user_name);
                        loginObject.setUser_mobile(user_mobile);
                        loginObject.setUser_email(user_email);
                        loginObject.setUser_organization_name(organization_name);
                        loginObject.setUser_website(website);
                        loginObject.setUser_profile(user_profile);
                        if (user_mobile.isEmpty()) {
                            loginObject.setUser_dash("0");
                        } else {
                            loginObject.setUser_dash("1");
                        }
                        loginObject.setUser_id(user_id);

                        Sessiondata.getInstance().setLoginObject_session(loginObject);
                        Sessiondata.getInstance().setModuleObject_session(moduleObject);


                        // UpdateDash opens on top of this activity with a bottom-to-top slide
                        // animation.
                        Intent dash = new Intent(SignupActivity.this, UpdateDash.class);
                        startActivity(dash);
                        overridePendingTransition(R.anim.slide_bottom_to_top_enter, R.anim.slide_bottom_to_top_leave);

                        Toast.makeText(SignupActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        // On failure the session token is cleared so that no earlier token stays
                        // in Sessiondata.
                        Sessiondata.getInstance().setUser_token("");
                        Toast.makeText(SignupActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                        Log.d("error", "" + statusmsg.toString());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SignupActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }


            }

        }
    }


    /**
     * Copies the Firebase registration id saved under "regId" in the "ah_firebase" preferences
     * into device_id; a missing or empty value leaves device_id unchanged.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        String regId = pref.getString("regId", null);

        // TextUtils.isEmpty handles both null, when the key is missing, and "", so a blank id
        // never replaces an earlier good one.
        if (!TextUtils.isEmpty(regId)) {
            device_id = regId;
        }
    }

    @Override
    protected void onResume() {
        // The one receiver is registered twice, once per action, while the activity is in the
        // foreground; broadcasts sent while it is paused are not seen.
        super.onResume();

        // register GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    /**
     * Unregisters in onPause to match the registrations in onResume.
     */
    @Override
    protected void onPause() {
        // A single unregisterReceiver call removes the receiver from both action filters
        // registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
}
