/*
 * Runs the sign-in screen: a user signs in with Google or Facebook through Firebase Auth, the
 * profile is posted to the backend signup endpoint, and a 200 status code stores the returned
 * token and user data in the "loginPrefs_status" preferences and the Sessiondata singleton before
 * UpdateDash opens. The Google path goes from the button through onActivityResult and
 * FirebaseUserAuth to Asyncsignup. The Facebook path goes from the registered callback through a
 * Graph me request and getFacebookData to AsyncsignupFB. Profile values pass between steps in the
 * str_google_* and str_fb_* fields, and both tasks share progressDialog and responseServer_signup.
 * A stored token makes Autologin rebuild the session without a network call and open the
 * dashboard.
 */
package com.brilenix.application.initial;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.object.LoginObject;
import com.brilenix.application.object.ModuleObject;
import com.brilenix.application.sessionManager.Sessiondata;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    TextView txt_logo, txt_logo1, forget_password,signup_text;
    Button login, btn_google, btn_fb, signin_email;
    LinearLayout layout_forget,layout_name,login_btn_layout,layout_signup,layout_use,layout_us,layout_email;
    EditText edt_user, edt_pass, edt_email;
    TextView signup_page,signup_page1;
    ImageView img_back;
    /**
     * A single AnimationSet instance is loaded once in onCreate and started on both layout_us and
     * layout_use by either mode toggle, so any change to it affects both layouts at once.
     */
    AnimationSet versionAnim;
    /**
     * Used as the log tag only on the path where getFacebookData fails to parse the Graph reply.
     */
    public static final String TAG = "MainActivity";

    private static final String EMAIL = "email";
    private FirebaseAuth.AuthStateListener firebaseAuthListner;
    private FirebaseAuth firebaseAuth;

    public GoogleApiClient googleApiClient;
    /**
     * Request code passed to startActivityForResult for the Google sign-in intent.
     * onActivityResult compares against it to pick out the Google reply, while the Facebook reply
     * is routed through callbackManager instead.
     */
    public static final int RequestSignInCode = 7;

    /**
     * Receives every activity result first in onActivityResult, so the Facebook SDK can deliver
     * the LoginResult to the callback registered in onCreate.
     */
    private CallbackManager callbackManager;

    /**
     * loginPreferences holds the saveLogin flag and blank username and password. loginstatus holds
     * the server token under both "status" and "token", plus the profile, dash flag and module
     * values that Autologin reads back on the next launch.
     */
    SharedPreferences loginPreferences,loginstatus;
    SharedPreferences.Editor loginPrefsEditor,loginstatus_editor;
    /**
     * Set by getFacebookData from the Graph reply and read by AsyncsignupFB on its background
     * thread. Starting as empty strings keeps them non-null for getPostDataString, because
     * URLEncoder.encode throws on a null value.
     */
    String str_fb_name = "", str_fb_email = "", str_fb_img = "";
    /**
     * The token is filled in onActivityResult and the other values in FirebaseUserAuth. All of
     * them are set before Asyncsignup starts, and that task reads them on its background thread.
     */
    String str_google_name, str_google_email, str_google_img, str_google_mobile, str_google_token, str_google_android_id;
    /**
     * Replaced with a new dialog by the Google button and by each task's onPreExecute. Every
     * dismissal goes through this field, so only the most recently created dialog is the one that
     * gets dismissed.
     */
    ProgressDialog progressDialog;
    /**
     * Written by whichever signup task runs doInBackground and read back in that task's
     * onPostExecute. An empty string stands for any failure: a non-200 HTTP code, a timeout, or
     * any other exception.
     */
    String responseServer_signup;
    /**
     * Registration id copied from the "ah_firebase" preferences by displayFirebaseRegId. Only
     * Asyncsignup sends it, as android_id; the Facebook path sends an empty value instead.
     */
    String device_id = "";
    // Firebase
    private Firebase myFirebaseRef;

    /**
     * Joined with a space and trimmed into the single name that AsyncsignupFB sends to the
     * backend.
     */
    String str_fb_firstname = "", str_fb_lastname = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Created before LoginManager.registerCallback below, which binds the Facebook login
        // callback to this manager.
        callbackManager = CallbackManager.Factory.create();
        firebaseAuth = FirebaseAuth.getInstance();
        // Added to firebaseAuth in onStart and removed in onStop, so it only receives auth state
        // changes while the activity is visible.
        firebaseAuthListner = new FirebaseAuth.AuthStateListener() {

            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
            }
        };


        // Install the platform's certificate validation on devices below Marshmallow
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            try {
                // A failure here is printed and startup continues, with HttpsURLConnection keeping
                // whatever default socket factory it already had.
                doTrustToCertificates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        txt_logo = (TextView) findViewById(R.id.txt_logo);
        txt_logo1 = (TextView) findViewById(R.id.txt_logo1);
        // createFromAsset throws a runtime exception if the font asset cannot be found, which
        // would stop onCreate at this point.
        Typeface plain = Typeface.createFromAsset(getAssets(),"constance.ttf");
        txt_logo.setTypeface(plain);
        txt_logo1.setTypeface(plain);

        forget_password = (TextView) findViewById(R.id.forget_password);
        signup_text = (TextView) findViewById(R.id.signup_text);
        layout_forget = (LinearLayout) findViewById(R.id.layout_forget);
        layout_name = (LinearLayout) findViewById(R.id.layout_name);
        login = (Button) findViewById(R.id.btn_login);
        btn_google = (Button) findViewById(R.id.btn_google);
        btn_fb = (Button) findViewById(R.id.btn_fb);
        signin_email = (Button) findViewById(R.id.signin_email);
        signup_page = (TextView) findViewById(R.id.signup_page);
        signup_page1 = (TextView) findViewById(R.id.signup_page1);

        edt_user = (EditText) findViewById(R.id.edt_user);
        edt_pass = (EditText) findViewById(R.id.edt_password);
        edt_email = (EditText) findViewById(R.id.edt_email);
        login_btn_layout = (LinearLayout) findViewById(R.id.login_btn_layout);
        layout_signup = (LinearLayout) findViewById(R.id.layout_signup);
        layout_use = (LinearLayout) findViewById(R.id.layout_use);
        layout_us = (LinearLayout) findViewById(R.id.layout_us);
        layout_email = (LinearLayout) findViewById(R.id.layout_email);
        img_back = (ImageView) findViewById(R.id.img_back);

// Remember Login
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // A separate file from loginPrefs. A non-empty "status" value in it is the only thing
        // Autologin treats as a signed-in user.
        loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);

        loginPrefsEditor = loginPreferences.edit();
        loginstatus_editor = loginstatus.edit();

        // Registered in onResume for the "registrationComplete" and "pushNotification" actions, so
        // getAction returns one of those two here. On registrationComplete it subscribes to the
        // "global" topic and refreshes device_id from preferences.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                }
            }
        };

        // Runs before the Google client and the button listeners are set up. It only starts
        // UpdateDash and does not finish this activity, so the rest of onCreate still runs and
        // LoginActivity stays beneath the dashboard.
        Autologin();

        // requestIdToken with the web client id makes the signed-in account carry an ID token.
        // FirebaseUserAuth turns that token into a Firebase credential, and Asyncsignup sends it
        // as gtoken. requestEmail and requestProfile supply the email, name and photo.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        // The client must exist before the Google button starts a sign-in intent and before
        // UserSignOutFunction signs out of Google.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(LoginActivity.this, new GoogleApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {


                    }
                } ) .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();
        // The cast requires R.anim.popup_in_dialog to load as an AnimationSet; any other root type
        // throws ClassCastException here, during onCreate.
        versionAnim = (AnimationSet) OptAnimationLoader.loadAnimation(LoginActivity.this, R.anim.popup_in_dialog);


        btn_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the public_profile, user_friends and email read permissions. The
                // outcome returns through onActivityResult to the callback registered next.
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "user_friends", "email"));
            }
        });
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Firebase sign-in with the Facebook token and the Graph request below run
                // independently. The backend signup starts from the Graph reply and does not wait
                // for the Firebase result.
                handleFacebookAccessToken(loginResult.getAccessToken());
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the Graph request returned no user data. In that
                        // case no signup is started and no message is shown.
                        if (object != null) {
                            getFacebookData(object);
                            new AsyncsignupFB().execute();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Asks Graph for the fields that getFacebookData reads. Only id, first_name,
                // last_name and email feed the backend request; gender, birthday and location end
                // up only in the returned Bundle.
                parameters.putString("fields", "id,first_name,last_name,email,gender,birthday,location");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });


        // The text of signup_page holds the mode state. "Sign up" means the screen is in login
        // mode, and a click switches to signup mode; any other text switches back. In signup mode
        // signup_page is hidden, so its own listener cannot fire until this one switches back. The
        // same body is repeated in the signup_page listener below, so both must be changed
        // together.
        layout_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: starting from "Sign up", a click sets the label to "Login.", so the
                // next click takes the else branch, restores "Sign up", hides the name row and
                // shows forget_password again.
                if(signup_page.getText().toString().equalsIgnoreCase("Sign up")) {
                    layout_us.startAnimation(versionAnim);
                    layout_use.startAnimation(versionAnim);
                    signup_page.setText("Login.");
                    signup_page1.setText("Already registred !");
                    signup_page.setVisibility(View.GONE);
                    signup_page1.setVisibility(View.GONE);
                    login.setText("Signup");
                    layout_email.setVisibility(View.VISIBLE);
                    forget_password.setVisibility(View.GONE);
                    // The fields are cleared only when entering signup mode. Switching back keeps
                    // what was typed and moves the cursor in edt_email to the end of its text.
                    edt_user.setText("");
                    edt_pass.setText("");
                    edt_email.setText("");
                    img_back.setVisibility(View.VISIBLE);
                    layout_name.setVisibility(View.VISIBLE);
                    edt_user.requestFocus();
                }
                else{
                    layout_us.startAnimation(versionAnim);
                    layout_use.startAnimation(versionAnim);
                    signup_page.setVisibility(View.VISIBLE);
                    signup_page1.setVisibility(View.VISIBLE);
                    signup_page.setText("Sign up");
                    signup_page1.setText("Not a member ?");
                    login.setText("Login");
                    layout_email.setVisibility(View.VISIBLE);
                    forget_password.setVisibility(View.VISIBLE);
                    img_back.setVisibility(View.GONE);
                    layout_name.setVisibility(View.GONE);
                    edt_email.setSelection(edt_email.getText().length());
                }
            }
        });

        // Same toggle as layout_signup. Once a toggle has run, signup_page is visible only while
        // its text reads "Sign up", so in practice a click here enters signup mode.
        signup_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(signup_page.getText().toString().equalsIgnoreCase("Sign up")) {
                    layout_us.startAnimation(versionAnim);
                    layout_use.startAnimation(versionAnim);
                    signup_page.setText("Login.");
                    signup_page1.setText("Already registred !");
                    signup_page.setVisibility(View.GONE);
                    signup_page1.setVisibility(View.GONE);
                    login.setText("Signup");
                    layout_email.setVisibility(View.VISIBLE);
                    forget_password.setVisibility(View.GONE);
                    edt_user.setText("");
                    edt_pass.setText("");
                    edt_email.setText("");
                    img_back.setVisibility(View.VISIBLE);
                    layout_name.setVisibility(View.VISIBLE);
                    edt_user.requestFocus();
                }
                else{
                    layout_us.startAnimation(versionAnim);
                    layout_use.startAnimation(versionAnim);
                    signup_page.setVisibility(View.VISIBLE);
                    signup_page1.setVisibility(View.VISIBLE);
                    signup_page.setText("Sign up");
                    signup_page1.setText("Not a member ?");
                    login.setText("Login");
                    layout_email.setVisibility(View.VISIBLE);
                    forget_password.setVisibility(View.VISIBLE);
                    img_back.setVisibility(View.GONE);
                    layout_name.setVisibility(View.GONE);
                    edt_email.setSelection(edt_email.getText().length());
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens UpdateDash directly. This listener does not read or send the username,
                // password or email fields.
                Intent in = new Intent(LoginActivity.this, UpdateDash.class);
                startActivity(in);
                overridePendingTransition(R.anim.slide_bottom_to_top_enter, R.anim.slide_bottom_to_top_leave);
            }
        });



        btn_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The non-cancelable spinner is shown before the Google intent starts. It is
                // dismissed in onActivityResult when sign-in fails, or in FirebaseUserAuth when it
                // succeeds.
                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                // Refreshes device_id from stored preferences so that Asyncsignup can send the
                // registration id as android_id.
                displayFirebaseRegId();
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, RequestSignInCode);
            }
        });


        signin_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both entry points open SignupActivity and differ only in the "key" extra, which
                // is "email" here and "create" in the signup_text listener.
                Intent i = new Intent(getApplicationContext(), SignupActivity.class);
                i.putExtra("key", "email");
                startActivity(i);
            }
        });

        signup_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), SignupActivity.class);
                i.putExtra("key", "create");
                startActivity(i);
            }
        });






    }

    /**
     * Initialising the factory with a null KeyStore loads the platform's default trust store. The
     * resulting context becomes the default socket factory for every HttpsURLConnection opened
     * afterwards in this process, including the signup requests whenever API_CONSTANT.URL uses
     * https.
     */
    public void doTrustToCertificates() throws Exception {

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        TrustManager[] trustManagers = tmf.getTrustManagers();

        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, trustManagers, new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }




    @Override
    public void onBackPressed() {


        // super.onBackPressed runs first. Any dialog is then dismissed. From API 16 finishAffinity
        // closes this activity and the ones below it in the task that share its affinity; on older
        // versions only this activity finishes. Both branches use the same slide transition.
        super.onBackPressed();
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
            overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
        }
        else
        {
            finish();
            overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
        }


    }

    /**
     * Restores a session saved by an earlier successful signup. The only check is a non-empty
     * "status" token, and no request confirms it with the server. The restored values go into new
     * LoginObject and ModuleObject instances, which are placed in Sessiondata together with the
     * token and user id before UpdateDash starts.
     */
    private void Autologin(){

        String status = loginstatus.getString("status", "");


        if(!status.equalsIgnoreCase("")){

            LoginObject loginObject = new LoginObject();
            ModuleObject moduleObject = new ModuleObject();
            String name = loginstatus.getString("name", "");
            String user_mobile = loginstatus.getString("user_mobile", "");
            String user_id = loginstatus.getString("userid", "");
            String dash;


            // The default for a missing dash flag depends on the mobile. With an empty stored
            // mobile, a missing "dashdialog" reads as "0"; otherwise it reads as "". Example:
            // mobile "" with no dashdialog key gives "0".
            if(user_mobile.isEmpty()){
                dash = loginstatus.getString("dashdialog","0");
            }
            else
            {
                dash = loginstatus.getString("dashdialog","");
            }






            String user_email  = loginstatus.getString("user_email", "");
            String profile_pic  = loginstatus.getString("profile_pic", "");
            String organization_name = loginstatus.getString("organization_name", "");
            String website     = loginstatus.getString("website", "");

            // Reads the same "userid" key as user_id above. One copy goes into LoginObject and the
            // other into Sessiondata.setLogin_userid.
            String userid = loginstatus.getString("userid", "");
            String con_campaigns = loginstatus.getString("con_campaigns", "");
            String con_documents = loginstatus.getString("con_documents", "");
            String con_invoices = loginstatus.getString("con_invoices", "");
            String con_leads = loginstatus.getString("con_leads", "");
            String con_opportunities = loginstatus.getString("con_opportunities", "");
            String con_orders = loginstatus.getString("con_orders", "");
            String con_quotes = loginstatus.getString("con_quotes", "");
            String con_service = loginstatus.getString("con_service", "");
            String con_tickets = loginstatus.getString("con_tickets", "");
            String demo = loginstatus.getString("demo", "");
            String user_designation = loginstatus.getString("user_designation", "");




            loginObject.setUsername(name);
            loginObject.setUser_mobile(user_mobile);
            loginObject.setUser_email(user_email);
            loginObject.setUser_organization_name(organization_name);
            loginObject.setUser_website(website);
            loginObject.setUser_profile(profile_pic);
            loginObject.setUser_id(user_id);
            loginObject.setUser_dash(dash);

            moduleObject.setModule_Campaigns(con_campaigns);
            moduleObject.setModule_Document(con_documents);
            moduleObject.setModule_Invoice(con_invoices);
            moduleObject.setModule_Leads(con_leads);
            moduleObject.setModule_Opportunities(con_opportunities);
            moduleObject.setModule_Orders(con_orders);
            moduleObject.setModule_Quotes(con_quotes);
            moduleObject.setModule_Service(con_service);
            moduleObject.setModule_Tickets(con_tickets);
            moduleObject.setDemo(demo);

            moduleObject.setDesination(user_designation);

            Sessiondata.getInstance().setLoginObject_session(loginObject);
            Sessiondata.getInstance().setModuleObject_session(moduleObject);
            Sessiondata.getInstance().setUser_token(status);
            Sessiondata.getInstance().setLogin_userid(userid);

            Intent intent = new Intent(LoginActivity.this, UpdateDash.class);
            // Starts the dashboard without the slide transition that the signup success paths
            // apply.
            startActivity(intent);

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the Facebook SDK sees every result, including the Facebook login
        // result that reaches the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == RequestSignInCode) {
            // data is the Google sign-in reply. A cancelled or failed sign-in gives an
            // unsuccessful result, and then the spinner shown by the Google button is dismissed
            // with no message.
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (googleSignInResult.isSuccess()) {
                GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();
                // The ID token is kept for the gtoken parameter of Asyncsignup before Firebase
                // sign-in starts.
                str_google_token = googleSignInAccount.getIdToken();
                FirebaseUserAuth(googleSignInAccount);
            } else {
                progressDialog.dismiss();
            }
        }
    }

    public void FirebaseUserAuth(GoogleSignInAccount googleSignInAccount) {

        // The Google ID token becomes a Firebase credential. Null is passed for the access token,
        // so the credential carries only the ID token.
        AuthCredential authCredential = GoogleAuthProvider.getCredential(googleSignInAccount.getIdToken(), null);

        // The spinner is dismissed before Firebase sign-in completes. Asyncsignup's onPreExecute
        // shows a new one later, so no dialog is visible while Firebase works.
        progressDialog.dismiss();
        firebaseAuth.signInWithCredential(authCredential)
                .addOnCompleteListener(LoginActivity.this, new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {

                        if (task.isSuccessful()) {
                            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                            // Name, email and photo are read from the Firebase user, not from the
                            // Google account. The mobile is always sent empty on this path.
                            str_google_name = firebaseUser.getDisplayName().toString();
                            str_google_mobile = "";
                            str_google_email = firebaseUser.getEmail().toString();
                            str_google_android_id = "12345";
                            // String.valueOf on a null photo Uri returns the text "null", which
                            // the next check turns into an empty string. Example: a user with no
                            // photo ends up with img = "".
                            str_google_img = String.valueOf(firebaseUser.getPhotoUrl());
                            if(str_google_img.equalsIgnoreCase("null"))
                            {
                                str_google_img = "";
                            }

                            // Only the backend call is guarded by the connectivity check. When the
                            // check fails, a toast is shown and the Firebase user stays signed in.
                            if(checkInternetConenction()) {
                                // Each attempt creates a new task instance, because an AsyncTask
                                // instance can be executed only once.
                                new Asyncsignup().execute();
                            }
                            else
                            {
                                Toast.makeText(LoginActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A Firebase sign-in failure only shows a toast; no sign-out happens
                            // here.
                            Toast.makeText(LoginActivity.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                        }

                    }


                });


    }


    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            // The first flag skips the separator before the opening pair, so n pairs give n-1
            // ampersands and an empty map gives an empty string.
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


    //Server
    public class Asyncsignup extends AsyncTask<Void, Void, String>
    {

        /**
         * Runs on the main thread before doInBackground. It replaces progressDialog with a new
         * non-cancelable spinner, which onPostExecute dismisses.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setMessage("Logging...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Reads the profile fields filled by FirebaseUserAuth and the token saved in
            // onActivityResult. org_name and password are always sent empty.
            String name = str_google_name;
            String org_name = "";
            String mobile = str_google_mobile;
            String password = "";
            String email =  str_google_email;
            String android_id = device_id;
            String gmail_token = str_google_token;
            String img = str_google_img;


            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("name",name);
            stringStringHashMap.put("org_name",org_name);
            stringStringHashMap.put("mobile",mobile);
            stringStringHashMap.put("password",password);
            stringStringHashMap.put("email",email);
            stringStringHashMap.put("android_id",android_id);
            stringStringHashMap.put("gtoken",gmail_token);
            stringStringHashMap.put("img",img);

            try {

                // The Google and Facebook paths both post to /Rest/gmailSignup. This task sends
                // the Google ID token and device_id, while AsyncsignupFB sends both of them empty.
                URL url = new URL(API_CONSTANT.URL + "/Rest/gmailSignup");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15000 ms. Reaching either one lands in the catch blocks below
                // and yields an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                // The body is fully written and both streams are closed before getResponseCode
                // waits for the server's reply.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(stringStringHashMap));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // Only HTTP 200 is read. Every other status code is handled like a failure and
                // produces an empty response.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // No charset is given, so the reply is decoded with the platform default
                    // charset.
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    responseServer_signup = "";
                    // Each line overwrites the one before, so only the last line of the body is
                    // kept. The reply is therefore expected as a single line of JSON.
                    while ((line = br.readLine()) != null) {
                        responseServer_signup = line;
                    }
                    br.close();
                } else {
                    responseServer_signup = "";
                }
                conn.disconnect();

            }
            catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_signup = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_signup = "";
            }

            // Returns the shared field. onPostExecute reads the field again rather than its
            // argument, and both hold the same value.
            return responseServer_signup;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty response covers timeouts, non-200 codes and exceptions alike. The user is
            // signed out of Firebase and Google, and the toast text comes from
            // Sessiondata.getToast_msg.
            progressDialog.dismiss();
            if(responseServer_signup.equalsIgnoreCase(""))
            {

                UserSignOutFunction();

                Toast.makeText(LoginActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else
            {
                String responseServer_update = responseServer_signup;
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(responseServer_update);

                    // status, status_code and statusMessage must all be present. status is only
                    // logged; the branch below depends only on status_code.
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    String statusmsg = jsonObject.getString("statusMessage");

                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+statuscode.toString());
                    Log.d("statusmsg",""+statusmsg.toString());

                    // The status code is compared as a string. If any key read below is missing,
                    // JSONException signs out, clears the token and shows a message. No screen
                    // opens.
                    if (statuscode.equalsIgnoreCase("200"))
                    {
                        // Marks the login as saved but with blank credentials, since social
                        // sign-in keeps no username or password here.
                        loginPrefsEditor.putBoolean("saveLogin", true);
                        loginPrefsEditor.putString("username", "");
                        loginPrefsEditor.putString("password", "");
                        loginPrefsEditor.commit();

                        LoginObject loginObject = new LoginObject();
                        ModuleObject moduleObject = new ModuleObject();

                        // The token is put in Sessiondata before the rest of userInfo is parsed.
                        // If a later read throws JSONException, the catch block clears it again.
                        String token = jsonObject.getString("tokenId");
                        Sessiondata.getInstance().setUser_token(token);
                        JSONObject userInfo = jsonObject.getJSONObject("userInfo");

                        String name = userInfo.getString("name");
                        String  user_mobile   = userInfo.getString("user_mobile");
                        String user_id     = userInfo.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(user_id);
                        String user_email  = userInfo.getString("user_email");
                        String profile_pic  = userInfo.getString("profile_pic");
                        // organization is a nested object inside userInfo. Its name and website
                        // become the user's organization fields.
                        JSONObject organisation = userInfo.getJSONObject("organization");
                        String organization_name = organisation.getString("name");
                        String website     = organisation.getString("website");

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
                        String demo = userInfo.getString("demo_data");


                        // The token is saved under both "status" and "token". Autologin uses
                        // "status" both as its signed-in check and as the token it restores.
                        loginstatus_editor.putString("status",token);
                        loginstatus_editor.putString("name",name);
                        loginstatus_editor.putString("user_mobile",user_mobile);
                        loginstatus_editor.putString("user_email",user_email);
                        loginstatus_editor.putString("profile_pic",profile_pic);
                        loginstatus_editor.putString("organization_name",organization_name);
                        loginstatus_editor.putString("website",website);
                        loginstatus_editor.putString("token",token);
                        loginstatus_editor.putString("userid",user_id);

                        loginstatus_editor.putString("con_campaigns",con_campaigns);
                        loginstatus_editor.putString("con_documents",con_documents);
                        loginstatus_editor.putString("con_invoices",con_invoices);
                        loginstatus_editor.putString("con_leads",con_leads);
                        loginstatus_editor.putString("con_opportunities",con_opportunities);
                        loginstatus_editor.putString("con_orders",con_orders);
                        loginstatus_editor.putString("con_quotes",con_quotes);
                        loginstatus_editor.putString("con_service",con_service);
                        loginstatus_editor.putString("con_tickets",con_tickets);

                        loginstatus_editor.putString("user_designation",user_designation);
                        loginstatus_editor.putString("demo",demo);

                        // dashdialog is "0" for an empty mobile and "1" otherwise, and loginObject
                        // gets the same value below. Example: user_mobile "" gives "0" in both
                        // places, while any non-empty mobile gives "1".
                        if(user_mobile.isEmpty()){
                            loginstatus_editor.putString("dashdialog","0");
                        }
                        else
                        {
                            loginstatus_editor.putString("dashdialog","1");
                        }


                        // commit writes synchronously, so the values are stored before UpdateDash
                        // starts and Autologin can find them on the next launch.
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
                        moduleObject.setDemo(demo);
                        moduleObject.setDesination(user_designation);

                        loginObject.setUsername(name);
                        loginObject.setUser_mobile(user_mobile);
                        loginObject.setUser_email(user_email);
                        loginObject.setUser_organization_name(organization_name);
                        loginObject.setUser_website(website);
                        loginObject.setUser_profile(profile_pic);

                        if(user_mobile.isEmpty()){
                            loginObject.setUser_dash("0");
                        }
                        else
                        {
                            loginObject.setUser_dash("1");
                        }
                        loginObject.setUser_id(user_id);

                        Sessiondata.getInstance().setLoginObject_session(loginObject);
                        Sessiondata.getInstance().setModuleObject_session(moduleObject);

                        // The toast shows the server's statusMessage after the dashboard starts.
                        // This activity is not finished, so it remains below UpdateDash.
                        Intent intent = new Intent(LoginActivity.this, UpdateDash.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_bottom_to_top_enter, R.anim.slide_bottom_to_top_leave);
                        Toast.makeText(LoginActivity.this,statusmsg,Toast.LENGTH_LONG).show();

                    }
                    else {
                        // A non-200 code signs out of Firebase and Google, clears the session
                        // token and shows the server message. Preferences are not touched, so any
                        // session stored earlier is kept.
                        UserSignOutFunction();
                        Sessiondata.getInstance().setUser_token("");
                        Toast.makeText(LoginActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                        Log.d("error",""+statusmsg.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    UserSignOutFunction();
                    Sessiondata.getInstance().setUser_token("");
                    Toast.makeText(LoginActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
                }

            }
        }
    }


    /**
     * Uses the same request and response handling as Asyncsignup for the Facebook path. The
     * differences: the name is built from first and last name, and mobile, android_id and gtoken
     * are sent empty. None of its failure paths calls UserSignOutFunction. A non-200 code clears
     * the session token, while an empty response or a JSONException only shows the Sessiondata
     * message.
     */
    public class AsyncsignupFB extends AsyncTask<Void, Void, String>
    {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setMessage("Logging...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Example: first_name "Ann" with no last_name gives "Ann ", trimmed to "Ann". Both
            // names empty gives an empty name.
            String name = (str_fb_firstname + " " + str_fb_lastname).trim();
            String org_name = "";
            String mobile = "";
            String password = "";
            String email =  str_fb_email;
            String android_id = "";
            String gmail_token = "";
            // str_fb_img is the Graph picture URL built in getFacebookData.
            String img = str_fb_img;


            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("name",name);
            stringStringHashMap.put("org_name",org_name);
            stringStringHashMap.put("mobile",mobile);
            stringStringHashMap.put("password",password);
            stringStringHashMap.put("email",email);
            stringStringHashMap.put("android_id",android_id);
            stringStringHashMap.put("gtoken",gmail_token);
            stringStringHashMap.put("img",img);

            try {

                // Posts to the same endpoint as Asyncsignup, with identical timeouts and the same
                // rule that only the last line of a 200 reply is kept.
                URL url = new URL(API_CONSTANT.URL + "/Rest/gmailSignup");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(stringStringHashMap));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    responseServer_signup = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_signup = line;
                    }
                    br.close();
                } else {
                    responseServer_signup = "";
                }
                conn.disconnect();

            }
            catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_signup = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_signup = "";
            }

            return responseServer_signup;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if(responseServer_signup.equalsIgnoreCase(""))
            {
                Toast.makeText(LoginActivity.this,Sessiondata.getInstance().getToast_msg(),Toast.LENGTH_LONG).show();
            }
            else
            {
                String responseServer_update = responseServer_signup;
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(responseServer_update);

                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    String statusmsg = jsonObject.getString("statusMessage");

                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+statuscode.toString());
                    Log.d("statusmsg",""+statusmsg.toString());

                    // Success handling matches Asyncsignup step for step: the token, profile and
                    // module flags go to loginPrefs_status and Sessiondata, and then UpdateDash
                    // opens.
                    if (statuscode.equalsIgnoreCase("200"))
                    {
                        loginPrefsEditor.putBoolean("saveLogin", true);
                        loginPrefsEditor.putString("username", "");
                        loginPrefsEditor.putString("password", "");
                        loginPrefsEditor.commit();

                        LoginObject loginObject = new LoginObject();
                        ModuleObject moduleObject = new ModuleObject();

                        String token = jsonObject.getString("tokenId");
                        Sessiondata.getInstance().setUser_token(token);
                        JSONObject userInfo = jsonObject.getJSONObject("userInfo");

                        String name = userInfo.getString("name");
                        String  user_mobile   = userInfo.getString("user_mobile");
                        String user_id     = userInfo.getString("user_id");
                        Sessiondata.getInstance().setLogin_userid(user_id);
                        String user_email  = userInfo.getString("user_email");
                        String profile_pic  = userInfo.getString("profile_pic");
                        JSONObject organisation = userInfo.getJSONObject("organization");
                        String organization_name = organisation.getString("name");
                        String website     = organisation.getString("website");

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
                        String demo = userInfo.getString("demo_data");


                        loginstatus_editor.putString("status",token);
                        loginstatus_editor.putString("name",name);
                        loginstatus_editor.putString("user_mobile",user_mobile);
                        loginstatus_editor.putString("user_email",user_email);
                        loginstatus_editor.putString("profile_pic",profile_pic);
                        loginstatus_editor.putString("organization_name",organization_name);
                        loginstatus_editor.putString("website",website);
                        loginstatus_editor.putString("token",token);
                        loginstatus_editor.putString("userid",user_id);

                        loginstatus_editor.putString("con_campaigns",con_campaigns);
                        loginstatus_editor.putString("con_documents",con_documents);
                        loginstatus_editor.putString("con_invoices",con_invoices);
                        loginstatus_editor.putString("con_leads",con_leads);
                        loginstatus_editor.putString("con_opportunities",con_opportunities);
                        loginstatus_editor.putString("con_orders",con_orders);
                        loginstatus_editor.putString("con_quotes",con_quotes);
                        loginstatus_editor.putString("con_service",con_service);
                        loginstatus_editor.putString("con_tickets",con_tickets);
                        loginstatus_editor.putString("user_designation",user_designation);
                        loginstatus_editor.putString("demo",demo);

                        if(user_mobile.isEmpty()){
                            loginstatus_editor.putString("dashdialog","0");
                        }
                        else
                        {
                            loginstatus_editor.putString("dashdialog","1");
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
                        moduleObject.setDemo(demo);

                        moduleObject.setDesination(user_designation);

                        loginObject.setUsername(name);
                        loginObject.setUser_mobile(user_mobile);
                        loginObject.setUser_email(user_email);
                        loginObject.setUser_organization_name(organization_name);
                        loginObject.setUser_website(website);
                        loginObject.setUser_profile(profile_pic);
                        if(user_mobile.isEmpty()){
                            loginObject.setUser_dash("0");
                        }
                        else
                        {
                            loginObject.setUser_dash("1");
                        }
                        loginObject.setUser_id(user_id);

                        Sessiondata.getInstance().setLoginObject_session(loginObject);
                        Sessiondata.getInstance().setModuleObject_session(moduleObject);

                        Intent intent = new Intent(LoginActivity.this, UpdateDash.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_bottom_to_top_enter, R.anim.slide_bottom_to_top_leave);
                        Toast.makeText(LoginActivity.this,statusmsg,Toast.LENGTH_LONG).show();

                    }
                    else {
                        Sessiondata.getInstance().setUser_token("");
                        Toast.makeText(LoginActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                        Log.d("error",""+statusmsg.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null active
     * network gives false.
     */
    private boolean checkInternetConenction() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Signs in to Firebase with the Facebook access token. The backend signup does not use the
     * completion result; AsyncsignupFB is started separately from the Graph reply.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                        } else {


                        }

                    }
                });


    }
    /**
     * Copies the Graph reply into the str_fb_* fields and into a Bundle; the caller uses only the
     * fields. A missing id, or a location without a name, throws JSONException, which is logged
     * and makes the method return null. Fields set before that point keep their new values, and
     * the rest keep what they held before.
     */
    private Bundle getFacebookData(JSONObject object) {

        try {
            Bundle bundle = new Bundle();
            String id = object.getString("id");

            try {
                // The picture URL is built from the Facebook id with a 200 by 150 size and stored
                // as the image sent to the backend.
                URL profile_pic = new URL(
                        "https://graph.facebook.com/" + id + "/picture?width=200&height=150");
                Log.i("profile_pic", profile_pic + "");
                bundle.putString("profile_pic", profile_pic.toString());
                str_fb_img = profile_pic.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }

            bundle.putString("idFacebook", id);
            // The has() checks stop these optional keys from throwing. A missing key becomes an
            // empty string in both the Bundle and the field.
            if (object.has("first_name")) {
                bundle.putString("first_name", object.getString("first_name"));
                str_fb_firstname = object.getString("first_name");
            }
            else
            {
                bundle.putString("first_name", "");
                str_fb_firstname = "";
            }


            if (object.has("last_name")) {
                bundle.putString("last_name", object.getString("last_name"));
                str_fb_lastname = object.getString("last_name");
            }
            else
            {
                bundle.putString("last_name", "");
                str_fb_lastname = "";
            }


            if (object.has("email")) {
                bundle.putString("email", object.getString("email"));
                str_fb_email = object.getString("email");
            }
            else
            {
                bundle.putString("email", "");
                str_fb_email = "";
            }

            if (object.has("gender")) {
                bundle.putString("gender", object.getString("gender"));
            }
            else
            {
                bundle.putString("gender", "");
            }


            if (object.has("birthday")) {
                bundle.putString("birthday", object.getString("birthday"));
            }
            else
            {
                bundle.putString("birthday", "");
            }

            // location is an object, and only its name is kept.
            if (object.has("location")) {
                JSONObject location = object.getJSONObject("location");
                bundle.putString("location", location.getString("name"));
            }
            else
            {
                bundle.putString("location", "");
            }

            return bundle;
        } catch (JSONException e) {
            Log.d(TAG, "Error parsing JSON");
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener is attached only between onStart and
        // onStop.
        firebaseAuth.addAuthStateListener(firebaseAuthListner);

    }

    @Override
    protected void onStop() {
        super.onStop();
        firebaseAuth.removeAuthStateListener(firebaseAuthListner);
    }

    /**
     * save the facebook login data to firebase
     */
    private void saveFacebookLoginData(String authProvider, AccessToken token) {
        // Authenticates myFirebaseRef with the given provider and token. On success the uid and
        // the provider's displayName, email and profileImageURL are logged; on error the Firebase
        // message is shown in a toast. A null token calls unauth instead.
        String accessToken = token.getToken();

        if (accessToken != null) {
            myFirebaseRef.authWithOAuthToken(authProvider, accessToken, new Firebase.AuthResultHandler() {
                @Override
                public void onAuthenticated(AuthData authData) {
                    // you have an instance of the user now
                    String authid = authData.getUid();
                    String name   = authData.getProviderData().get("displayName").toString();
                    String email  = authData.getProviderData().get("email").toString();
                    String profile= authData.getProviderData().get("profileImageURL").toString();
                    Log.d("fb",""+authid);
                    Log.d("fb",""+name);
                    Log.d("fb",""+email);
                    Log.d("fb",""+profile);



                }

                @Override
                public void onAuthenticationError(FirebaseError firebaseError) {
                    Toast.makeText(getApplicationContext(), "" + firebaseError.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
            });
        } else {
            myFirebaseRef.unauth();
        }
    }
    //Google Sign out
    public void UserSignOutFunction() {

        // Signs out of Firebase first and then out of the Google client. The Google result
        // callback has an empty body, so this method returns before the Google sign-out finishes.
        firebaseAuth.signOut();
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {

                    }
                });
    }

    // Reads the Firebase registration id stored in preferences
    private void displayFirebaseRegId() {
        // Reads "regId" from the "ah_firebase" preferences file in private mode. A missing or
        // empty id leaves device_id as an empty string.
        SharedPreferences pref = getSharedPreferences("ah_firebase", 0);
        String regId = pref.getString("regId", null);
        if (!TextUtils.isEmpty(regId)) {
            device_id = regId;
        }
        else {
            device_id = "";
        }
    }


    // Firebase Broadcast Manager register and unregister
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered twice, once for each action. The single
        // LocalBroadcastManager.unregisterReceiver call in onPause removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // registering the receiver for new notification
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops broadcasts from reaching the receiver while the
        // activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }




}
