/*
 * Shows the signed-in user's task dashboard. It has a navigation drawer, a right-hand user filter
 * drawer, and five task sections: today, overdue, upcoming, not scheduled and completed. Each
 * server call is an inner AsyncTask. Its doInBackground posts a form-encoded body and stores the
 * last reply line in a shared String field. Its onPostExecute parses that field as JSON, fills a
 * TaskTodayObject list and calls a Displaylistview method, which rebuilds that section's adapter
 * and sets visibility. At start-up the calls run as a chain: notification count, then the filter
 * user list, then the combined today, not-scheduled and upcoming load, with the call_asyntask
 * field serving as a busy gate. Menu items switch sections from cached lists or refetch overdue
 * and completed tasks, while push-notification extras and a once-a-day rating prompt add their own
 * paths.
 */
package com.brilenix.application.initial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;
import com.brilenix.application.R;
import com.brilenix.application.calender.TaskDetailsPageCalender;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.calender.CalenderMainActivity;
import com.brilenix.application.contact.ContactMainActivity;
import com.brilenix.application.customview.NestedListView;
import com.brilenix.application.inviteuser.InviteUserActivity;
import com.brilenix.application.object.Add_lead_users;
import com.brilenix.application.object.TaskTodayObject;
import com.brilenix.application.others.RoundedImageView;
import com.brilenix.application.ourApps.OtherApps;
import com.brilenix.application.projects.ProjectMainActivity;
import com.brilenix.application.projects.SubTaskNew;
import com.brilenix.application.sessionManager.Sessiondata;
import com.brilenix.application.settings.ProfilePageActivity;
import com.brilenix.application.team.TeamListActivity;
import com.squareup.picasso.Picasso;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard activity whose fields hold all list, reply and dialog state. Every inner AsyncTask and
 * adapter is a non-static inner class, so they read and write these fields directly. They do so on
 * the main thread in onPreExecute, onPostExecute and click handlers, and on a worker thread in
 * doInBackground for the reply strings. The RatingDialogListener callbacks are declared below
 * alongside the hand-built rating dialog used at start-up.
 */
public class UpdateDash extends AppCompatActivity implements RatingDialogListener {

    /**
     * Toolbar title, applied once in onCreate; switching sections from the menu changes only
     * visibility and leaves this title as it is.
     */
    String title = "My Tasks";
    DrawerLayout dashboard_layout;
    /**
     * Key for the rating prompt's state inside the loginPrefs_status file. It holds nothing, a
     * dd/MM/yyyy date string, or the word success. Because logout clears that whole file, this key
     * is removed too and the prompt logic starts over.
     */
    private static final String DATE_KEY = "Rating";
    /**
     * True only during the two seconds after a first back press; a second press inside that window
     * opens the exit confirmation instead of re-arming.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Preferences file written by the login flow; onCreate reads name, user_email, profile_pic,
     * token and user_designation from it, and the rating key lives in the same file.
     */
    SharedPreferences loginstatus;
    /**
     * loginstatus_editor is kept for the full clear on logout; editor_preferences is recreated by
     * each rating-key write.
     */
    SharedPreferences.Editor loginstatus_editor, editor_preferences;
    /**
     * Assigned only inside getDatePreference, so both date setters depend on getDatePreference
     * having run earlier in the same activity instance.
     */
    SharedPreferences preferences;
    TextView profile_name, profile_email, txt_view;
    /**
     * Drawer entries plus section headers; each section header pairs with one NestedListView, and
     * the code always shows or hides a header together with its list.
     */
    LinearLayout layout_calendar, layout_team, layout_contact, layout_ourapps, layout_project, layout_logout,
            layout_completed, layout_overdue, layout_today, layout_upcoming, layout_notscheduled, layout_invite, layout_home;
    /**
     * Section lists inside the main scroll area; each one's adapter is replaced whenever its
     * backing list is reloaded or reported empty.
     */
    NestedListView list_completed, list_overdue, list_today, list_upcoming, list_not_scheduled;
    RoundedImageView img_profile;
    ImageView img_view;
    /**
     * Adapters keep a reference to the list they were built with, so reassigning a task_*_array
     * field alone does not change what is drawn until a new adapter is bound.
     */
    Overdue_Adapter overdue_adapter;
    /**
     * Rows of the right-hand filter drawer. Index 0 is the All entry with an empty id, followed by
     * the users from the userList reply in server order. Exactly one row has getUser_enable true
     * after a load or a tap.
     */
    ArrayList<Add_lead_users> array_filte_user = new ArrayList<>();
    /**
     * Busy gate. Each gated request sets it false in onPreExecute and back to true at the start of
     * onPostExecute. Starters that check it do nothing while a gated request is running, which
     * also blocks row completion and menu refetches during a load.
     */
    Boolean call_asyntask = true;
    /**
     * Reply holder shared by the notification-count, user-list and task-completed requests; each
     * onPostExecute reads this field rather than its result argument.
     */
    String responseServer = "";
    /**
     * Cached section lists: cleared by replacement before each fetch, appended to while parsing,
     * and read by the Today, Upcoming, Not Scheduled and My Tasks menu items without any new
     * request.
     */
    ArrayList<TaskTodayObject> task_today_array = new ArrayList<>();
    ArrayList<TaskTodayObject> task_overdue_array = new ArrayList<>();
    ArrayList<TaskTodayObject> task_upcoming_array = new ArrayList<>();
    ArrayList<TaskTodayObject> task_notschedule_array = new ArrayList<>();
    ArrayList<TaskTodayObject> task_completed_array = new ArrayList<>();
    /**
     * Filter drawer list; justifyListViewHeightBasedOnChildren sets its height so all user rows
     * are laid out at once.
     */
    ListView reshare_user;
    ArrayList<String> strings;
    /**
     * Per-section reply holders. responseServer_today is also written by the notification reader,
     * the task check and the project check requests.
     */
    String responseServer_today = "", responseServer_overdue = "", responseServer_upcoming = "",
            responseServer_notschedule = "", responseServer_completed = "";
    /**
     * str_type is sent as the type field to /Rest/tasks. User_ID is the filter user sent as
     * user_id, empty until a drawer row is chosen. Notification_Count is the badge text and must
     * stay an integer string for setupBadge. Task_Id is the task id a row's completion dialog
     * hands to AsynTask_complete.
     */
    String str_type = "", User_ID = "", Notification_Count = "0", Task_Id = "";
    Today_Adapter today_adapter;
    Upcoming_Adapter upcoming_adapter;
    Filter_user_Adapter filter_user_adapter;
    Notscheduled_Adapter notscheduled_adapter;
    Completed_Adapter completed_adapter;
    /**
     * Badge TextView inside the notification menu item. It is null until onCreateOptionsMenu runs,
     * which is why setupBadge checks for null.
     */
    TextView textCartItemCount;
    /**
     * Reply holder used only by the logout request, so logout never overwrites a dashboard reply.
     */
    String responseServer_logout = "";
    /**
     * Counts empty sections among today, not scheduled and upcoming in the current load.
     * Displaylistview, Displaylistview5 and Displaylistview2 each add one for an empty list, and
     * Displaylistview2 shows the empty hint at exactly 3. It starts at 0 and is reset to 0 only
     * when a filter row is tapped.
     */
    int count = 0;
    /**
     * progressDialog belongs to logout. progressBarDialog is shared, so a request may dismiss a
     * dialog created by an earlier request in the same chain, as AsyncTodaylist does with the
     * start-up dialog.
     */
    ProgressDialog progressDialog, progressBarDialog;
    /**
     * Floating button that opens the add-task screen.
     */
    FloatingActionButton fab;
    /**
     * Google API client kept so UserSignOutFunction can also sign out of Google, not only
     * Firebase.
     */
    public GoogleApiClient googleApiClient;
    /**
     * Firebase auth instance, obtained in onCreate and signed out on logout.
     */
    public FirebaseAuth firebaseAuth;
    /**
     * Session token sent as tokenId with every request, and the role text that hides admin drawer
     * entries and the filter menu item.
     */
    String Token_ID = "", User_Designation = "";

    //OneSignal
    String ACTION = "";
    /**
     * ID, notificationid, associate_to and associateTo are filled from the launching intent only
     * when it carries a type extra. They decide which screen the notification requests open.
     */
    String ID = "";
    String notificationid = "";
    String associate_to = "";
    String associateTo = "";

    /**
     * Text flag: the notification reader sets it to 1 for ID overdue_task. AsyncTodaylist reads it
     * after the first combined load, sets it back to 0 and opens the overdue section.
     */
    String Success = "0";

    //For Rating Dailog
    Dialog ratingDialog = null;

    /**
     * Builds the screen and starts loading, in an order that matters. Views are bound first, and
     * login preferences are read next so the token exists before any request. Adapters are
     * attached to empty lists, notification extras are checked, and only then does the dashboard
     * chain start. execute runs onPreExecute at once, so AsynAddtaskNotification clears
     * call_asyntask before onResume, and the first onResume skips its own count request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_dash);
        // Installs a VM policy built with no detections, replacing whatever VM policy the process
        // had.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setTitle(title);
        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorAccent));
        // The toggle links the toolbar's navigation icon to the left drawer. syncState after
        // registering it makes the icon match the drawer's current open or closed state.
        android.support.v7.app.ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, dashboard_layout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(toggle);
        toggle.syncState();

        //For Rating dailog
        showMessageOnceDay();

        layout_ourapps = (LinearLayout) findViewById(R.id.layout_ourapps);
        layout_project = (LinearLayout) findViewById(R.id.layout_project);
        layout_logout = (LinearLayout) findViewById(R.id.layout_logout);
        layout_overdue = (LinearLayout) findViewById(R.id.layout_overdue);
        layout_today = (LinearLayout) findViewById(R.id.layout_today);
        layout_upcoming = (LinearLayout) findViewById(R.id.layout_upcoming);
        layout_notscheduled = (LinearLayout) findViewById(R.id.layout_notscheduled);
        layout_completed = (LinearLayout) findViewById(R.id.layout_completed);
        layout_team = (LinearLayout) findViewById(R.id.layout_team);
        list_overdue = (NestedListView) findViewById(R.id.list_overdue);
        list_today = (NestedListView) findViewById(R.id.list_today);
        list_upcoming = (NestedListView) findViewById(R.id.list_upcoming);
        list_not_scheduled = (NestedListView) findViewById(R.id.list_not_scheduled);
        list_completed = (NestedListView) findViewById(R.id.list_completed);
        profile_name = (TextView) findViewById(R.id.profile_name);
        txt_view = (TextView) findViewById(R.id.txt_view);
        profile_email = (TextView) findViewById(R.id.profile_email);
        img_profile = (RoundedImageView) findViewById(R.id.img_profile);
        img_view = (ImageView) findViewById(R.id.img_view);
        // All five sections start hidden. They appear only after their data loads and a
        // Displaylistview method or a menu item turns them on.
        layout_overdue.setVisibility(View.GONE);
        layout_today.setVisibility(View.GONE);
        layout_upcoming.setVisibility(View.GONE);
        layout_notscheduled.setVisibility(View.GONE);
        layout_completed.setVisibility(View.GONE);
        list_overdue.setVisibility(View.GONE);
        list_today.setVisibility(View.GONE);
        list_upcoming.setVisibility(View.GONE);
        list_not_scheduled.setVisibility(View.GONE);
        list_completed.setVisibility(View.GONE);

        //GetUser Details
        loginstatus = getSharedPreferences("loginPrefs_status", Activity.MODE_PRIVATE);
        // The editor is created now but used only on logout, to clear every key in this file at
        // once.
        loginstatus_editor = loginstatus.edit();
        // Profile texts default to empty strings when the keys are missing.
        profile_name.setText(loginstatus.getString("name", ""));
        profile_email.setText(loginstatus.getString("user_email", ""));
        String profile_url = loginstatus.getString("profile_pic", "");
        // The token read here is sent by every request, including those started a few lines below.
        Token_ID = loginstatus.getString("token", "");
        // onesignaletag reads the name and email TextViews set above, so the tag call must stay
        // after those setText lines or it would send empty values.
        User_Designation = loginstatus.getString("user_designation", "");

        //for one signal tags
        onesignaletag();

        // A profile URL that is empty or the literal text null skips Picasso, leaving the view's
        // layout image in place.
        if (!profile_url.toString().equalsIgnoreCase("") && !profile_url.toString().equalsIgnoreCase("null")) {
            Picasso.with(this).load(profile_url).into(img_profile);
        }
        firebaseAuth = FirebaseAuth.getInstance();
        // Requests an ID token for the web client id string resource, plus email and profile, for
        // the Google sign-in API added to the client below.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile()
                .build();
        // enableAutoManage connects and disconnects the client with this activity's lifecycle; the
        // failure listener has an empty body, so connection failures produce no message.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                } /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();

        fab = (FloatingActionButton) findViewById(R.id.fab);
        layout_calendar = (LinearLayout) findViewById(R.id.layout_calendar);
        layout_contact = (LinearLayout) findViewById(R.id.layout_contact);
        layout_home = (LinearLayout) findViewById(R.id.layout_home);
        layout_invite = (LinearLayout) findViewById(R.id.layout_invite);


        // Gray background marks Home as the current drawer destination.
        layout_home.setBackgroundColor(getResources().getColor(R.color.gray));

        task_overdue_array = new ArrayList<>();
        // Each section gets an adapter on an empty list now, so every ListView has an adapter
        // before any reply arrives; the Displaylistview methods later replace them.
        overdue_adapter = new Overdue_Adapter(UpdateDash.this, task_overdue_array);
        list_overdue.setAdapter(overdue_adapter);

        //OverallList

        task_today_array = new ArrayList<>();
        today_adapter = new Today_Adapter(UpdateDash.this, task_today_array);
        list_today.setAdapter(today_adapter);


        task_upcoming_array = new ArrayList<>();
        upcoming_adapter = new Upcoming_Adapter(UpdateDash.this, task_upcoming_array);
        list_upcoming.setAdapter(upcoming_adapter);

        task_notschedule_array = new ArrayList<>();
        notscheduled_adapter = new Notscheduled_Adapter(UpdateDash.this, task_notschedule_array);
        list_not_scheduled.setAdapter(notscheduled_adapter);

        task_completed_array = new ArrayList<>();
        completed_adapter = new Completed_Adapter(UpdateDash.this, task_completed_array);
        list_completed.setAdapter(completed_adapter);

        array_filte_user = new ArrayList<>();
        reshare_user = (ListView) findViewById(R.id.reassign_list);
        // The filter drawer starts on an empty list. AsynAddtask fills array_filte_user, and
        // extendeddata later binds a new adapter to it.
        filter_user_adapter = new Filter_user_Adapter(UpdateDash.this, array_filte_user);
        reshare_user.setAdapter(filter_user_adapter);
        // Measured while empty, the drawer list gets height 0 until extendeddata resizes it after
        // the first task load.
        justifyListViewHeightBasedOnChildren(reshare_user);

        // Only the Admin designation, compared without regard to case, keeps Invite and Team in
        // the drawer.
        if (!User_Designation.equalsIgnoreCase("Admin")) {
            layout_invite.setVisibility(View.GONE);
            layout_team.setVisibility(View.GONE);
        }

        //for one signal
        Bundle extras = getIntent().getExtras();
        // A launch carrying a type extra is treated as coming from a push notification. The four
        // related extras are read only then, and checkNotification immediately starts the reader
        // request.
        if (extras != null) {
            if (extras.containsKey("type")) {
                ID = extras.getString("id");
                ACTION = extras.getString("action");
                associate_to = extras.getString("type");
                notificationid = extras.getString("notificationid");
                associateTo = extras.getString("associateTo");
                // The reader is started before the dashboard chain below, so its routing decision
                // is in place while the dashboard is still loading.
                checkNotification();
            }
        }

        layout_ourapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateDash.this, OtherApps.class);
                startActivity(intent);
            }
        });

        // The profile picture, name and email all open the same profile screen.
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateDash.this, ProfilePageActivity.class);
                startActivity(intent);
            }
        });

        profile_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateDash.this, ProfilePageActivity.class);
                startActivity(intent);
            }
        });
        layout_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateDash.this, TeamListActivity.class);
                startActivity(intent);
            }
        });
        profile_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateDash.this, ProfilePageActivity.class);
                startActivity(intent);

            }
        });
        // Logout asks for confirmation. YES checks connectivity and then runs Asynclogout, which
        // does the server call and the local sign-out. The dialog closes either way.
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDash.this);
                builder.setMessage("Are you sure you want to logout ?");
                builder.setCancelable(false);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Connectivity is checked only when YES is pressed, not when the dialog
                        // opens.
                        if (checkInternetConenction()) {
                            new Asynclogout().execute();
                        } else {
                            Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });
        // The floating button opens the add-task screen. On return only onResume runs, and it
        // refreshes the badge count, not the task lists.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateDash.this, AddTaskPage.class);
                startActivity(intent);
            }
        });
        layout_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateDash.this, CalenderMainActivity.class);
                startActivity(intent);
            }
        });
        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateDash.this, ContactMainActivity.class);
                startActivity(intent);
            }
        });
        // Home only closes the left drawer if it is open, since the dashboard is already the
        // visible screen.
        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
                    dashboard_layout.closeDrawer(GravityCompat.START);
                }
            }
        });
        layout_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateDash.this, InviteUserActivity.class);
                startActivity(intent);
            }
        });
        layout_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateDash.this, ProjectMainActivity.class);
                startActivity(intent);
            }
        });


        // Stores the My Tasks key so onPrepareOptionsMenu checks that menu item on first display.
        Sessiondata.getInstance().setDash_Action_bar("mytask");
        // Starts the start-up chain: notification count, then users, then the combined task load.
        // Without a network only a toast appears and the sections stay hidden.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsynAddtaskNotification().execute();
            }
        } else {
            Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the notification reader when connected. Offline, the notification's target screen is
     * not opened and Success stays 0.
     */
    private void checkNotification() {
        if (checkInternetConenction()) {
            new AsynCheckReader().execute();
        } else {
            Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts tokenId and the notification id to /Rest/notificationReader, then routes using the
     * intent extras. onPostExecute does not inspect the reply, so routing happens even when the
     * request failed or returned an error.
     */
    public class AsynCheckReader extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            data.put("id", notificationid);
            try {
                // Form-encoded POST with 15-second connect and read timeouts; every request in
                // this class uses the same setup.
                URL url = new URL(API_CONSTANT.URL + "/Rest/notificationReader");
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
                // Only HTTP 200 bodies are read. The loop keeps just the last line, so replies are
                // expected to be single-line JSON. Another status, a timeout or any exception
                // leaves an empty string.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_today = line;
                    }
                    br.close();
                } else {
                    responseServer_today = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_today = "";
            } catch (ConnectTimeoutException e) {
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";
            }
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Routing order. overdue_project opens the project list with notify=overdue.
            // overdue_task only sets Success for AsyncTodaylist. Otherwise the type extra picks
            // the task check for task or the project check for project, and any other type does
            // nothing.
            if (ID.equalsIgnoreCase("overdue_project")) {
                Intent intent = new Intent(UpdateDash.this, ProjectMainActivity.class);
                intent.putExtra("notify", "overdue");
                startActivity(intent);
            } else if (ID.equalsIgnoreCase("overdue_task")) {
                Success = "1";
            } else {
                // associate_to holds the type extra and picks which check runs; associateTo, a
                // separate extra, is read later by AsynCheckTask.
                if (associate_to.equalsIgnoreCase("task")) {
                    if (checkInternetConenction()) {
                        new AsynCheckTask().execute();
                    } else {
                        Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else if (associate_to.equalsIgnoreCase("project")) {
                    if (checkInternetConenction()) {
                        new AsynCheck().execute();
                    } else {
                        Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    }

    /**
     * Posts tokenId and the task ID to /Rest/taskCheck. It opens task details only when
     * status_code is 200; other codes show the server's statusMessage.
     */
    public class AsynCheckTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            data.put("id", ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/taskCheck");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_today = line;
                    }
                    br.close();
                } else {
                    responseServer_today = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_today = "";
            } catch (ConnectTimeoutException e) {
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";
            }
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty reply means a network, HTTP or timeout failure; the fallback toast text is
            // whatever Sessiondata currently holds.
            if (responseServer_today.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_today.toString());
                String response = responseServer_today;
                try {
                    // status, status_code and statusMessage are all required. A missing key throws
                    // JSONException, which the catch below turns into the fallback toast.
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    final String statusmsg = jobj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // Both branches open the task details screen. Both store the id in
                        // Sessiondata first and pass navigate="dash", while list rows pass
                        // "dashboard".
                        if (associateTo.equalsIgnoreCase("project")) {
                            Sessiondata.getInstance().setTask_details_id(ID);
                            Intent intent = new Intent(UpdateDash.this, TaskDetailsPageCalender.class);
                            intent.putExtra("task_id", ID);
                            intent.putExtra("navigate", "dash");
                            startActivity(intent);
                        } else {
                            Sessiondata.getInstance().setTask_details_id(ID);
                            Intent intent = new Intent(UpdateDash.this, TaskDetailsPageCalender.class);
                            intent.putExtra("task_id", ID);
                            intent.putExtra("navigate", "dash");
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(UpdateDash.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Posts tokenId and the project ID to /Rest/projectCheck. On status_code 200 it stores the id
     * in Sessiondata and opens the project's sub-task screen. Any other code shows nothing.
     */
    public class AsynCheck extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            data.put("id", ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/projectCheck");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_today = line;
                    }
                    br.close();
                } else {
                    responseServer_today = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_today = "";
            } catch (ConnectTimeoutException e) {
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";
            }
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Failure handling matches the task check: an empty reply shows the session's fallback
            // message.
            if (responseServer_today.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_today.toString());
                String response = responseServer_today;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    final String statusmsg = jobj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // The project id is stored in Sessiondata and also passed in the intent.
                        // completed is sent empty and navigate is dash, the marker this class uses
                        // for screens opened from a notification.
                        Sessiondata.getInstance().setProject_details_id(ID);
                        Intent intent = new Intent(UpdateDash.this, SubTaskNew.class);
                        intent.putExtra("project_id", ID);
                        intent.putExtra("completed", "");
                        intent.putExtra("navigate", "dash");
                        startActivity(intent);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onNegativeButtonClicked() {
        Toast.makeText(UpdateDash.this, "onNegativeButtonClicked", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNeutralButtonClicked() {
        Toast.makeText(UpdateDash.this, "onNeutralButtonClicked", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPositiveButtonClicked(int i, @NonNull String s) {
        Toast.makeText(UpdateDash.this, "onPositiveButtonClicked", Toast.LENGTH_LONG).show();
    }

    /**
     * Posts tokenId and Task_Id to /Rest/taskCompleted under its own progress dialog. Task_Id must
     * be set by a row's YES handler before execute, because doInBackground reads the field, not a
     * parameter.
     */
    public class AsynTask_complete extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Clearing the gate keeps menu refetches, filter reloads and other completions from
            // starting while this one is pending.
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(UpdateDash.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            // Task_Id is read on the worker thread; the row handlers assign it on the main thread
            // just before calling execute.
            data.put("id", Task_Id);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/taskCompleted");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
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
            // The gate and dialog are released before parsing, so a malformed reply still leaves
            // the screen usable.
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    // This reply's status key is "statusCode", while the other replies in this
                    // class use "status_code". A missing key throws JSONException, and the
                    // session's message is shown. Both branches show the server message. The
                    // lists are not reloaded here.
                    final String statuscode = jobj.getString("statusCode");
                    final String statusmsg = jobj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        Toast.makeText(UpdateDash.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(UpdateDash.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Exit takes two back presses within 2000 ms, then YES in a confirmation dialog. On API 16 and
     * later finishAffinity also finishes activities below this one in the task with the same
     * affinity, so they do not reappear. Older versions finish only this activity. Both paths
     * apply the slide transition.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDash.this);
            builder.setMessage("Are you sure you want to exit ?");
            builder.setCancelable(false);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // finishAffinity first appears at API 16, so older devices use finish instead.
                    if (Build.VERSION.SDK_INT >= 16) {
                        finishAffinity();
                        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
                    } else {
                        finish();
                        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.create().show();
            return;
        }
        // First press: arm the flag and clear it after 2000 ms through a main-thread Handler;
        // nothing is shown to the user at this point.
        this.doubleBackToExitPressedOnce = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Inflates the dashboard menu. The notification item uses a custom action view, which does not
     * deliver clicks to onOptionsItemSelected on its own, so its click listener forwards them.
     * setupBadge runs here because the count may arrive before the menu exists.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        View actionView = MenuItemCompat.getActionView(menuItem);
        // cart_badge is the count bubble inside the action view's layout; setupBadge shows or
        // hides it.
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    /**
     * Handles toolbar choices. Today, Upcoming, Not Scheduled and My Tasks only toggle visibility
     * over the cached lists. Overdue and Completed fetch fresh data and are skipped while
     * call_asyntask is false. Filter opens the right drawer. Each choice stores its key in
     * Sessiondata so onPrepareOptionsMenu can check the matching item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opening notifications and coming back triggers onResume, which refreshes the badge
        // count.
        if (id == R.id.action_cart) {
            Intent intent = new Intent(this, NotificationActivity.class);
            startActivity(intent);
        } else if (id == R.id.today) {
            Sessiondata.getInstance().setDash_Action_bar("today");
            layout_today.setVisibility(View.VISIBLE);
            list_today.setVisibility(View.VISIBLE);
            layout_overdue.setVisibility(View.GONE);
            layout_upcoming.setVisibility(View.GONE);
            layout_notscheduled.setVisibility(View.GONE);
            list_overdue.setVisibility(View.GONE);
            list_upcoming.setVisibility(View.GONE);
            list_not_scheduled.setVisibility(View.GONE);
            layout_completed.setVisibility(View.GONE);
            list_completed.setVisibility(View.GONE);
            // An empty cached list shows the shared empty hint with its image instead of rows; the
            // section header itself is still made visible.
            if (task_today_array.size() == 0) {
                txt_view.setVisibility(View.VISIBLE);
                txt_view.setText("No Tasks for Today");
                img_view.setVisibility(View.VISIBLE);
            } else {
                txt_view.setVisibility(View.GONE);
                img_view.setVisibility(View.GONE);
            }

        } else if (id == R.id.overdue) {
            // Overdue is always refetched. The list is replaced with a new empty one, and
            // AsyncOverlist posts type=overdue for the current filter user.
            Sessiondata.getInstance().setDash_Action_bar("overdue");
            if (checkInternetConenction()) {
                if (call_asyntask) {
                    str_type = "overdue";
                    // The list is replaced before the request because parsing only appends;
                    // without this the previous overdue rows would be duplicated.
                    task_overdue_array = new ArrayList<>();
                    new AsyncOverlist().execute();
                }
            } else {
                Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.upcoming) {
            Sessiondata.getInstance().setDash_Action_bar("upcoming");
            layout_upcoming.setVisibility(View.VISIBLE);
            list_upcoming.setVisibility(View.VISIBLE);
            layout_overdue.setVisibility(View.GONE);
            layout_today.setVisibility(View.GONE);
            layout_notscheduled.setVisibility(View.GONE);
            list_overdue.setVisibility(View.GONE);
            list_today.setVisibility(View.GONE);
            list_not_scheduled.setVisibility(View.GONE);
            layout_completed.setVisibility(View.GONE);
            list_completed.setVisibility(View.GONE);
            // Same empty-hint rule as Today, with its own message.
            if (task_upcoming_array.size() == 0) {
                txt_view.setVisibility(View.VISIBLE);
                txt_view.setText("No Tasks Scheduled");
                img_view.setVisibility(View.VISIBLE);
            } else {
                txt_view.setVisibility(View.GONE);
                img_view.setVisibility(View.GONE);
            }

        } else if (id == R.id.completed) {
            // Completed is refetched the same way with type=completed; AsyncCompletedlist then
            // installs a new adapter and shows only that section.
            Sessiondata.getInstance().setDash_Action_bar("completed");
            if (checkInternetConenction()) {
                if (call_asyntask) {
                    str_type = "completed";
                    task_completed_array = new ArrayList<>();
                    new AsyncCompletedlist().execute();
                }
            } else {
                Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.MyTasks) {
            // count1 starts at 1 and drops to 0 if today has tasks; each empty upcoming or
            // not-scheduled list adds 1. It reaches 3 only when all three are empty: today empty
            // (1), upcoming empty (2), not scheduled empty (3). With today non-empty the most it
            // can reach is 2.
            int count1 = 1;
            txt_view.setVisibility(View.GONE);
            Sessiondata.getInstance().setDash_Action_bar("mytask");
            if (task_today_array.size() != 0) {
                layout_today.setVisibility(View.VISIBLE);
                list_today.setVisibility(View.VISIBLE);
                count1 = 0;
            } else {
                layout_today.setVisibility(View.GONE);
                list_today.setVisibility(View.GONE);
            }
            if (task_upcoming_array.size() != 0) {
                layout_upcoming.setVisibility(View.VISIBLE);
                list_upcoming.setVisibility(View.VISIBLE);
            } else {
                layout_upcoming.setVisibility(View.GONE);
                list_upcoming.setVisibility(View.GONE);
                count1++;
            }
            if (task_notschedule_array.size() != 0) {
                layout_notscheduled.setVisibility(View.VISIBLE);
                list_not_scheduled.setVisibility(View.VISIBLE);
            } else {
                layout_notscheduled.setVisibility(View.GONE);
                list_not_scheduled.setVisibility(View.GONE);
                count1++;
            }
            if (count1 == 3) {
                img_view.setVisibility(View.VISIBLE);
                txt_view.setVisibility(View.VISIBLE);
                txt_view.setText("No Tasks for Today");
            } else {
                img_view.setVisibility(View.GONE);
                txt_view.setVisibility(View.GONE);
            }
            // My Tasks never shows overdue or completed, whatever those lists hold.
            layout_completed.setVisibility(View.GONE);
            list_completed.setVisibility(View.GONE);
            layout_overdue.setVisibility(View.GONE);
            list_overdue.setVisibility(View.GONE);
        } else if (id == R.id.NotScheduled) {
            // The not-scheduled key is the short text not, which onPrepareOptionsMenu matches.
            Sessiondata.getInstance().setDash_Action_bar("not");
            layout_overdue.setVisibility(View.GONE);
            layout_today.setVisibility(View.GONE);
            layout_upcoming.setVisibility(View.GONE);
            layout_notscheduled.setVisibility(View.VISIBLE);
            list_overdue.setVisibility(View.GONE);
            list_today.setVisibility(View.GONE);
            list_upcoming.setVisibility(View.GONE);
            list_not_scheduled.setVisibility(View.VISIBLE);
            layout_completed.setVisibility(View.GONE);
            list_completed.setVisibility(View.GONE);
            if (task_notschedule_array.size() == 0) {
                txt_view.setVisibility(View.VISIBLE);
                txt_view.setText("No Unscheduled Tasks");
                img_view.setVisibility(View.VISIBLE);
            } else {
                txt_view.setVisibility(View.GONE);
                img_view.setVisibility(View.GONE);
            }
        } else if (id == R.id.filter) {
            // Opens the filter drawer from the right edge. notifyDataSetChanged redraws whichever
            // list the current filter adapter holds.
            dashboard_layout.openDrawer(Gravity.RIGHT);
            filter_user_adapter.notifyDataSetChanged();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs before the menu is shown. It hides Filter for the Executive designation, compared
     * without regard to case, and checks the item whose key Sessiondata holds.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem today = menu.findItem(R.id.today);
        MenuItem overdue = menu.findItem(R.id.overdue);
        MenuItem upcoming = menu.findItem(R.id.upcoming);
        MenuItem completed = menu.findItem(R.id.completed);
        MenuItem MyTasks = menu.findItem(R.id.MyTasks);
        MenuItem NotScheduled = menu.findItem(R.id.NotScheduled);
        MenuItem filter = menu.findItem(R.id.filter);
        if (User_Designation.equalsIgnoreCase("Executive")) {
            filter.setVisible(false);
        } else {
            filter.setVisible(true);
        }
        // The keys compared here are exactly those stored by onCreate, the menu handler, load_data
        // and AsyncTodaylist: mytask, not, today, overdue, upcoming and completed.
        if (Sessiondata.getInstance().getDash_Action_bar().equalsIgnoreCase("mytask")) {
            MyTasks.setChecked(true);
        } else if (Sessiondata.getInstance().getDash_Action_bar().equalsIgnoreCase("not")) {
            NotScheduled.setChecked(true);
        } else if (Sessiondata.getInstance().getDash_Action_bar().equalsIgnoreCase("today")) {
            today.setChecked(true);
        } else if (Sessiondata.getInstance().getDash_Action_bar().equalsIgnoreCase("overdue")) {
            overdue.setChecked(true);
        } else if (Sessiondata.getInstance().getDash_Action_bar().equalsIgnoreCase("upcoming")) {
            upcoming.setChecked(true);
        } else if (Sessiondata.getInstance().getDash_Action_bar().equalsIgnoreCase("completed")) {
            completed.setChecked(true);
        }
        return true;
    }

    /**
     * Reloads today, not scheduled and upcoming for the current User_ID after a filter choice. The
     * three lists are replaced before the request so parsing starts from empty ones. Overdue and
     * completed are not refetched. While call_asyntask is false the reload is skipped without any
     * message.
     */
    private void load_data() {
        if (checkInternetConenction()) {
            // The reload puts the menu back on My Tasks, matching the sections Displaylistview and
            // its siblings show.
            Sessiondata.getInstance().setDash_Action_bar("mytask");
            if (call_asyntask) {
                str_type = "today";
                task_today_array = new ArrayList<>();
                task_notschedule_array = new ArrayList<>();
                task_upcoming_array = new ArrayList<>();
                new AsyncTodaylist1().execute();
            }
        } else {
            Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First link of the start-up chain. It shows the progress dialog that stays up through the
     * next two requests and posts tokenId to /Rest/notificationCount. A parsed reply starts
     * AsynAddtask whatever its status_code. An empty or unparsable reply ends the chain and
     * dismisses the dialog.
     */
    public class AsynAddtaskNotification extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // The gate goes false here, synchronously inside execute, which is what makes the
            // first onResume skip its own count request.
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(UpdateDash.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/notificationCount");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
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
            // The gate is restored before parsing so the AsynAddtask started below passes its
            // call_asyntask check.
            call_asyntask = true;
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                progressBarDialog.dismiss();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // Both status branches continue to the user list; only 200 updates the badge
                    // from the notifications field.
                    if (statuscode.equalsIgnoreCase("200")) {
                        // The count is kept as text and parsed in setupBadge, so the server must
                        // send an integer here.
                        Notification_Count = jobj.getString("notifications");
                        setupBadge();
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddtask().execute();
                            }
                        } else {
                            Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddtask().execute();
                            }
                        } else {
                            Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A parse failure ends the chain; the dialog has to be dismissed here because
                    // no later request will do it.
                    progressBarDialog.dismiss();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Second link of the chain. It posts tokenId to /Rest/userList, rebuilds the filter drawer's
     * rows and then starts AsyncTodaylist. It opens no dialog and, on success, leaves the start-up
     * dialog for AsyncTodaylist to dismiss.
     */
    public class AsynAddtask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/userList");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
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
            // Restoring the gate first lets AsyncTodaylist pass its check below.
            call_asyntask = true;
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                // On an empty reply the chain stops here, so this request dismisses the start-up
                // dialog itself.
                progressBarDialog.dismiss();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // Rebuilds the drawer rows: first the All entry with an empty id and
                        // enabled, then each user from the users array, disabled. For example,
                        // users with ids 4 and 9 give rows All (on), 4 (off), 9 (off). The drawer
                        // shows these rows only when extendeddata binds a new adapter after the
                        // task load.
                        array_filte_user = new ArrayList<>();
                        ArrayList<Add_lead_users> list = new ArrayList<>();
                        JSONArray jarray = jobj.getJSONArray("users");
                        Add_lead_users add_lead_users = new Add_lead_users();
                        add_lead_users.setUser_id("");
                        add_lead_users.setUser_name("All");
                        add_lead_users.setUser_enable(true);
                        array_filte_user.add(add_lead_users);
                        for (int i = 0; i < jarray.length(); i++) {
                            add_lead_users = new Add_lead_users();
                            JSONObject jobjRec = jarray.getJSONObject(i);
                            String user_id = jobjRec.getString("id");
                            String user_name = jobjRec.getString("name");
                            add_lead_users.setUser_id(user_id);
                            add_lead_users.setUser_name(user_name);
                            add_lead_users.setUser_enable(false);
                            list.add(add_lead_users);
                            array_filte_user.add(add_lead_users);
                        }
                        // The combined task load follows on 200. The non-200 branch below does the
                        // same but leaves the filter rows as they were.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                str_type = "today";
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                str_type = "today";
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A parse failure stops the chain, so the start-up dialog is dismissed here.
                    progressBarDialog.dismiss();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Posts tokenId to /Rest/logout under its own dialog. It neither reads nor sets call_asyntask
     * and writes only responseServer_logout, so it can run while a dashboard request is in flight.
     * On status_code 200 it signs out of Firebase and Google, clears the login preferences and
     * opens LoginActivity.
     */
    public class Asynclogout extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(UpdateDash.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/logout");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_logout = line;
                    }
                    br.close();
                } else {
                    responseServer_logout = "";
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_logout = "";
            }
            return responseServer_logout;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (responseServer_logout.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_logout.toString());
                String response = responseServer_logout;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    final String statusmsg = jobj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        Log.d("login", "" + responseServer_logout.toString());
                        // Local sign-out happens only after the server confirms. Clearing
                        // loginPrefs_status also removes the token, the role and the rating key,
                        // and commit writes synchronously before the login screen starts.
                        UserSignOutFunction();
                        loginstatus_editor.clear().commit();
                        Intent intent = new Intent(UpdateDash.this, LoginActivity.class);
                        startActivity(intent);
                        Toast.makeText(UpdateDash.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(UpdateDash.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Filter reload of the combined task list. It posts tokenId and user_id to /Rest/allTasks
     * under its own progress dialog and fills the today, not-scheduled and upcoming lists from the
     * tasks object. Unlike AsyncTodaylist it owns its dialog and ignores the Success flag.
     */
    public class AsyncTodaylist1 extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(UpdateDash.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            // User_ID goes out exactly as stored, including the empty id carried by the All row.
            data.put("user_id", User_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/allTasks");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_today = line;
                    }
                    br.close();
                } else {
                    responseServer_today = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_today = "";
            } catch (ConnectTimeoutException e) {
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";
            }
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Gate and dialog are released before parsing, so a failure below leaves the screen
            // interactive.
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer_today.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_today.toString());
                String response = responseServer_today;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // A non-200 status_code shows nothing and leaves the sections as they were.
                    if (statuscode.equalsIgnoreCase("200")) {
                        // Expected shape: tasks is an object holding arrays today, not_schedule
                        // and upcoming. Every element must carry all twelve keys read below, or
                        // getString throws and the catch shows the fallback toast.
                        JSONObject jobj_record = jobj.getJSONObject("tasks");
                        JSONArray today = jobj_record.getJSONArray("today");
                        for (int i = 0; i < today.length(); i++) {
                            TaskTodayObject todayObject = new TaskTodayObject();
                            JSONObject object = today.getJSONObject(i);
                            String task_id = object.getString("task_id");
                            String task_name = object.getString("task_name");
                            String name = object.getString("name");
                            String duedate = object.getString("duedate");
                            String due_time = object.getString("due_time");
                            String task_create_date = object.getString("task_create_date");
                            String taskstatus = object.getString("taskstatus");
                            String status2 = object.getString("status");
                            String task_type = object.getString("task_type");
                            String pty = object.getString("pty");
                            String associate_to = object.getString("associate_to");
                            String project_name = object.getString("project_name");
                            todayObject.setTask_id(task_id);
                            todayObject.setTask_taskname(task_name);
                            todayObject.setTask_name(name);
                            todayObject.setTask_duedate(duedate);
                            todayObject.setTask_duetime(due_time);
                            todayObject.setTask_createdate(task_create_date);
                            // setTask_status takes the status key and setTask_taskstatus the
                            // taskstatus key; the completed adapter reads taskstatus to tick its
                            // box.
                            todayObject.setTask_status(status2);
                            todayObject.setTask_taskstatus(taskstatus);
                            todayObject.setTask_type(task_type);
                            todayObject.setTask_pty(pty);
                            todayObject.setTask_associate_to(associate_to);
                            todayObject.setTask_projectname(project_name);
                            task_today_array.add(todayObject);
                        }
                        // Each section is displayed right after its array is parsed, so if a later
                        // array fails, the sections parsed before it are already on screen.
                        // Displaylistview adds to count when today is empty.
                        Displaylistview();
                        JSONArray notSchedule = jobj_record.getJSONArray("not_schedule");
                        for (int i = 0; i < notSchedule.length(); i++) {
                            TaskTodayObject todayObject = new TaskTodayObject();
                            JSONObject object = notSchedule.getJSONObject(i);
                            String task_id = object.getString("task_id");
                            String task_name = object.getString("task_name");
                            String name = object.getString("name");
                            String duedate = object.getString("duedate");
                            String due_time = object.getString("due_time");
                            String task_create_date = object.getString("task_create_date");
                            String taskstatus = object.getString("taskstatus");
                            String status2 = object.getString("status");
                            String task_type = object.getString("task_type");
                            String pty = object.getString("pty");
                            String associate_to = object.getString("associate_to");
                            String project_name = object.getString("project_name");
                            todayObject.setTask_id(task_id);
                            todayObject.setTask_taskname(task_name);
                            todayObject.setTask_name(name);
                            todayObject.setTask_duedate(duedate);
                            todayObject.setTask_duetime(due_time);
                            todayObject.setTask_createdate(task_create_date);
                            todayObject.setTask_status(status2);
                            todayObject.setTask_taskstatus(taskstatus);
                            todayObject.setTask_type(task_type);
                            todayObject.setTask_pty(pty);
                            todayObject.setTask_associate_to(associate_to);
                            todayObject.setTask_projectname(project_name);
                            task_notschedule_array.add(todayObject);
                        }
                        // Displaylistview5 shows or hides not scheduled and adds to count when
                        // that list is empty.
                        Displaylistview5();
                        JSONArray upcoming = jobj_record.getJSONArray("upcoming");
                        for (int i = 0; i < upcoming.length(); i++) {
                            TaskTodayObject todayObject = new TaskTodayObject();
                            JSONObject object = upcoming.getJSONObject(i);
                            String task_id = object.getString("task_id");
                            String task_name = object.getString("task_name");
                            String name = object.getString("name");
                            String duedate = object.getString("duedate");
                            String due_time = object.getString("due_time");
                            String task_create_date = object.getString("task_create_date");
                            String taskstatus = object.getString("taskstatus");
                            String status2 = object.getString("status");
                            String task_type = object.getString("task_type");
                            String pty = object.getString("pty");
                            String associate_to = object.getString("associate_to");
                            String project_name = object.getString("project_name");
                            todayObject.setTask_id(task_id);
                            todayObject.setTask_taskname(task_name);
                            todayObject.setTask_name(name);
                            todayObject.setTask_duedate(duedate);
                            todayObject.setTask_duetime(due_time);
                            todayObject.setTask_createdate(task_create_date);
                            todayObject.setTask_status(status2);
                            todayObject.setTask_taskstatus(taskstatus);
                            todayObject.setTask_type(task_type);
                            todayObject.setTask_pty(pty);
                            todayObject.setTask_associate_to(associate_to);
                            todayObject.setTask_projectname(project_name);
                            task_upcoming_array.add(todayObject);
                        }
                        // Displaylistview2 runs last because it adds its own empty count before
                        // testing count == 3, and it also rebinds the filter drawer.
                        Displaylistview2();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public class AsyncOverlist1 extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(UpdateDash.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            data.put("type", str_type);
            data.put("user_id", User_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/tasks");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_overdue = line;
                    }
                    br.close();
                } else {
                    responseServer_overdue = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_overdue = "";
            } catch (ConnectTimeoutException e) {
                responseServer_overdue = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_overdue = "";
            }
            return responseServer_overdue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            if (responseServer_overdue.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                progressBarDialog.dismiss();
            } else {
                Log.d("Lead", "" + responseServer_overdue.toString());
                String response = responseServer_overdue;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    final String statusmsg = jobj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jarray = jobj.getJSONArray("tasks");
                        for (int i = 0; i < jarray.length(); i++) {
                            TaskTodayObject todayObject = new TaskTodayObject();
                            JSONObject object = jarray.getJSONObject(i);
                            String task_id = object.getString("task_id");
                            String task_name = object.getString("task_name");
                            String name = object.getString("name");
                            String duedate = object.getString("duedate");
                            String due_time = object.getString("due_time");
                            String task_create_date = object.getString("task_create_date");
                            String taskstatus = object.getString("taskstatus");
                            String status2 = object.getString("status");
                            String task_type = object.getString("task_type");
                            String pty = object.getString("pty");
                            String associate_to = object.getString("associate_to");
                            String project_name = object.getString("project_name");
                            todayObject.setTask_id(task_id);
                            todayObject.setTask_taskname(task_name);
                            todayObject.setTask_name(name);
                            todayObject.setTask_duedate(duedate);
                            todayObject.setTask_duetime(due_time);
                            todayObject.setTask_createdate(task_create_date);
                            todayObject.setTask_status(status2);
                            todayObject.setTask_taskstatus(taskstatus);
                            todayObject.setTask_type(task_type);
                            todayObject.setTask_pty(pty);
                            todayObject.setTask_associate_to(associate_to);
                            todayObject.setTask_projectname(project_name);
                            task_overdue_array.add(todayObject);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                progressBarDialog.dismiss();
                                Displaylistview1();
                            }
                        }, 2000);
                    } else {
                        progressBarDialog.dismiss();
                        Displaylistview1();
                        Toast.makeText(UpdateDash.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    progressBarDialog.dismiss();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Third link of the start-up chain. It sends the same /Rest/allTasks request and does the same
     * parsing as AsyncTodaylist1, but opens no dialog of its own. The not-scheduled and upcoming
     * lists it appends to are the empty ones created in onCreate, and today's list was replaced by
     * AsynAddtask just before.
     */
    public class AsyncTodaylist extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            data.put("user_id", User_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/allTasks");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_today = line;
                    }
                    br.close();
                } else {
                    responseServer_today = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_today = "";
            } catch (ConnectTimeoutException e) {
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";
            }
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            // Dismisses the dialog opened by AsynAddtaskNotification, which stayed up through the
            // user-list request.
            progressBarDialog.dismiss();
            if (responseServer_today.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_today.toString());
                String response = responseServer_today;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONObject jobj_record = jobj.getJSONObject("tasks");
                        JSONArray today = jobj_record.getJSONArray("today");
                        for (int i = 0; i < today.length(); i++) {
                            TaskTodayObject todayObject = new TaskTodayObject();
                            JSONObject object = today.getJSONObject(i);
                            String task_id = object.getString("task_id");
                            String task_name = object.getString("task_name");
                            String name = object.getString("name");
                            String duedate = object.getString("duedate");
                            String due_time = object.getString("due_time");
                            String task_create_date = object.getString("task_create_date");
                            String taskstatus = object.getString("taskstatus");
                            String status2 = object.getString("status");
                            String task_type = object.getString("task_type");
                            String pty = object.getString("pty");
                            String associate_to = object.getString("associate_to");
                            String project_name = object.getString("project_name");
                            todayObject.setTask_id(task_id);
                            todayObject.setTask_taskname(task_name);
                            todayObject.setTask_name(name);
                            todayObject.setTask_duedate(duedate);
                            todayObject.setTask_duetime(due_time);
                            todayObject.setTask_createdate(task_create_date);
                            todayObject.setTask_status(status2);
                            todayObject.setTask_taskstatus(taskstatus);
                            todayObject.setTask_type(task_type);
                            todayObject.setTask_pty(pty);
                            todayObject.setTask_associate_to(associate_to);
                            todayObject.setTask_projectname(project_name);
                            task_today_array.add(todayObject);
                        }
                        Displaylistview();
                        JSONArray notSchedule = jobj_record.getJSONArray("not_schedule");
                        for (int i = 0; i < notSchedule.length(); i++) {
                            TaskTodayObject todayObject = new TaskTodayObject();
                            JSONObject object = notSchedule.getJSONObject(i);
                            String task_id = object.getString("task_id");
                            String task_name = object.getString("task_name");
                            String name = object.getString("name");
                            String duedate = object.getString("duedate");
                            String due_time = object.getString("due_time");
                            String task_create_date = object.getString("task_create_date");
                            String taskstatus = object.getString("taskstatus");
                            String status2 = object.getString("status");
                            String task_type = object.getString("task_type");
                            String pty = object.getString("pty");
                            String associate_to = object.getString("associate_to");
                            String project_name = object.getString("project_name");
                            todayObject.setTask_id(task_id);
                            todayObject.setTask_taskname(task_name);
                            todayObject.setTask_name(name);
                            todayObject.setTask_duedate(duedate);
                            todayObject.setTask_duetime(due_time);
                            todayObject.setTask_createdate(task_create_date);
                            todayObject.setTask_status(status2);
                            todayObject.setTask_taskstatus(taskstatus);
                            todayObject.setTask_type(task_type);
                            todayObject.setTask_pty(pty);
                            todayObject.setTask_associate_to(associate_to);
                            todayObject.setTask_projectname(project_name);
                            task_notschedule_array.add(todayObject);
                        }
                        Displaylistview5();
                        JSONArray upcoming = jobj_record.getJSONArray("upcoming");
                        for (int i = 0; i < upcoming.length(); i++) {
                            TaskTodayObject todayObject = new TaskTodayObject();
                            JSONObject object = upcoming.getJSONObject(i);
                            String task_id = object.getString("task_id");
                            String task_name = object.getString("task_name");
                            String name = object.getString("name");
                            String duedate = object.getString("duedate");
                            String due_time = object.getString("due_time");
                            String task_create_date = object.getString("task_create_date");
                            String taskstatus = object.getString("taskstatus");
                            String status2 = object.getString("status");
                            String task_type = object.getString("task_type");
                            String pty = object.getString("pty");
                            String associate_to = object.getString("associate_to");
                            String project_name = object.getString("project_name");
                            todayObject.setTask_id(task_id);
                            todayObject.setTask_taskname(task_name);
                            todayObject.setTask_name(name);
                            todayObject.setTask_duedate(duedate);
                            todayObject.setTask_duetime(due_time);
                            todayObject.setTask_createdate(task_create_date);
                            todayObject.setTask_status(status2);
                            todayObject.setTask_taskstatus(taskstatus);
                            todayObject.setTask_type(task_type);
                            todayObject.setTask_pty(pty);
                            todayObject.setTask_associate_to(associate_to);
                            todayObject.setTask_projectname(project_name);
                            task_upcoming_array.add(todayObject);
                        }
                        // At this point all three start-up sections have been parsed and
                        // displayed.
                        Displaylistview2();
                        // Deferred notification route. When the reader saw overdue_task, the flag
                        // is consumed here and the overdue section is fetched after the normal
                        // sections are in place. This start does not check call_asyntask, which
                        // was set true at the top of onPostExecute.
                        if (Success.equalsIgnoreCase("1")) {
                            Success = "0";
                            // Switching the menu key to overdue makes the next menu preparation
                            // check the Overdue item.
                            Sessiondata.getInstance().setDash_Action_bar("overdue");
                            if (checkInternetConenction()) {
                                str_type = "overdue";
                                task_overdue_array = new ArrayList<>();
                                new AsyncOverlist().execute();
                            } else {
                                Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Posts tokenId, type (str_type, which every caller sets to overdue first) and user_id to
     * /Rest/tasks. It fills the overdue list from the tasks array and shows only that section
     * through Displaylistview1.
     */
    public class AsyncOverlist extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Shows its own progress dialog, which stays up until the reply is handled, including
            // the 2000 ms delay below on success.
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(UpdateDash.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            data.put("type", str_type);
            data.put("user_id", User_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/tasks");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_overdue = line;
                    }
                    br.close();
                } else {
                    responseServer_overdue = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_overdue = "";
            } catch (ConnectTimeoutException e) {
                responseServer_overdue = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_overdue = "";
            }
            return responseServer_overdue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            // An empty reply dismisses the dialog and shows the fallback message, leaving the
            // previously visible sections untouched.
            if (responseServer_overdue.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                progressBarDialog.dismiss();
            } else {
                Log.d("Lead", "" + responseServer_overdue.toString());
                String response = responseServer_overdue;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    final String statusmsg = jobj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // A 200 reply keeps the dialog for another 2000 ms and then dismisses it and
                    // displays. A non-200 reply displays at once: the list was emptied by the
                    // caller, so the No Overdue Tasks hint appears along with the server's
                    // message.
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jarray = jobj.getJSONArray("tasks");
                        for (int i = 0; i < jarray.length(); i++) {
                            TaskTodayObject todayObject = new TaskTodayObject();
                            JSONObject object = jarray.getJSONObject(i);
                            String task_id = object.getString("task_id");
                            String task_name = object.getString("task_name");
                            String name = object.getString("name");
                            String duedate = object.getString("duedate");
                            String due_time = object.getString("due_time");
                            String task_create_date = object.getString("task_create_date");
                            String taskstatus = object.getString("taskstatus");
                            String status2 = object.getString("status");
                            String task_type = object.getString("task_type");
                            String pty = object.getString("pty");
                            String associate_to = object.getString("associate_to");
                            String project_name = object.getString("project_name");
                            todayObject.setTask_id(task_id);
                            todayObject.setTask_taskname(task_name);
                            todayObject.setTask_name(name);
                            todayObject.setTask_duedate(duedate);
                            todayObject.setTask_duetime(due_time);
                            todayObject.setTask_createdate(task_create_date);
                            todayObject.setTask_status(status2);
                            todayObject.setTask_taskstatus(taskstatus);
                            todayObject.setTask_type(task_type);
                            todayObject.setTask_pty(pty);
                            todayObject.setTask_associate_to(associate_to);
                            todayObject.setTask_projectname(project_name);
                            task_overdue_array.add(todayObject);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                progressBarDialog.dismiss();
                                Displaylistview1();
                            }
                        }, 2000);
                    } else {
                        progressBarDialog.dismiss();
                        Displaylistview1();
                        Toast.makeText(UpdateDash.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    // A parse failure dismisses the dialog without displaying, so the previous
                    // sections stay on screen.
                    e1.printStackTrace();
                    progressBarDialog.dismiss();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public class AsyncNotscheduledlist extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            data.put("type", str_type);
            data.put("user_id", User_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/tasks");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_notschedule = line;
                    }
                    br.close();
                } else {
                    responseServer_notschedule = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_notschedule = "";
            } catch (ConnectTimeoutException e) {
                responseServer_notschedule = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_notschedule = "";
            }
            return responseServer_notschedule;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            if (responseServer_notschedule.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_notschedule.toString());
                String response = responseServer_notschedule;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    final String statusmsg = jobj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jarray = jobj.getJSONArray("tasks");
                        for (int i = 0; i < jarray.length(); i++) {
                            TaskTodayObject todayObject = new TaskTodayObject();
                            JSONObject object = jarray.getJSONObject(i);
                            String task_id = object.getString("task_id");
                            String task_name = object.getString("task_name");
                            String name = object.getString("name");
                            String duedate = object.getString("duedate");
                            String due_time = object.getString("due_time");
                            String task_create_date = object.getString("task_create_date");
                            String taskstatus = object.getString("taskstatus");
                            String status2 = object.getString("status");
                            String task_type = object.getString("task_type");
                            String pty = object.getString("pty");
                            String associate_to = object.getString("associate_to");
                            String project_name = object.getString("project_name");
                            todayObject.setTask_id(task_id);
                            todayObject.setTask_taskname(task_name);
                            todayObject.setTask_name(name);
                            todayObject.setTask_duedate(duedate);
                            todayObject.setTask_duetime(due_time);
                            todayObject.setTask_createdate(task_create_date);
                            todayObject.setTask_status(status2);
                            todayObject.setTask_taskstatus(taskstatus);
                            todayObject.setTask_type(task_type);
                            todayObject.setTask_pty(pty);
                            todayObject.setTask_associate_to(associate_to);
                            todayObject.setTask_projectname(project_name);
                            task_notschedule_array.add(todayObject);
                        }
                        Displaylistview5();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (checkInternetConenction()) {
                                    if (call_asyntask) {
                                        str_type = "upcoming";
                                        task_upcoming_array = new ArrayList<>();
                                        new AsyncUpcominglist().execute();
                                    }
                                } else {
                                    Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 2000);
                    } else {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (checkInternetConenction()) {
                                    if (call_asyntask) {
                                        str_type = "upcoming";
                                        task_upcoming_array = new ArrayList<>();
                                        new AsyncUpcominglist().execute();
                                    }
                                } else {
                                    Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 2000);
                        Toast.makeText(UpdateDash.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public class AsyncUpcominglist extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            data.put("type", str_type);
            data.put("user_id", User_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/tasks");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_upcoming = line;
                    }
                    br.close();
                } else {
                    responseServer_upcoming = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_upcoming = "";
            } catch (ConnectTimeoutException e) {
                responseServer_upcoming = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_upcoming = "";
            }
            return responseServer_upcoming;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            if (responseServer_upcoming.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_upcoming.toString());
                String response = responseServer_upcoming;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    final String statusmsg = jobj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jarray = jobj.getJSONArray("tasks");
                        for (int i = 0; i < jarray.length(); i++) {
                            TaskTodayObject todayObject = new TaskTodayObject();
                            JSONObject object = jarray.getJSONObject(i);
                            String task_id = object.getString("task_id");
                            String task_name = object.getString("task_name");
                            String name = object.getString("name");
                            String duedate = object.getString("duedate");
                            String due_time = object.getString("due_time");
                            String task_create_date = object.getString("task_create_date");
                            String taskstatus = object.getString("taskstatus");
                            String status2 = object.getString("status");
                            String task_type = object.getString("task_type");
                            String pty = object.getString("pty");
                            String associate_to = object.getString("associate_to");
                            todayObject.setTask_id(task_id);
                            todayObject.setTask_taskname(task_name);
                            todayObject.setTask_name(name);
                            todayObject.setTask_duedate(duedate);
                            todayObject.setTask_duetime(due_time);
                            todayObject.setTask_createdate(task_create_date);
                            todayObject.setTask_status(status2);
                            todayObject.setTask_taskstatus(taskstatus);
                            todayObject.setTask_type(task_type);
                            todayObject.setTask_pty(pty);
                            todayObject.setTask_associate_to(associate_to);
                            task_upcoming_array.add(todayObject);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Displaylistview2();
                            }
                        }, 2000);
                    } else {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Displaylistview2();
                            }
                        }, 2000);
                        Toast.makeText(UpdateDash.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Posts type=completed with the current filter user to /Rest/tasks. On 200 it shows only the
     * completed section with a new adapter. A non-200 reply leaves the visible sections unchanged
     * and shows the server's message.
     */
    public class AsyncCompletedlist extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(UpdateDash.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            data.put("type", str_type);
            data.put("user_id", User_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/tasks");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_completed = line;
                    }
                    br.close();
                } else {
                    responseServer_completed = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_completed = "";
            } catch (ConnectTimeoutException e) {
                responseServer_completed = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_completed = "";
            }
            return responseServer_completed;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The gate is restored first, but the dialog stays up until the section is shown or an
            // error is reported.
            call_asyntask = true;
            if (responseServer_completed.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                progressBarDialog.dismiss();
            } else {
                Log.d("Lead", "" + responseServer_completed.toString());
                String response = responseServer_completed;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    final String statusmsg = jobj.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONArray jarray = jobj.getJSONArray("tasks");
                        for (int i = 0; i < jarray.length(); i++) {
                            TaskTodayObject todayObject = new TaskTodayObject();
                            JSONObject object = jarray.getJSONObject(i);
                            String task_id = object.getString("task_id");
                            String task_name = object.getString("task_name");
                            String name = object.getString("name");
                            String duedate = object.getString("duedate");
                            String due_time = object.getString("due_time");
                            String task_create_date = object.getString("task_create_date");
                            String taskstatus = object.getString("taskstatus");
                            String status2 = object.getString("status");
                            String task_type = object.getString("task_type");
                            String pty = object.getString("pty");
                            String associate_to = object.getString("associate_to");
                            String project_name = object.getString("project_name");
                            todayObject.setTask_id(task_id);
                            todayObject.setTask_taskname(task_name);
                            todayObject.setTask_name(name);
                            todayObject.setTask_duedate(duedate);
                            todayObject.setTask_duetime(due_time);
                            todayObject.setTask_createdate(task_create_date);
                            todayObject.setTask_status(status2);
                            todayObject.setTask_taskstatus(taskstatus);
                            todayObject.setTask_type(task_type);
                            todayObject.setTask_pty(pty);
                            todayObject.setTask_associate_to(associate_to);
                            todayObject.setTask_projectname(project_name);
                            task_completed_array.add(todayObject);
                        }
                        // A new adapter is installed over the reloaded list, even when it is empty.
                        completed_adapter = new Completed_Adapter(UpdateDash.this, task_completed_array);
                        list_completed.setAdapter(completed_adapter);
                        // An empty result shows No Completed Tasks in the shared hint views, and
                        // the completed header still becomes visible.
                        if (task_completed_array.size() == 0) {
                            txt_view.setVisibility(View.VISIBLE);
                            img_view.setVisibility(View.VISIBLE);
                            txt_view.setText("No Completed Tasks");
                        } else {
                            txt_view.setVisibility(View.GONE);
                            img_view.setVisibility(View.GONE);
                        }
                        // Completed replaces every other section, mirroring what Displaylistview1
                        // does for overdue.
                        layout_today.setVisibility(View.GONE);
                        list_today.setVisibility(View.GONE);
                        layout_overdue.setVisibility(View.GONE);
                        layout_upcoming.setVisibility(View.GONE);
                        layout_notscheduled.setVisibility(View.GONE);
                        list_overdue.setVisibility(View.GONE);
                        list_upcoming.setVisibility(View.GONE);
                        list_not_scheduled.setVisibility(View.GONE);
                        layout_completed.setVisibility(View.VISIBLE);
                        list_completed.setVisibility(View.VISIBLE);
                        progressBarDialog.dismiss();
                    } else {
                        progressBarDialog.dismiss();
                        Toast.makeText(UpdateDash.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    progressBarDialog.dismiss();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //get Check internet connection
    private boolean checkInternetConenction() {
        // Returns true only when an active network exists and reports connected. A null from
        // getActiveNetworkInfo counts as offline. This checks device connectivity, not whether the
        // server answers.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    //post data
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Builds an application/x-www-form-urlencoded body, URL-encoding keys and values as UTF-8
        // and joining pairs with &. For example, tokenId "a b" and id "7" give tokenId=a+b&id=7,
        // or the reverse order, since HashMap iteration order is unspecified. Every value must be
        // non-null, because URLEncoder.encode is called on it.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first pair gets no separator; each later pair is preceded by &.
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
     * Sets a ListView's height to the sum of its rows' measured heights plus the dividers between
     * them, so every row is laid out without inner scrolling. For example, three 48 px rows and a
     * 2 px divider give 144 + 2 × 2 = 148 px. An empty adapter gives 0, and a ListView with no
     * adapter is left unchanged.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, without a recycled view, only to be measured.
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural unconstrained size.
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers only sit between rows, hence count minus 1, clamped at 0 so an empty list does
        // not get a negative height.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Binds a new filter adapter to the current array_filte_user and resizes the list. A filter
     * tap replaces array_filte_user while the old adapter keeps the old list, so ticks only move
     * after this runs. An empty list leaves the previous adapter in place.
     */
    private void extendeddata() {
        if (array_filte_user.size() != 0) {
            filter_user_adapter = new Filter_user_Adapter(UpdateDash.this, array_filte_user);
            reshare_user.setAdapter(filter_user_adapter);
            justifyListViewHeightBasedOnChildren(reshare_user);
        }
    }

    /**
     * With today's tasks present, binds a new adapter and shows the section. Otherwise it binds a
     * new empty list, hides the section and adds one to count for the three-way empty check in
     * Displaylistview2.
     */
    private void Displaylistview() {
        if (task_today_array.size() != 0) {
            today_adapter = new Today_Adapter(UpdateDash.this, task_today_array);
            list_today.setAdapter(today_adapter);
            today_adapter.notifyDataSetChanged();
            layout_today.setVisibility(View.VISIBLE);
            list_today.setVisibility(View.VISIBLE);
        } else {
            task_today_array = new ArrayList<>();
            today_adapter = new Today_Adapter(UpdateDash.this, task_today_array);
            list_today.setAdapter(today_adapter);
            today_adapter.notifyDataSetChanged();
            layout_today.setVisibility(View.GONE);
            list_today.setVisibility(View.GONE);
            count++;
        }
    }

    /**
     * Shows the overdue section alone, hiding the other four, and binds a new adapter to
     * task_overdue_array. The section is shown even when empty, with the No Overdue Tasks hint.
     */
    private void Displaylistview1() {
        overdue_adapter = new Overdue_Adapter(UpdateDash.this, task_overdue_array);
        list_overdue.setAdapter(overdue_adapter);
        overdue_adapter.notifyDataSetChanged();
        if (task_overdue_array.size() == 0) {
            txt_view.setVisibility(View.VISIBLE);
            img_view.setVisibility(View.VISIBLE);
            txt_view.setText("No Overdue Tasks");
        } else {
            txt_view.setVisibility(View.GONE);
            img_view.setVisibility(View.GONE);
        }
        layout_today.setVisibility(View.GONE);
        list_today.setVisibility(View.GONE);
        layout_overdue.setVisibility(View.VISIBLE);
        layout_upcoming.setVisibility(View.GONE);
        layout_notscheduled.setVisibility(View.GONE);
        list_overdue.setVisibility(View.VISIBLE);
        list_upcoming.setVisibility(View.GONE);
        list_not_scheduled.setVisibility(View.GONE);
        layout_completed.setVisibility(View.GONE);
        list_completed.setVisibility(View.GONE);
    }

    /**
     * Shows or hides upcoming the same way Displaylistview does for today, then decides the empty
     * hint. count 3 means today, not scheduled and upcoming were all empty in this load. For
     * example, today empty (1), not scheduled with tasks (still 1) and upcoming empty (2) leaves
     * the hint hidden.
     */
    private void Displaylistview2() {
        if (task_upcoming_array.size() != 0) {
            upcoming_adapter = new Upcoming_Adapter(UpdateDash.this, task_upcoming_array);
            list_upcoming.setAdapter(upcoming_adapter);
            upcoming_adapter.notifyDataSetChanged();
            layout_upcoming.setVisibility(View.VISIBLE);
            list_upcoming.setVisibility(View.VISIBLE);
        } else {
            task_upcoming_array = new ArrayList<>();
            upcoming_adapter = new Upcoming_Adapter(UpdateDash.this, task_upcoming_array);
            list_upcoming.setAdapter(upcoming_adapter);
            upcoming_adapter.notifyDataSetChanged();
            layout_upcoming.setVisibility(View.GONE);
            list_upcoming.setVisibility(View.GONE);
            count++;
        }
        // Only exactly 3 shows the hint. count is not reset here, so the test assumes each load
        // began with count at 0, which holds at start-up and after a filter tap.
        if (count == 3) {
            img_view.setVisibility(View.VISIBLE);
            txt_view.setVisibility(View.VISIBLE);
            txt_view.setText("No Tasks for Today");
        } else {
            img_view.setVisibility(View.GONE);
            txt_view.setVisibility(View.GONE);
        }
        // Completed is hidden because this method closes every combined load, which belongs to the
        // My Tasks view.
        layout_completed.setVisibility(View.GONE);
        list_completed.setVisibility(View.GONE);
        // Rebinds the filter drawer so the tick moves to the user whose tasks were just loaded.
        extendeddata();
    }

    /**
     * Shows or hides the not-scheduled section and adds to count when it is empty. It leaves the
     * empty-hint decision to Displaylistview2, which the loaders call after it.
     */
    private void Displaylistview5() {
        if (task_notschedule_array.size() != 0) {
            notscheduled_adapter = new Notscheduled_Adapter(UpdateDash.this, task_notschedule_array);
            list_not_scheduled.setAdapter(notscheduled_adapter);
            layout_notscheduled.setVisibility(View.VISIBLE);
            list_not_scheduled.setVisibility(View.VISIBLE);
        } else {
            task_notschedule_array = new ArrayList<>();
            notscheduled_adapter = new Notscheduled_Adapter(UpdateDash.this, task_notschedule_array);
            list_not_scheduled.setAdapter(notscheduled_adapter);
            layout_notscheduled.setVisibility(View.GONE);
            list_not_scheduled.setVisibility(View.GONE);
            count++;
        }
    }

    private void alldata() {
    }

    /**
     * Signs out of Firebase, then asks the Google sign-in API to sign out through googleApiClient;
     * the result callback has an empty body. Asynclogout calls it after the server confirms
     * logout.
     */
    public void UserSignOutFunction() {
        firebaseAuth.signOut();
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback() {
            @Override
            public void onResult(@NonNull Result result) {
            }
        });
    }

    /**
     * Adapter over completed tasks, drawn with complete_child_row. The row's CheckBox follows
     * taskstatus and resists unticking, and tapping the row opens task details. getItem returns
     * the position, not the task.
     */
    public class Completed_Adapter extends BaseAdapter {
        Context context;
        int[] imageId;
        private LayoutInflater inflater = null;
        ArrayList<TaskTodayObject> result2;

        public Completed_Adapter(Context todayDetaillist0, ArrayList<TaskTodayObject> todayDetaillist1) {
            result2 = todayDetaillist1;
            context = todayDetaillist0;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Row count follows the list this adapter was built with, not the current value of
         * task_completed_array.
         */
        @Override
        public int getCount() {
            return result2.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolders holders;
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated once and their child views cached in a ViewHolders tag, which
            // recycled rows reuse.
            if (convertView == null) {
                convertView = inflator.inflate(R.layout.complete_child_row, parent, false);
                holders = new ViewHolders();
                holders.title = (TextView) convertView.findViewById(R.id.title);
                holders.days = (TextView) convertView.findViewById(R.id.days);
                holders.owner = (TextView) convertView.findViewById(R.id.owner);
                holders.Project_title = (TextView) convertView.findViewById(R.id.Project_title);
                holders.layout_child = (LinearLayout) convertView.findViewById(R.id.layout_child);
                holders.layout_project = (LinearLayout) convertView.findViewById(R.id.layout_project);
                holders.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }
            // A blank project name after trimming hides the project line; otherwise the name is
            // shown.
            if (result2.get(position).getTask_projectname().trim().isEmpty()) {
                holders.layout_project.setVisibility(View.GONE);
            } else {
                holders.layout_project.setVisibility(View.VISIBLE);
                holders.Project_title.setText(result2.get(position).getTask_projectname());
            }
            // The title is the task's own name; the owner line shows the name field from the
            // reply.
            holders.title.setText(result2.get(position).getTask_taskname());
            holders.owner.setText(result2.get(position).getTask_name());
            // The due date is hidden when the server sent the text null or nothing.
            if (result2.get(position).getTask_duedate().toString().equalsIgnoreCase("null") ||
                    result2.get(position).getTask_duedate().toString().equalsIgnoreCase("")) {
                holders.days.setVisibility(View.GONE);
            } else {
                holders.days.setVisibility(View.VISIBLE);
                holders.days.setText(result2.get(position).getTask_duedate());
            }
            // Only the taskstatus text Completed, in any letter case, ticks the box.
            if (result2.get(position).getTask_taskstatus().toString().equalsIgnoreCase("Completed")) {
                holders.check_box.setChecked(true);

            }
            // Listeners are reattached on every bind so they capture the position currently shown
            // in this recycled row.
            holders.check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click has already toggled the CheckBox. If it is now unchecked, the user
                    // tried to untick and the tick is restored. If it is now checked, a
                    // confirmation opens: YES sends the completion, NO unticks again.
                    if (!holders.check_box.isChecked()) {
                        holders.check_box.setChecked(true);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDash.this);
                        builder.setMessage("Are you sure that you completed this task ?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Task_Id is set before execute because AsynTask_complete reads
                                // the field. If another gated request is running, YES does
                                // nothing.
                                Task_Id = result2.get(position).getTask_id().toString();
                                if (checkInternetConenction()) {
                                    if (call_asyntask) {
                                        new AsynTask_complete().execute();
                                    }
                                } else {
                                    Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                holders.check_box.setChecked(false);
                            }
                        });
                        builder.create().show();
                    }
                }
            });
            holders.layout_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tasks linked to a project or not open the task details screen. Both get the
                    // id in Sessiondata and in the intent, with navigate="dashboard".
                    if (result2.get(position).getTask_associate_to().equalsIgnoreCase("project")) {
                        Sessiondata.getInstance().setTask_details_id(result2.get(position).getTask_id().toString());
                        Intent intent = new Intent(UpdateDash.this, TaskDetailsPageCalender.class);
                        intent.putExtra("task_id", result2.get(position).getTask_id().toString());
                        intent.putExtra("navigate", "dashboard");
                        startActivity(intent);
                    } else {
                        Sessiondata.getInstance().setTask_details_id(result2.get(position).getTask_id().toString());
                        Intent intent = new Intent(UpdateDash.this, TaskDetailsPageCalender.class);
                        intent.putExtra("task_id", result2.get(position).getTask_id().toString());
                        intent.putExtra("navigate", "dashboard");
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolders {
            View crowBackground;
            TextView title, owner, days, Project_title;
            CheckBox check_box;
            LinearLayout layout_child, layout_project;
        }
    }

    /**
     * Adapter for not-scheduled tasks, drawn with today_child_row. The due date is always hidden
     * and priority picks one of two check icons. The icon opens a completion dialog and the row
     * opens task details.
     */
    public class Notscheduled_Adapter extends BaseAdapter {
        Context context;
        int[] imageId;
        private LayoutInflater inflater = null;
        ArrayList<TaskTodayObject> result2;

        public Notscheduled_Adapter(Context todayDetaillist0, ArrayList<TaskTodayObject> todayDetaillist1) {
            result2 = todayDetaillist1;
            context = todayDetaillist0;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result2.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolders holders;
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflator.inflate(R.layout.today_child_row, parent, false);
                holders = new ViewHolders();
                holders.title = (TextView) convertView.findViewById(R.id.title);
                holders.days = (TextView) convertView.findViewById(R.id.days);
                holders.owner = (TextView) convertView.findViewById(R.id.owner);
                holders.Project_title = (TextView) convertView.findViewById(R.id.Project_title);
                holders.layout_child = (LinearLayout) convertView.findViewById(R.id.layout_child);
                holders.layout_project = (LinearLayout) convertView.findViewById(R.id.layout_project);
                // In this layout check_box is an ImageView, so completion is started by a tap and
                // a dialog, not a checked state.
                holders.check_box = (ImageView) convertView.findViewById(R.id.check_box);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }
            // The project name is checked here without trimming, so a name of only spaces still
            // shows the project line.
            if (result2.get(position).getTask_projectname().isEmpty()) {
                holders.layout_project.setVisibility(View.GONE);
            } else {
                holders.layout_project.setVisibility(View.VISIBLE);
                holders.Project_title.setText(result2.get(position).getTask_projectname());
            }
            holders.title.setText(result2.get(position).getTask_taskname());
            holders.owner.setText(result2.get(position).getTask_name());
            holders.days.setVisibility(View.GONE);
            // Priority High, in any letter case, selects check_nor; any other value selects
            // img_check_gr.
            if (result2.get(position).getTask_pty().equalsIgnoreCase("High")) {
                holders.check_box.setImageResource(R.mipmap.check_nor);
            } else {
                holders.check_box.setImageResource(R.mipmap.img_check_gr);
            }
            holders.check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDash.this);
                    builder.setMessage("Are you sure that you completed this task ?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Task_Id = result2.get(position).getTask_id().toString();
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynTask_complete().execute();
                                    // Once the completion request starts, the row is removed from
                                    // the shared list at the position captured when it was bound
                                    // and the adapter redrawn, without waiting for the server's
                                    // reply.
                                    task_notschedule_array.remove(position);
                                    notscheduled_adapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });

            holders.layout_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (result2.get(position).getTask_associate_to().equalsIgnoreCase("project")) {
                        Sessiondata.getInstance().setTask_details_id(result2.get(position).getTask_id().toString());
                        Intent intent = new Intent(UpdateDash.this, TaskDetailsPageCalender.class);
                        intent.putExtra("task_id", result2.get(position).getTask_id().toString());
                        intent.putExtra("navigate", "dashboard");
                        startActivity(intent);
                    } else {
                        Sessiondata.getInstance().setTask_details_id(result2.get(position).getTask_id().toString());
                        Intent intent = new Intent(UpdateDash.this, TaskDetailsPageCalender.class);
                        intent.putExtra("task_id", result2.get(position).getTask_id().toString());
                        intent.putExtra("navigate", "dashboard");
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolders {
            View crowBackground;
            TextView title, owner, days, Project_title;
            ImageView check_box;
            LinearLayout layout_child, layout_project;
        }
    }

    /**
     * Adapter for overdue tasks, drawn with overdue_childrow. Unlike its siblings it uses the
     * inflater cached in its constructor. The raw due date is shown, the check icon (id checkbox
     * in this layout) opens the completion dialog, and the row opens task details.
     */
    public class Overdue_Adapter extends BaseAdapter {
        Context context;
        int[] imageId;
        private LayoutInflater inflater = null;
        ArrayList<TaskTodayObject> result2;

        public Overdue_Adapter(Context todayDetaillist0, ArrayList<TaskTodayObject> todayDetaillist1) {
            result2 = todayDetaillist1;
            context = todayDetaillist0;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result2.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolders holders;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.overdue_childrow, parent, false);
                holders = new ViewHolders();
                holders.title = (TextView) convertView.findViewById(R.id.title);
                holders.days = (TextView) convertView.findViewById(R.id.days);
                holders.owner = (TextView) convertView.findViewById(R.id.owner);
                holders.Project_title = (TextView) convertView.findViewById(R.id.Project_title);
                holders.layout_child = (LinearLayout) convertView.findViewById(R.id.layout_child);
                holders.check_box = (ImageView) convertView.findViewById(R.id.checkbox);
                holders.layout_project = (LinearLayout) convertView.findViewById(R.id.layout_project);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }
            holders.title.setText(result2.get(position).getTask_taskname());
            holders.owner.setText(result2.get(position).getTask_name());
            // The due date text is shown as received, with no check for empty or null text.
            holders.days.setText(result2.get(position).getTask_duedate());
            if (result2.get(position).getTask_projectname().trim().isEmpty()) {
                holders.layout_project.setVisibility(View.GONE);
            } else {
                holders.layout_project.setVisibility(View.VISIBLE);
                holders.Project_title.setText(result2.get(position).getTask_projectname());
            }
            if (result2.get(position).getTask_pty().equalsIgnoreCase("High")) {
                holders.check_box.setImageResource(R.mipmap.check_nor);
            } else {
                holders.check_box.setImageResource(R.mipmap.img_check_gr);
            }
            holders.layout_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (result2.get(position).getTask_associate_to().equalsIgnoreCase("project")) {
                        Sessiondata.getInstance().setTask_details_id(result2.get(position).getTask_id().toString());
                        Intent intent = new Intent(UpdateDash.this, TaskDetailsPageCalender.class);
                        intent.putExtra("task_id", result2.get(position).getTask_id().toString());
                        intent.putExtra("navigate", "dashboard");
                        startActivity(intent);
                    } else {
                        Sessiondata.getInstance().setTask_details_id(result2.get(position).getTask_id().toString());
                        Intent intent = new Intent(UpdateDash.this, TaskDetailsPageCalender.class);
                        intent.putExtra("task_id", result2.get(position).getTask_id().toString());
                        intent.putExtra("navigate", "dashboard");
                        startActivity(intent);
                    }
                }
            });
            holders.check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDash.this);
                    builder.setMessage("Are you sure that you completed this task ?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Task_Id = result2.get(position).getTask_id().toString();
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynTask_complete().execute();
                                    // As in the other sections, the row leaves task_overdue_array
                                    // as soon as the completion request starts.
                                    task_overdue_array.remove(position);
                                    overdue_adapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });
            return convertView;
        }

        private class ViewHolders {
            View crowBackground;
            TextView title, owner, days, Project_title;
            ImageView check_box;
            LinearLayout layout_child, layout_project;
        }
    }

    /**
     * Adapter for upcoming tasks on today_child_row. It shows the due date, which the today and
     * not-scheduled rows hide; the completion icon and row tap work as in the other adapters.
     */
    public class Upcoming_Adapter extends BaseAdapter {
        Context context;
        int[] imageId;
        private LayoutInflater inflater = null;
        ArrayList<TaskTodayObject> result2;

        public Upcoming_Adapter(Context todayDetaillist0, ArrayList<TaskTodayObject> todayDetaillist1) {
            result2 = todayDetaillist1;
            context = todayDetaillist0;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result2.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolders holders;
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflator.inflate(R.layout.today_child_row, parent, false);
                holders = new ViewHolders();
                holders.title = (TextView) convertView.findViewById(R.id.title);
                holders.days = (TextView) convertView.findViewById(R.id.days);
                holders.owner = (TextView) convertView.findViewById(R.id.owner);
                holders.layout_child = (LinearLayout) convertView.findViewById(R.id.layout_child);
                holders.check_box = (ImageView) convertView.findViewById(R.id.check_box);
                holders.Project_title = (TextView) convertView.findViewById(R.id.Project_title);
                holders.layout_project = (LinearLayout) convertView.findViewById(R.id.layout_project);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }
            holders.title.setText(result2.get(position).getTask_taskname());
            holders.owner.setText(result2.get(position).getTask_name());
            holders.days.setText(result2.get(position).getTask_duedate());
            if (result2.get(position).getTask_projectname().trim().isEmpty()) {
                holders.layout_project.setVisibility(View.GONE);
            } else {
                holders.layout_project.setVisibility(View.VISIBLE);
                holders.Project_title.setText(result2.get(position).getTask_projectname());
            }
            if (result2.get(position).getTask_pty().equalsIgnoreCase("High")) {
                holders.check_box.setImageResource(R.mipmap.check_nor);
            } else {
                holders.check_box.setImageResource(R.mipmap.img_check_gr);
            }
            holders.check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDash.this);
                    builder.setMessage("Are you sure that you completed this task ?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Task_Id = result2.get(position).getTask_id().toString();
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynTask_complete().execute();
                                    // Removal acts on task_upcoming_array, the list this adapter
                                    // was built with since the last Displaylistview2.
                                    task_upcoming_array.remove(position);
                                    upcoming_adapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });

            holders.layout_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (result2.get(position).getTask_associate_to().equalsIgnoreCase("project")) {
                        Sessiondata.getInstance().setTask_details_id(result2.get(position).getTask_id().toString());
                        Intent intent = new Intent(UpdateDash.this, TaskDetailsPageCalender.class);
                        intent.putExtra("task_id", result2.get(position).getTask_id().toString());
                        intent.putExtra("navigate", "dashboard");
                        startActivity(intent);
                    } else {
                        Sessiondata.getInstance().setTask_details_id(result2.get(position).getTask_id().toString());
                        Intent intent = new Intent(UpdateDash.this, TaskDetailsPageCalender.class);
                        intent.putExtra("task_id", result2.get(position).getTask_id().toString());
                        intent.putExtra("navigate", "dashboard");
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolders {
            View crowBackground;
            TextView title, owner, days, Project_title;
            ImageView check_box;
            LinearLayout layout_child, layout_project;
        }
    }

    /**
     * Adapter for today's tasks on today_child_row, with the due date hidden. Otherwise it matches
     * the upcoming adapter, including removing the row from task_today_array on YES.
     */
    public class Today_Adapter extends BaseAdapter {
        Context context;
        int[] imageId;
        private LayoutInflater inflater = null;
        ArrayList<TaskTodayObject> result2;

        public Today_Adapter(Context todayDetaillist0, ArrayList<TaskTodayObject> todayDetaillist1) {
            result2 = todayDetaillist1;
            context = todayDetaillist0;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result2.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolders holders;
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflator.inflate(R.layout.today_child_row, parent, false);
                holders = new ViewHolders();
                holders.title = (TextView) convertView.findViewById(R.id.title);
                holders.days = (TextView) convertView.findViewById(R.id.days);
                holders.owner = (TextView) convertView.findViewById(R.id.owner);
                holders.layout_child = (LinearLayout) convertView.findViewById(R.id.layout_child);
                holders.layout_project = (LinearLayout) convertView.findViewById(R.id.layout_project);
                holders.check_box = (ImageView) convertView.findViewById(R.id.check_box);
                holders.Project_title = (TextView) convertView.findViewById(R.id.Project_title);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }
            holders.title.setText(result2.get(position).getTask_taskname());
            holders.owner.setText(result2.get(position).getTask_name());
            // Today's rows never show a due date, since every row in this section is due today.
            holders.days.setVisibility(View.GONE);
            if (result2.get(position).getTask_projectname().trim().isEmpty()) {
                holders.layout_project.setVisibility(View.GONE);
            } else {
                holders.layout_project.setVisibility(View.VISIBLE);
                holders.Project_title.setText(result2.get(position).getTask_projectname());
            }
            if (result2.get(position).getTask_pty().equalsIgnoreCase("High")) {
                holders.check_box.setImageResource(R.mipmap.check_nor);
            } else {
                holders.check_box.setImageResource(R.mipmap.img_check_gr);
            }
            holders.check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDash.this);
                    builder.setMessage("Are you sure that you completed this task ?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Task_Id = result2.get(position).getTask_id().toString();
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynTask_complete().execute();
                                    task_today_array.remove(position);
                                    today_adapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });

            holders.layout_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (result2.get(position).getTask_associate_to().equalsIgnoreCase("project")) {
                        Sessiondata.getInstance().setTask_details_id(result2.get(position).getTask_id().toString());
                        Intent intent = new Intent(UpdateDash.this, TaskDetailsPageCalender.class);
                        intent.putExtra("task_id", result2.get(position).getTask_id().toString());
                        intent.putExtra("navigate", "dashboard");
                        startActivity(intent);
                    } else {
                        Sessiondata.getInstance().setTask_details_id(result2.get(position).getTask_id().toString());
                        Intent intent = new Intent(UpdateDash.this, TaskDetailsPageCalender.class);
                        intent.putExtra("task_id", result2.get(position).getTask_id().toString());
                        intent.putExtra("navigate", "dashboard");
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolders {
            View crowBackground;
            TextView title, owner, days, Project_title;
            ImageView check_box;
            LinearLayout layout_child, layout_project;
        }
    }

    /**
     * Adapter for the right-hand filter drawer. Each row's tick and text colour come from
     * getUser_enable. Tapping the name or anywhere on the row selects that user and reloads tasks
     * for them.
     */
    public class Filter_user_Adapter extends BaseAdapter {
        Context context;
        int[] imageId;
        private LayoutInflater inflater = null;
        ArrayList<Add_lead_users> result2;

        public Filter_user_Adapter(Context todayDetaillist0, ArrayList<Add_lead_users> todayDetaillist1) {
            result2 = todayDetaillist1;
            context = todayDetaillist0;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result2.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolders holders;
            // Uses the activity's own getSystemService rather than the stored context; both are
            // this activity wherever the dashboard builds this adapter.
            LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflator.inflate(R.layout.filter, parent, false);
                holders = new ViewHolders();
                holders.user = (TextView) convertView.findViewById(R.id.user);
                holders.img_tick = (ImageView) convertView.findViewById(R.id.img_tick);
                holders.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }
            // The enabled row gets the tick image and accent text; other rows get a transparent
            // drawable and gray text.
            if (result2.get(position).getUser_enable()) {
                holders.img_tick.setImageResource(R.mipmap.tick_task);
                holders.user.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                holders.img_tick.setImageResource(R.color.color_transparent);
                holders.user.setTextColor(getResources().getColor(R.color.text_gray_color));
            }
            holders.user.setText(result2.get(position).getUser_name());
            holders.user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap resets the empty-section count, then rebuilds array_filte_user as new
                    // objects with only this position enabled. For example, tapping row 2 of All,
                    // 4, 9 gives All (off), 4 (off), 9 (on). This adapter keeps drawing its old
                    // list until extendeddata binds the new one after the reload.
                    count = 0;
                    ArrayList<Add_lead_users> old_list = new ArrayList<>();
                    old_list.addAll(array_filte_user);
                    array_filte_user = new ArrayList<>();
                    if (old_list.size() != 0) {
                        for (int i = 0; i < old_list.size(); i++) {
                            Add_lead_users add_lead_users = new Add_lead_users();
                            if (position == i) {
                                add_lead_users.setUser_enable(true);
                            } else {
                                add_lead_users.setUser_enable(false);
                            }
                            add_lead_users.setUser_id(old_list.get(i).getUser_id());
                            add_lead_users.setUser_name(old_list.get(i).getUser_name());
                            array_filte_user.add(add_lead_users);
                        }
                    }
                    // Both drawers close first. 500 ms later User_ID is read from this adapter's
                    // old list, whose ids match the rebuilt one, and load_data fetches that user's
                    // tasks.
                    dashboard_layout.closeDrawers();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            User_ID = result2.get(position).getUser_id().toString();
                            load_data();
                        }
                    }, 500);
                }
            });
            // Tapping the row anywhere does exactly what tapping the name text does.
            holders.layout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    count = 0;
                    ArrayList<Add_lead_users> old_list = new ArrayList<>();
                    old_list.addAll(array_filte_user);
                    array_filte_user = new ArrayList<>();
                    if (old_list.size() != 0) {
                        for (int i = 0; i < old_list.size(); i++) {
                            Add_lead_users add_lead_users = new Add_lead_users();
                            if (position == i) {
                                add_lead_users.setUser_enable(true);
                            } else {
                                add_lead_users.setUser_enable(false);
                            }
                            add_lead_users.setUser_id(old_list.get(i).getUser_id());
                            add_lead_users.setUser_name(old_list.get(i).getUser_name());
                            array_filte_user.add(add_lead_users);
                        }
                    }
                    dashboard_layout.closeDrawers();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            User_ID = result2.get(position).getUser_id().toString();
                            load_data();
                        }
                    }, 500);
                }
            });
            return convertView;
        }

        private class ViewHolders {
            TextView user;
            ImageView img_tick;
            LinearLayout layout_list;
        }
    }

    /**
     * Updates the menu badge from Notification_Count: 0 hides it, and any other number is shown as
     * received, so 12 shows 12. It does nothing before the menu exists. Notification_Count must
     * parse as an int, or Integer.parseInt throws NumberFormatException.
     */
    private void setupBadge() {
        if (textCartItemCount != null) {
            if (Integer.parseInt(Notification_Count) == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(Notification_Count);
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Refreshes only the badge count each time the screen returns to the foreground; task lists
     * are not reloaded. On first start it is skipped because the start-up chain already holds
     * call_asyntask false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsynAddtaskNotification1().execute();
            }
        } else {
            Toast.makeText(UpdateDash.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Badge-only version of AsynAddtaskNotification: the same /Rest/notificationCount request,
     * with no progress dialog and no follow-on requests.
     */
    public class AsynAddtaskNotification1 extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Token_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/notificationCount");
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
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer = "";
            } catch (ConnectTimeoutException e) {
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
            // Restoring the gate here re-enables menu refetches and row completions blocked while
            // the count was loading.
            call_asyntask = true;
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    final String statuscode = jobj.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // Non-200 replies leave the badge at its previous value and show no message.
                    if (statuscode.equalsIgnoreCase("200")) {
                        Notification_Count = jobj.getString("notifications");
                        setupBadge();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdateDash.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //One Signal
    public void onesignaletag() {
        // Sends the profile email and name, as currently shown in the drawer header, as OneSignal
        // tags. If building the JSON fails partway, whatever was added is still sent.
        JSONObject tags = new JSONObject();
        try {
            tags.put("user_email",profile_email.getText().toString());
            tags.put("user_name",profile_name.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OneSignal.sendTags(tags);
    }

    //================Rating Dialog==========
    private void showDialog() {
        new AppRatingDialog.Builder()
                .setPositiveButtonText("Submit")
                .setNegativeButtonText("Cancel")
                .setNeutralButtonText("Later")
                .setNoteDescriptions(Arrays.asList("Very Bad", "Not good", "Quite ok", "Very Good", "Excellent !!!"))
                .setDefaultRating(2)
                .setTitle("Rate this application")
                .setDescription("Please select some stars and give your feedback")
                .setDefaultComment("This app is pretty cool !")
                .setStarColor(R.color.yellow_new)
                .setNoteDescriptionTextColor(R.color.text_black)
                .setTitleTextColor(R.color.text_black)
                .setDescriptionTextColor(R.color.text_black)
                .setHint("Please write your comment here ...")
                .setHintTextColor(R.color.text_black)
                .setCommentTextColor(R.color.text_black)
                .setCommentBackgroundColor(R.color.gray)
                .setWindowAnimation(R.style.MyDialogFadeAnimation)
                .create(UpdateDash.this)
                .show();
    }

    //Rating
    public void showMessageOnceDay() {
        // Decides at start-up whether to show the rating dialog. No stored value, on first run or
        // after logout cleared the file, stores today's date and shows nothing. success never
        // shows it, and a stored date other than today shows it. Dates are compared as dd/MM/yyyy
        // strings, so any different day counts.
        String preference = getDatePreference();
        if (preference == null) {
            setDatePreference(getCurrentDate());
        } else {
            if (!preference.equalsIgnoreCase("success") && !preference.equals(getCurrentDate())) {
                ratingapp();
            }
        }
    }

    /**
     * Today's date as dd/MM/yyyy in the device's default time zone and locale, used as the rating
     * key's value.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /**
     * Reads the rating key, returning null when absent, and also caches the preferences object
     * that both setters edit.
     */
    public String getDatePreference() {
        preferences = getSharedPreferences("loginPrefs_status", Activity.MODE_PRIVATE);
        return preferences.getString(DATE_KEY, null);
    }

    /**
     * Writes the rating key with apply, which saves in the background; it depends on the
     * preferences object cached by getDatePreference.
     */
    public void setDatePreference(String date) {
        editor_preferences = preferences.edit();
        editor_preferences.putString(DATE_KEY, date);
        editor_preferences.apply();
    }

    /**
     * Same write as setDatePreference; the rating bar handler uses it to store success.
     */
    public void setDatePreference1(String date) {
        editor_preferences = preferences.edit();
        editor_preferences.putString(DATE_KEY, date);
        editor_preferences.apply();
    }


    /**
     * Shows the custom rating dialog, which can be left only through its controls. Any change on
     * the rating bar stores success and opens the store. Later stores today's date, so the prompt
     * returns on another day. Rate now stores today's date and opens the store, so it can prompt
     * again later.
     */
    private void ratingapp() {
        ratingDialog = new Dialog(UpdateDash.this);
        ratingDialog.setCanceledOnTouchOutside(false);
        ratingDialog.setCancelable(false);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.ratingdialog);
        TextView txt_later = (TextView) ratingDialog.findViewById(R.id.txt_later);
        TextView txt_ratenow = (TextView) ratingDialog.findViewById(R.id.txt_ratenow);
        RatingBar rating_bar = (RatingBar) ratingDialog.findViewById(R.id.rating_bar);
        //=========Click===============
        rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // success is the only stored value that stops the prompt for good, until the file
                // is cleared.
                setDatePreference1("success");
                // Passes this app's own package id so the store opens this app's listing.
                onGoToAnotherInAppStore("com.brilenix.application");
                ratingDialog.dismiss();
            }
        });
        txt_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDatePreference(getCurrentDate());
                ratingDialog.dismiss();
            }
        });
        txt_ratenow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDatePreference(getCurrentDate());
                onGoToAnotherInAppStore("com.brilenix.application");
                ratingDialog.dismiss();
            }
        });
        //========Dailog Show=========
        ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window gets a transparent background and the slide animation style before it is
        // shown.
        ratingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        ratingDialog.show();
    }

    /**
     * Opens the store listing for the given package. It first tries the market scheme, handled by
     * an installed store app. If no activity handles that, the ActivityNotFoundException is caught
     * and the store's web page opens in a browser instead. FLAG_ACTIVITY_NEW_TASK starts either
     * one in its own task.
     */
    public void onGoToAnotherInAppStore(String appPackageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            startActivity(intent2);
        }
    }
}
