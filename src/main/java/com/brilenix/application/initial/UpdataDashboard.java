/*
 * Runs the task dashboard. It loads the user's tasks for one view (today, overdue, upcoming or
 * completed) from the REST server into a timeline list. From there the user can add, view, edit,
 * complete, reprioritise and delete tasks, and filter by team member. Each server call is an
 * AsyncTask that posts URL-encoded form fields with the session token and parses a JSON reply on
 * the UI thread. The call_asyntask flag is cleared before each task and restored after it, and
 * click handlers check it before starting another. Most changes end by rerunning AsyncTodaylist,
 * which rebuilds task_today_array and the adapter, while Sessiondata carries the picked contact
 * and the viewed task id between pages.
 */
package com.brilenix.application.initial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.calender.CalenderMainActivity;
import com.brilenix.application.contact.ContactMainActivity;
import com.brilenix.application.inviteuser.InviteUserActivity;
import com.brilenix.application.object.Add_lead_users;
import com.brilenix.application.object.TaskDetailsObject;
import com.brilenix.application.object.TaskTodayObject;
import com.brilenix.application.others.RoundedImageView;
import com.brilenix.application.projects.ProjectMainActivity;
import com.brilenix.application.sessionManager.Sessiondata;
import com.brilenix.application.settings.ProfilePageActivity;
import com.brilenix.application.team.TeamListActivity;
import com.brilenix.application.timelineview.TimelineRow;
import com.squareup.picasso.Picasso;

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
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdataDashboard extends AppCompatActivity {


    String title = "My Tasks";
    /**
     * Rows the timeline adapter shows. Displaylistview replaces this list with a fresh one built
     * from task_today_array after each load, so it mirrors the latest reply. The IME back handler
     * also reads its size to decide whether the empty-state layout should replace the list.
     */
    private ArrayList<TimelineRow> timelineRowsList;
    ArrayAdapter<TimelineRow> myAdapter;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    ProgressDialog progressDialog;
    ProgressBar mprogressBar;
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    FloatingActionButton fab;
    Snackbar snackbar;
    TextView empty_msg, txt_date, txt_time, txt_contact, txt_account, txt_number, txt_email, txt_assign, txt_add, txt_today, txt_today_date;
    TextView profile_email, profile_name;
    RoundedImageView img_profile;
    CoordinatorLayout coordinatellayout;
    DrawerLayout dashboard_layout;
    NavigationView nav_view, nav_view1;
    ListView reshare_user, myListView;
    int back = 0;
    public GoogleApiClient googleApiClient;
    public FirebaseAuth firebaseAuth;

    /* Add Task declarations  */
    LinearLayout add_layout, layout_home, layout_project, layout_logout, layout_calendar, layout_contact, layout_invite, layout_notask,layout_team;
    ImageView img_add_task, img_calender, img_time, img_user, img_priority, img_assignto;
    ChatEditText edt_task;
    Calendar dateTime = Calendar.getInstance();
    /**
     * Task detail and edit dialog built by sharewith. AsynUpdatetask dismisses it after a
     * successful save, and the delete confirmation dismisses it at once. Its dismiss listener
     * clears the contact held in Sessiondata.
     */
    Dialog add_view_Dialog = null;
    /**
     * List position that Displaylistview restores through setSelection. The menu handlers reset it
     * to 0, so a newly chosen view opens at the top.
     */
    int old_end_value = 0;
    /**
     * Paging and request state shared by every /Rest/tasks call. LimitValue is the page size sent
     * as "limit" (always "100" here), EndValue the "end" offset ("" on a fresh load), search_word
     * the "search" text, and NextDATA the "nextData" value from the last list reply. add_date and
     * add_time hold the add bar's due date and time; statusmsg keeps the last list reply's
     * message.
     */
    String search_word = "", LimitValue, EndValue, NextDATA = "YES", responseServer_logout, responseServer_today, statusmsg = "", add_date, add_time;
    /**
     * Request gate: each AsyncTask sets it false in onPreExecute and true in onPostExecute, and
     * click handlers start a new task only while it is true, so a tap during a request does
     * nothing. A task that chains another, such as a save that reloads the list, restores the flag
     * first, which lets the follow-up start.
     */
    Boolean call_asyntask = true;
    /**
     * Tasks parsed from the latest list reply. The list tasks append to it, so callers replace it
     * with a new empty list before starting AsyncTodaylist or AsyncFilterList. Without that reset,
     * the old rows would appear twice.
     */
    ArrayList<TaskTodayObject> task_today_array = new ArrayList<>();
    /**
     * str_type is the view sent as "type"; Displaylistview and the row adapter also check it.
     * add_assigntoid and add_priority are the add bar's assignee and priority. The edit_* fields
     * hold what the detail dialog sends to taskUpdate. Each responseServer* field holds the last
     * reply body of one family of requests.
     */
    String str_type = "today", responseServer_info = "", add_assigntoid = "", add_priority = "Normal", Add_taskname, edit_taskname, edit_contactname, edit_contactid, add_contactname, add_contactid, edit_date, edit_time, responseServer_pipe_serach, responseServer = "", edit_assign_id, edit_assign_name;
    Dialog assignDialog = null;
    /**
     * Parallel lists filled from the user-list reply. Index i of assign_name is the display name
     * for the id at index i of assign_id, so both assignment dialogs map a tapped row position to
     * an id. The "All" filter entry is not included. AsyncTodaylist fetches these lists while
     * assign_name is empty.
     */
    List<String> assign_name = new ArrayList<>();
    List<String> assign_id = new ArrayList<>();
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window opens the exit prompt.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Detail fields that Alldata copies from the taskDetails reply, with blanks replaced by
     * placeholder text. sharewith reads them to fill the dialog.
     */
    String view_tasknmae, view_contactname, view_accountname, view_date, view_time, view_phone, view_email, view_assignto, view_assing_ID, view_completed_date, view_completed_time, view_notes;
    /**
     * Task_Id and Task_Notes are the id and note sent to taskCompleted. popup_dialog is "1" once
     * sharewith has opened a detail dialog and "0" after the add link is used. onResume copies a
     * newly picked contact into the dialog's fields only while it is "1".
     */
    String Task_Id = "", Task_Notes = "", popup_dialog = "0";
    /**
     * Entries of the filter drawer: an "All" entry with an empty id first, then one per user. One
     * entry at a time has user_enable true and is drawn with a tick.
     */
    ArrayList<Add_lead_users> array_filte_user = new ArrayList<>();
    Filter_user_Adapter filter_user_adapter;
    /**
     * Id of the member the list is filtered to, sent as "user_id" on every /Rest/tasks call. An
     * empty string is what the "All" entry sets.
     */
    String User_ID = "";
    String txt_contact_id;
    ArrayList<TaskDetailsObject> taskDetailsObjects;

    Dialog add_task_Dialog = null;
    /**
     * Priority that a row's star tap switches to; AsynUpdateprioritytask sends it as "pty".
     */
    String update_priority = "Normal";



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_dash);


        // Installs a VM policy with no detections enabled, replacing whatever VM policy the
        // process had before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Initialises the Facebook SDK so that LoginManager can be used when the user logs out.
        FacebookSdk.sdkInitialize(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer layout paints the status bar area, so its colour is set here rather than on
        // the window.
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorAccent));

        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state. Without it the icon can show the wrong state after a restart.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, dashboard_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(toggle);
        toggle.syncState();
        add_layout = (LinearLayout) findViewById(R.id.add_layout);
        layout_project = (LinearLayout) findViewById(R.id.layout_project);
        layout_logout = (LinearLayout) findViewById(R.id.layout_logout);
        layout_team = (LinearLayout) findViewById(R.id.layout_team);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);

        profile_name = (TextView) findViewById(R.id.profile_name);
        profile_email = (TextView) findViewById(R.id.profile_email);
        img_profile = (RoundedImageView) findViewById(R.id.img_profile);
        coordinatellayout = (CoordinatorLayout) findViewById(R.id.coordinatellayout);
        // Profile details saved at login are read from this private preferences file. Logout
        // clears the whole file through loginstatus_editor.
        loginstatus = getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();

        profile_name.setText(loginstatus.getString("name", ""));
        profile_email.setText(loginstatus.getString("user_email", ""));

        String profile_pic1 = loginstatus.getString("profile_pic", "");
        // A blank value or the literal text "null" means no picture. In that case Picasso is not
        // asked to load anything, and the image view keeps whatever the layout gives it.
        if (profile_pic1.toString().equalsIgnoreCase("") || profile_pic1.toString().equalsIgnoreCase("null")) {

        } else {
            Picasso.with(this).load(profile_pic1).into(img_profile);
        }

        /************* Login setup ****************/
        firebaseAuth = FirebaseAuth.getInstance();
        // The Google sign-in options and client are built so that UserSignOutFunction can sign the
        // Google account out at logout. enableAutoManage ties the client's connect and disconnect
        // to this activity's lifecycle.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile()
                .build();

        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                }) /* OnConnectionFailedListener */
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        /* Add Task declarations  */

        fab = (FloatingActionButton) findViewById(R.id.fab);
        edt_task = (ChatEditText) findViewById(R.id.edt_task);
        img_add_task = (ImageView) findViewById(R.id.img_add_task);
        img_calender = (ImageView) findViewById(R.id.img_calender);
        img_time = (ImageView) findViewById(R.id.img_time);
        img_user = (ImageView) findViewById(R.id.img_user);
        img_priority = (ImageView) findViewById(R.id.img_priority);
        img_assignto = (ImageView) findViewById(R.id.img_assignto);
        layout_calendar = (LinearLayout) findViewById(R.id.layout_calendar);
        layout_contact = (LinearLayout) findViewById(R.id.layout_contact);
        layout_home = (LinearLayout) findViewById(R.id.layout_home);
        myListView = (ListView) findViewById(R.id.timeline_listView);
        layout_invite = (LinearLayout) findViewById(R.id.layout_invite);
        layout_notask = (LinearLayout) findViewById(R.id.layout_notask);
        txt_today = (TextView) findViewById(R.id.txt_today);
        txt_today_date = (TextView) findViewById(R.id.txt_today_date);
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        txt_add = (TextView) findViewById(R.id.txt_add);
        nav_view = (NavigationView) findViewById(R.id.nav_view);
        nav_view1 = (NavigationView) findViewById(R.id.nav_view1);


        /* Add task actions */

        click(false);
        // Each drawer row opens another screen with a plain intent. No extras are passed, and this
        // activity stays on the back stack underneath.
        layout_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdataDashboard.this, CalenderMainActivity.class);
                startActivity(intent);
            }
        });
        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdataDashboard.this, ContactMainActivity.class);
                startActivity(intent);
            }
        });
        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The home row stands for this screen, so it only closes the left drawer.
                if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                    dashboard_layout.closeDrawer(Gravity.START);
                }
            }
        });
        layout_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdataDashboard.this, InviteUserActivity.class);
                startActivity(intent);
            }
        });
        layout_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdataDashboard.this, ProjectMainActivity.class);
                startActivity(intent);
            }
        });

        img_add_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new task from the add bar. The contact picked on ContactSelectPage
                // arrives through Sessiondata. The name is then replaced by the association type
                // sent as "associate_to": "task" with an empty id when nothing was picked, or
                // "contact" with the picked id.
                Add_taskname = edt_task.getText().toString();
                add_contactname = Sessiondata.getInstance().getContact_select_name().toString();
                add_contactid = Sessiondata.getInstance().getContact_select_id().toString();

                if (add_contactname.equalsIgnoreCase("")) {
                    add_contactname = "task";
                    add_contactid = "";
                } else {
                    add_contactname = "contact";
                    add_contactid = Sessiondata.getInstance().getContact_select_id().toString();
                }

                // An empty title is rejected before any network check. AsynSavetask starts only
                // when the device is online and no gated request is running.
                if (Add_taskname.equalsIgnoreCase("")) {
                    Toast.makeText(UpdataDashboard.this, "Please enter the title !", Toast.LENGTH_LONG).show();
                } else {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynSavetask().execute();
                        }
                    } else {
                        Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdataDashboard.this, ContactSelectPage.class);
                startActivity(intent);
            }
        });

        img_assignto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so that it does not cover the assignment dialog.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                assignto();
            }
        });


        // The add bar starts with the current moment as its due values. For example, at half past
        // two in the afternoon add_time becomes "02:30 PM" in an English locale. The date uses the
        // same "MMM dd, yyyy" pattern that clearallvalue uses, and it also fills the header under
        // "Today".
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        add_time = dateFormat.format(c.getTime());

        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        String strDate1 = dateFormat1.format(c.getTime());
        txt_today_date.setText(strDate1);
        add_date = strDate1;

        // Html.fromHtml turns the <u> tag into an underline, so the empty-state text reads as a
        // link.
        txt_add.setText(Html.fromHtml("<u>Add Task</u>"));

        layout_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(UpdataDashboard.this, TeamListActivity.class);
                startActivity(intent);
            }
        });


        txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting popup_dialog to "0" stops onResume from writing contact picks into a
                // closed detail dialog's fields. The add bar is shown over the list and the
                // keyboard forced visible. The user list is then reloaded so that the assignment
                // dialog has current names.
                popup_dialog = "0";
                showSoftKeyboard(edt_task);
                layout_notask.setVisibility(View.GONE);
                myListView.setVisibility(View.VISIBLE);
                add_layout.setVisibility(View.VISIBLE);
                click(true);

                if (checkInternetConenction()) {
                    if (call_asyntask) {
                        new AsynAddtask().execute();
                    }

                } else {
                    Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Grays the home row to mark it as the current screen in the drawer.
        layout_home.setBackgroundColor(getResources().getColor(R.color.gray));


        // The drawer header's picture, name and email all open the profile page.
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdataDashboard.this, ProfilePageActivity.class);
                startActivity(intent);
            }
        });



        profile_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdataDashboard.this, ProfilePageActivity.class);
                startActivity(intent);
            }
        });
        profile_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdataDashboard.this, ProfilePageActivity.class);
                startActivity(intent);
            }
        });


        // First load, for today's tasks with no search or end offset. The empty adapter set just
        // below is in place before this reply arrives, because onPostExecute runs on the UI thread
        // only after onCreate returns. Displaylistview then replaces that adapter.
        if (checkInternetConenction()) {
            Sessiondata.getInstance().setDash_Action_bar("today");
            LimitValue = "100";
            EndValue = "";
            search_word = "";
            str_type = "today";
            if (call_asyntask) {
                task_today_array = new ArrayList<>();
                new AsyncTodaylist().execute();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        timelineRowsList = new ArrayList<TimelineRow>();

        myAdapter = new TimelineViewAdapter(getApplicationContext(), 0, timelineRowsList, false);
        myListView.setAdapter(myAdapter);

        array_filte_user = new ArrayList<>();
        reshare_user = (ListView) findViewById(R.id.reassign_list);
        // The filter drawer starts with an empty list, so its measured height is 0. extendeddata
        // refills and remeasures it once the user list arrives.
        filter_user_adapter = new Filter_user_Adapter(this, array_filte_user);
        reshare_user.setAdapter(filter_user_adapter);
        UpdataDashboard.this.justifyListViewHeightBasedOnChildren(reshare_user);


        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks for confirmation. On OK the server call starts only when online, and
                // the prompt closes either way. The local sign-out runs in Asynclogout's
                // onPostExecute, so offline taps leave the user signed in.
                AlertDialog.Builder dialog = new AlertDialog.Builder(UpdataDashboard.this);
                dialog.setMessage("Are you sure you want to logout ?");
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (checkInternetConenction()) {
                            new Asynclogout().execute();
                        } else {
                            Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        dialog.cancel();

                    }
                });


                dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        });


        // The floating button opens the full add-task page instead of the inline add bar.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdataDashboard.this, AddTaskPage.class);
                startActivity(intent);

            }
        });

        // Gaining focus asks for the keyboard with SHOW_IMPLICIT, so it appears only when the
        // system treats the focus as user-driven.
        edt_task.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.showSoftInput(edt_task, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });


        // The send icon is yellow while the title has text and gray when it is empty. This is only
        // a visual hint; the send handler still checks for an empty title itself.
        edt_task.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    img_add_task.setImageResource(R.mipmap.sent_gray);
                } else {
                    img_add_task.setImageResource(R.mipmap.sent_yellow);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        // Handles back pressed while the keyboard is up for the add bar. The bar is reset and
        // hidden, the keyboard closed, and if no task rows exist the empty-state layout returns in
        // place of the list.
        edt_task.setKeyImeChangeListener(new ChatEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    clearallvalue();
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    click(false);
                    add_layout.setVisibility(View.GONE);
                    if (timelineRowsList.size() == 0) {
                        layout_notask.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.GONE);
                    }

                }
            }
        });

        img_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTime();
            }
        });

        img_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDate();
            }
        });

        // The tag records the star state: "deactive" marks a High priority star and "active" a
        // Normal one. Each tap flips tag, image and add_priority together, and clearallvalue
        // resets the tag to "active".
        img_priority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_priority.getTag().toString().equalsIgnoreCase("deactive")) {
                    img_priority.setImageResource(R.mipmap.star_gray);
                    img_priority.setTag("active");
                    add_priority = "Normal";
                } else {
                    img_priority.setImageResource(R.mipmap.star_yellow);
                    img_priority.setTag("deactive");
                    add_priority = "High";
                }
            }
        });

    }

    private void additems() {
        final int totalItems = task_today_array.size();
        if (NextDATA.equalsIgnoreCase("YES")) {
            if (totalItems == 0) {
                return;
            }
            if (checkInternetConenction()) {
                old_end_value = totalItems;
                int endval = totalItems + 100;
                String End = String.valueOf(endval);
                LimitValue = "100";
                EndValue = End;

                if (call_asyntask) {
                    new AsyncTodaySearch().execute();
                }
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else {
            snackbar = Snackbar
                    .make(coordinatellayout, "Total " + totalItems + " Tasks", Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.lead_colour));

            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            snackbar.show();
        }
    }


    /**
     * Requests focus first, because showSoftInput works on the focused view. The keyboard is shown
     * only when the view accepted focus.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Listener for the detail dialog's date field. The picked day goes into the shared dateTime
     * calendar and is shown with the US "MMM dd yyyy" pattern. done_img later reads that text back
     * as edit_date.
     */
    DatePickerDialog.OnDateSetListener dateSetListener1 = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            txt_date.setText(dateFormat.format(dateTime.getTime()));
        }
    };

    /**
     * Opens the picker at the day already held in dateTime. setMinDate with the current time stops
     * earlier days from being chosen.
     */
    private void updateDate1() {
        DatePickerDialog datepickerdialog = new DatePickerDialog(UpdataDashboard.this, R.style.DialogTheme1, dateSetListener1, dateTime
                .get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime
                .get(Calendar.DAY_OF_MONTH));
        datepickerdialog.setTitle("");
        datepickerdialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datepickerdialog.show();
    }

    /**
     * Listener for the add bar's date. It sets dateTime's day, turns the calendar icon yellow and
     * stores the date in add_date with the US "MMM dd yyyy" pattern.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            img_calender.setImageResource(R.mipmap.task_calender_yellow);

            add_date = dateFormat.format(dateTime.getTime());
        }
    };

    /**
     * Same picker as updateDate1 but reporting to the add bar's listener. Both pickers share
     * dateTime, so a date picked in either place becomes the starting value of the next picker and
     * of clearallvalue's defaults.
     */
    private void updateDate() {
        DatePickerDialog datepickerdialog = new DatePickerDialog(UpdataDashboard.this, R.style.DialogTheme1, dateSetListener, dateTime
                .get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime
                .get(Calendar.DAY_OF_MONTH));
        datepickerdialog.setTitle("");
        datepickerdialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datepickerdialog.show();
    }


    /**
     * Writes hour and minute into dateTime and shows them in the detail dialog as 12-hour "hh:mm
     * aa". For example, hour 14 and minute 5 give "02:05 PM".
     */
    TimePickerDialog.OnTimeSetListener timeSetListener1 = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
            txt_time.setText(dateFormat.format(dateTime.getTime()));
        }
    };

    /**
     * The final false argument selects the 12-hour clock, which matches the "hh:mm aa" text the
     * listener writes.
     */
    private void updateTime1() {
        TimePickerDialog timepickerdialog = new TimePickerDialog(UpdataDashboard.this, R.style.DialogTheme1, timeSetListener1, dateTime
                .get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), false);
        timepickerdialog.setTitle("");
        timepickerdialog.show();
    }

    /**
     * Add bar version: turns the time icon yellow and stores the formatted time in add_time, which
     * AsynSavetask sends as "due_time".
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
            img_time.setImageResource(R.mipmap.task_time_yellow);
            add_time = dateFormat.format(dateTime.getTime());
        }
    };


    private void updateTime() {
        TimePickerDialog timepickerdialog = new TimePickerDialog(UpdataDashboard.this, R.style.DialogTheme1, timeSetListener, dateTime
                .get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), false);
        timepickerdialog.setTitle("");
        timepickerdialog.show();
    }

    /**
     * A single back press only arms doubleBackToExitPressedOnce. A second press within 2000 ms
     * opens an exit prompt. OK closes every activity of this task with finishAffinity on API 16
     * and later, or only this one on older systems.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(UpdataDashboard.this);
            dialog.setMessage("Are you sure you want to exit ?");
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                    if (Build.VERSION.SDK_INT >= 16) {
                        finishAffinity();
                        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
                    } else {
                        finish();
                        overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
                    }

                }
            });


            dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        // Disarms the double-press window after 2000 ms. The Handler posts to the UI thread's
        // looper, so the flag is changed on the same thread that reads it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }

    /**
     * Each view item resets paging (old_end_value 0, limit "100", empty end and search), stores
     * the type sent as "type", clears task_today_array and reloads. The chosen view is saved in
     * Sessiondata so that onPrepareOptionsMenu can check the matching item. User_ID is kept, so a
     * member filter stays in force across view changes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.today) {

            if (checkInternetConenction()) {
                old_end_value = 0;
                // The list is hidden while the header changes and made visible again at the end of
                // this branch. If the reply has no tasks, Displaylistview hides it and shows the
                // empty message.
                myListView.setVisibility(View.GONE);
                // Only the today view shows the date line under its header.
                txt_today_date.setVisibility(View.VISIBLE);
                txt_today.setText("Today");
                LimitValue = "100";
                EndValue = "";
                search_word = "";
                str_type = "today";
                if (call_asyntask) {
                    task_today_array = new ArrayList<>();
                    new AsyncTodaylist().execute();
                }
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
            myListView.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setDash_Action_bar("today");

        } else if (id == R.id.overdue) {
            if (checkInternetConenction()) {
                old_end_value = 0;
                myListView.setVisibility(View.GONE);
                txt_today_date.setVisibility(View.GONE);
                txt_today.setText("Overdue");
                LimitValue = "100";
                EndValue = "";
                search_word = "";
                str_type = "overdue";

                if (call_asyntask) {
                    task_today_array = new ArrayList<>();
                    new AsyncTodaylist().execute();
                }

            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
            myListView.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setDash_Action_bar("overdue");

        } else if (id == R.id.upcoming) {
            if (checkInternetConenction()) {
                old_end_value = 0;
                myListView.setVisibility(View.GONE);
                txt_today_date.setVisibility(View.GONE);
                txt_today.setText("Upcoming");
                LimitValue = "100";
                EndValue = "";
                search_word = "";
                str_type = "upcoming";

                if (call_asyntask) {
                    task_today_array = new ArrayList<>();
                    new AsyncTodaylist().execute();
                }
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
            myListView.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setDash_Action_bar("upcoming");

        } else if (id == R.id.completed) {

            if (checkInternetConenction()) {
                old_end_value = 0;
                myListView.setVisibility(View.GONE);
                txt_today_date.setVisibility(View.GONE);
                txt_today.setText("Completed");
                LimitValue = "100";
                EndValue = "";
                search_word = "";
                str_type = "completed";

                if (call_asyntask) {
                    task_today_array = new ArrayList<>();
                    new AsyncTodaylist().execute();
                }
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
            myListView.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setDash_Action_bar("completed");

        } else if (id == R.id.filter) {
            // Opens the right-hand drawer that holds the member filter list, and redraws its rows.
            dashboard_layout.openDrawer(Gravity.RIGHT);
            filter_user_adapter.notifyDataSetChanged();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ticks the menu item whose key matches the view saved in Sessiondata. An unrecognised key
     * leaves every item as the menu resource defines it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem tod = menu.findItem(R.id.today);
        MenuItem overdue = menu.findItem(R.id.overdue);
        MenuItem upcoming = menu.findItem(R.id.upcoming);
        MenuItem completed = menu.findItem(R.id.completed);
        MenuItem mytask = menu.findItem(R.id.MyTasks);
        MenuItem notsch = menu.findItem(R.id.NotScheduled);
        MenuItem filter = menu.findItem(R.id.filter);

        if (Sessiondata.getInstance().getDash_Action_bar().equalsIgnoreCase("mytask")) {
            mytask.setChecked(true);
        } else if (Sessiondata.getInstance().getDash_Action_bar().equalsIgnoreCase("not")) {
            notsch.setChecked(true);
        } else if (Sessiondata.getInstance().getDash_Action_bar().equalsIgnoreCase("today")) {
            tod.setChecked(true);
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
     * Builds the task detail dialog from the view_* fields that Alldata filled. Its text views are
     * stored in activity fields such as txt_date and txt_contact. This lets the pickers, the
     * assignment dialog and onResume update them while the dialog is open.
     */
    private void sharewith() {
        add_view_Dialog = new Dialog(this);
        add_view_Dialog.setCanceledOnTouchOutside(true);
        add_view_Dialog.setCancelable(true);
        add_view_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_view_Dialog.setContentView(R.layout.layout_view_task);
        // The viewed task's contact is held in Sessiondata only while this dialog is open, so it
        // is not carried over into a new task from the add bar.
        add_view_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Sessiondata.getInstance().setContact_select_name("");
                Sessiondata.getInstance().setContact_select_id("");
                img_user.setImageResource(R.mipmap.task_contact);
            }
        });
        ImageView img_close = (ImageView) add_view_Dialog.findViewById(R.id.img_close);
        ImageView delete_img = (ImageView) add_view_Dialog.findViewById(R.id.delete_img);
        ImageView done_img = (ImageView) add_view_Dialog.findViewById(R.id.done_img);
        final EditText txt_taskname = (EditText) add_view_Dialog.findViewById(R.id.txt_taskname);
        // These fields are reassigned on each opening, so they always refer to the views of the
        // latest dialog.
        txt_date = (TextView) add_view_Dialog.findViewById(R.id.txt_date);
        txt_time = (TextView) add_view_Dialog.findViewById(R.id.txt_time);
        txt_contact = (TextView) add_view_Dialog.findViewById(R.id.txt_contact);
        txt_account = (TextView) add_view_Dialog.findViewById(R.id.txt_account);
        txt_number = (TextView) add_view_Dialog.findViewById(R.id.txt_number);
        txt_email = (TextView) add_view_Dialog.findViewById(R.id.txt_email);
        txt_assign = (TextView) add_view_Dialog.findViewById(R.id.txt_assign);
        TextView txt_notes = (TextView) add_view_Dialog.findViewById(R.id.txt_notes);
        TextView txt_completed_date = (TextView) add_view_Dialog.findViewById(R.id.txt_completed_date);
        TextView txt_completed_time = (TextView) add_view_Dialog.findViewById(R.id.txt_completed_time);
        LinearLayout layout_notes = (LinearLayout) add_view_Dialog.findViewById(R.id.layout_notes);
        LinearLayout layout_completed = (LinearLayout) add_view_Dialog.findViewById(R.id.layout_completed);
        LinearLayout layout_completed_tab = (LinearLayout) add_view_Dialog.findViewById(R.id.layout_completed_tab);

        // Marks the dialog as open for onResume. The edit assignee starts as the current one, so
        // an unchanged assignment is sent back as it was.
        popup_dialog = "1";
        edit_assign_id = view_assing_ID;

        txt_taskname.setText(view_tasknmae);
        txt_date.setText(view_date);
        txt_time.setText(view_time);
        txt_contact.setText(view_contactname);
        txt_account.setText(view_accountname);
        txt_number.setText(view_phone);
        txt_email.setText(view_email);
        txt_assign.setText(view_assignto);
        txt_notes.setText(view_notes);

        // Puts the cursor after the task name so typing appends to it.
        txt_taskname.setSelection(txt_taskname.getText().toString().length());

        // Notes are shown only when the task has any; the server notes arrive joined into one
        // string.
        if (txt_notes.getText().toString().equalsIgnoreCase("")) {
            layout_notes.setVisibility(View.GONE);
        } else {
            txt_notes.setVisibility(View.VISIBLE);
        }

        // Placeholder texts from Alldata keep the layout's default colour, and real values are
        // coloured. These comparisons must use the same strings that Alldata writes.
        if (!txt_contact.getText().toString().equalsIgnoreCase("Select contact")) {
            txt_contact.setTextColor(getResources().getColor(R.color.timeline_1));
        }

        if (!txt_account.getText().toString().equalsIgnoreCase("Select company")) {
            txt_account.setTextColor(getResources().getColor(R.color.text_new_color));
        }
        if (!txt_number.getText().toString().equalsIgnoreCase("None")) {
            txt_number.setTextColor(getResources().getColor(R.color.timeline_1));
        }
        if (!txt_email.getText().toString().equalsIgnoreCase("None")) {
            txt_email.setTextColor(getResources().getColor(R.color.timeline_1));
        }
        if (!txt_assign.getText().toString().equalsIgnoreCase("Not Assigned")) {
            txt_assign.setTextColor(getResources().getColor(R.color.text_new_color));
        }

        // The completed section appears only when the server gave a completion date other than an
        // empty string or the text "null".
        if (view_completed_date.equalsIgnoreCase("null") || view_completed_date.equalsIgnoreCase("")) {
            layout_completed.setVisibility(View.GONE);
            layout_completed_tab.setVisibility(View.GONE);
        } else {
            layout_completed.setVisibility(View.VISIBLE);
            layout_completed_tab.setVisibility(View.VISIBLE);
            txt_completed_date.setText(view_completed_date);
            txt_completed_time.setText(view_completed_time);
        }

        done_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved contact comes from Sessiondata, which Alldata seeded with the task's
                // own contact and ContactSelectPage may have replaced. As in the add bar, a blank
                // name sends associate_to "task" with an empty id; otherwise it sends "contact"
                // with the id. The task id is the one a row tap stored in Sessiondata.
                edit_taskname = txt_taskname.getText().toString();
                edit_contactname = Sessiondata.getInstance().getContact_select_name().toString();
                edit_contactid = Sessiondata.getInstance().getContact_select_id().toString();
                edit_date = txt_date.getText().toString();
                edit_time = txt_time.getText().toString();

                if (edit_contactname.equalsIgnoreCase("")) {
                    edit_contactname = "task";
                    edit_contactid = "";
                } else {
                    edit_contactname = "contact";
                    edit_contactid = Sessiondata.getInstance().getContact_select_id().toString();
                }


                if (edit_taskname.equalsIgnoreCase("")) {
                    Toast.makeText(UpdataDashboard.this, "Please enter the title !", Toast.LENGTH_LONG).show();
                } else {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynUpdatetask().execute();
                        }
                    } else {
                        Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        // The date and time fields open pickers whose listeners write straight back into these
        // same text views.
        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDate1();
            }
        });
        txt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTime1();
            }
        });
        txt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdataDashboard.this, ContactSelectPage.class);
                startActivity(intent);
            }
        });
        txt_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignto1();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_view_Dialog.cancel();
            }
        });
        delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete asks for confirmation. On OK the delete request starts, if online and no
                // gated request is running, and the detail dialog is dismissed at once before any
                // reply. Its dismiss listener therefore also clears the contact in Sessiondata.
                AlertDialog.Builder dialog = new AlertDialog.Builder(UpdataDashboard.this);
                dialog.setTitle("Delete");
                dialog.setMessage("Are you sure you want to delete ?");

                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddoppo_delete().execute();
                            }
                        } else {
                            Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        dialog.cancel();
                        add_view_Dialog.dismiss();


                    }
                });


                dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        });

        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        float screenHeight = getResources().getDisplayMetrics().heightPixels;

        /* dialog width and height  */

        float dialogWith;
        float dialogHeight;

        // The dialog is sized from the window's visible frame, which excludes system bars: full
        // visible width and 90% of its height. For a 1080 × 1800 px visible frame that is 1080 ×
        // 1620 px.
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        dialogWith = rectangle.width();
        dialogHeight = rectangle.height()
                * 0.9f;

        add_view_Dialog.getWindow().setLayout((int) dialogWith, (int) dialogHeight);
        add_view_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        add_view_Dialog.show();

    }

    /**
     * Turns task_today_array into timeline rows and installs a new adapter. With no tasks it shows
     * the empty layout with a message for the current view. The add link appears only for the
     * today and upcoming views.
     */
    private void Displaylistview() {
        if (task_today_array.size() != 0) {

            layout_notask.setVisibility(View.GONE);
            myListView.setVisibility(View.VISIBLE);
            timelineRowsList = new ArrayList<TimelineRow>();

            for (int i = 0; i < task_today_array.size(); i++) {
                String title = task_today_array.get(i).getTask_taskname();
                String str_title = "";
                String str_date = "";

                // Splits the due time into its clock part and its AM/PM suffix. For "10:30 PM",
                // substring(0, length - 2) gives "10:30 " with the trailing space kept, and the
                // suffix "PM". Only all-upper or all-lower "AM" and "PM" match; any other text
                // passes through whole with an empty suffix.
                if (task_today_array.get(i).getTask_duetime().contains("PM") || task_today_array.get(i).getTask_duetime().contains("pm")) {
                    str_date = task_today_array.get(i).getTask_duetime();
                    str_title = str_date.substring(0, str_date.length() - 2);
                    str_date = "PM";
                } else if (task_today_array.get(i).getTask_duetime().contains("AM") || task_today_array.get(i).getTask_duetime().contains("am")) {
                    str_date = task_today_array.get(i).getTask_duetime();
                    str_title = str_date.substring(0, str_date.length() - 2);
                    str_date = "AM";
                } else {
                    str_title = task_today_array.get(i).getTask_duetime();
                    str_date = "";
                }

                // These values go to TimelineRow's constructor by position. Reordering the
                // arguments changes what the row adapter's getters return for each field.
                String pri = task_today_array.get(i).getTask_pty();
                String str_task_id = task_today_array.get(i).getTask_id();
                String str_task_status = task_today_array.get(i).getTask_taskstatus();
                String str_task_name = task_today_array.get(i).getTask_name();
                String str_due_date = task_today_array.get(i).getTask_duedate();

                timelineRowsList.add(new TimelineRow(str_task_id, title, str_title, str_date, pri, str_task_status, str_task_name, str_due_date));
            }
            // A new adapter is built each time rather than notifying the old one, because
            // timelineRowsList was replaced above. The adapter keeps whatever list it was given.
            myAdapter = new TimelineViewAdapter(getApplicationContext(), 0, timelineRowsList, false);
            myListView.setAdapter(myAdapter);
            // Restores the scroll position saved in old_end_value; after a view switch it is 0,
            // the top.
            myListView.setSelection(old_end_value);
        } else {

            // The empty message and the add link depend on str_type. A type outside these four
            // leaves the previous message and link state on screen.
            if (str_type.equalsIgnoreCase("today")) {
                empty_msg.setText("No tasks for Today");
                txt_add.setVisibility(View.VISIBLE);
            } else if (str_type.equalsIgnoreCase("overdue")) {
                empty_msg.setText("No tasks for Overdue");
                txt_add.setVisibility(View.GONE);
            } else if (str_type.equalsIgnoreCase("upcoming")) {
                empty_msg.setText("No tasks for Upcoming");
                txt_add.setVisibility(View.VISIBLE);
            } else if (str_type.equalsIgnoreCase("completed")) {
                empty_msg.setText("No tasks for Completed");
                txt_add.setVisibility(View.GONE);
            }

            layout_notask.setVisibility(View.VISIBLE);
            myListView.setVisibility(View.GONE);

            // An empty adapter is still installed so that rows from the previous view cannot be
            // shown or tapped.
            timelineRowsList = new ArrayList<TimelineRow>();
            myAdapter = new TimelineViewAdapter(getApplicationContext(), 0, timelineRowsList, false);
            myListView.setAdapter(myAdapter);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It does not
     * test the server, so a request can still fail and return the empty reply.
     */
    private boolean checkInternetConenction() {

        ConnectivityManager conMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = conMgr.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Joins the map as form data. Each key and value is URL-encoded in UTF-8, and pairs are joined
     * with "&"; the first flag avoids a leading "&". For example, tokenId "a b" and id "7" give
     * "tokenId=a+b&id=7" or the pairs in the other order, since HashMap iteration order is not
     * fixed.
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
     * Copies the parsed task into the view_* fields and Sessiondata, then opens the dialog.
     * Sessiondata gets the real contact name before blanks become placeholders. So for a task
     * without a contact the name stays "" there, and onResume shows the gray contact icon.
     */
    private void Alldata() {
        if (taskDetailsObjects.size() != 0) {
            view_tasknmae = taskDetailsObjects.get(0).getTask_name();
            view_contactname = taskDetailsObjects.get(0).getTask_contact();
            view_accountname = taskDetailsObjects.get(0).getTask_account();
            view_date = taskDetailsObjects.get(0).getTask_duedate();
            view_time = taskDetailsObjects.get(0).getTask_duetime();
            view_phone = taskDetailsObjects.get(0).getTask_contact_no();
            view_email = taskDetailsObjects.get(0).getTask_contact_email();
            view_assignto = taskDetailsObjects.get(0).getTask_ownername();
            view_assing_ID = taskDetailsObjects.get(0).getTask_assignto_ID();
            view_completed_date = taskDetailsObjects.get(0).getTask_completed_date();
            view_completed_time = taskDetailsObjects.get(0).getTask_completed_time();
            view_notes = taskDetailsObjects.get(0).getTask_Notes();
            Sessiondata.getInstance().setContact_select_name(view_contactname);
            Sessiondata.getInstance().setContact_select_id(taskDetailsObjects.get(0).getTask_associateto_ID());

            // The placeholders set here are the exact strings sharewith compares against when
            // choosing text colours.
            if (view_contactname.equalsIgnoreCase("")) {
                view_contactname = "Select contact";
            }

            if (view_accountname.equalsIgnoreCase("")) {
                view_accountname = "Select company";
            }
            if (view_phone.equalsIgnoreCase("")) {
                view_phone = "None";
            }
            if (view_email.equalsIgnoreCase("")) {
                view_email = "None";
            }
            if (view_assignto.equalsIgnoreCase("")) {
                view_assignto = "Not Assigned";
            }
            if (view_assignto.equalsIgnoreCase("")) {
                view_assignto = "Not Assigned";
            }
            sharewith();
        }
    }

    /**
     * Rebuilds the filter drawer's adapter over the current array_filte_user and remeasures the
     * list's height. A new adapter is needed because the user-list reply and filter taps replace
     * array_filte_user with a new list object. An empty list leaves the old adapter in place.
     */
    private void extendeddata() {

        if (array_filte_user.size() != 0) {
            filter_user_adapter = new Filter_user_Adapter(this, array_filte_user);
            reshare_user.setAdapter(filter_user_adapter);
            justifyListViewHeightBasedOnChildren(reshare_user);
        }

    }


    /**
     * Inner adapter that draws one timeline row per TimelineRow and wires the row's taps: opening
     * details, toggling priority and completing the task. As an inner class it reads the
     * activity's str_type, call_asyntask and request helpers directly.
     */
    public class TimelineViewAdapter extends ArrayAdapter<TimelineRow> {

        /**
         * Seconds per unit: 60 per minute, 3,600 per hour, 86,400 per day, 2,592,000 per 30-day
         * month and 31,104,000 per 12-month year.
         */
        private final static int MIN_MINUTES = 60;
        private final static int MIN_HOURS = MIN_MINUTES * 60;
        private final static int MIN_DAYS = MIN_HOURS * 24;
        private final static int MIN_MONTHS = MIN_DAYS * 30;
        private final static int MIN_YEARS = MIN_MONTHS * 12;

        private Resources res;
        private String AND;
        private Context context;
        private List<TimelineRow> RowDataList;

        /**
         * Every construction in this class passes false, so RowDataList is the caller's own list,
         * in the order Displaylistview built it.
         */
        public TimelineViewAdapter(Context contextt, int textViewResourceId, ArrayList<TimelineRow> aObjects, boolean order_by_date) {

            super(contextt, textViewResourceId, aObjects);
            this.context = contextt;
            res = context.getResources();
            AND = res.getString(R.string.AND);
            if (order_by_date) {
                RowDataList = rearrangeByDate(aObjects);
            } else {
                RowDataList = aObjects;
            }

        }

        @Override
        public View getView(int position, View mView, final ViewGroup parent) {
            // A fresh row view is inflated on every call and the recycled mView is discarded. The
            // listeners set below therefore always belong to this position's row.
            final TimelineRow row = RowDataList.get(position);
            LayoutInflater mInflater = (LayoutInflater) UpdataDashboard.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = mInflater.inflate(R.layout.ctimeline_notes, null);
            TextView txt_hourse = (TextView) mView.findViewById(R.id.time);
            TextView txt_tasktosee = (TextView) mView.findViewById(R.id.title);
            TextView txt_due = (TextView) mView.findViewById(R.id.pri);
            TextView txt_time = (TextView) mView.findViewById(R.id.sec);
            final CheckBox chk_box = (CheckBox) mView.findViewById(R.id.checkbox);
            TextView crowUpperLine = (TextView) mView.findViewById(R.id.crowUpperLine);
            TextView crowLowerLine = (TextView) mView.findViewById(R.id.crowLowerLine);
            TextView due_date = (TextView) mView.findViewById(R.id.due_date);
            LinearLayout child = (LinearLayout) mView.findViewById(R.id.layout_child);
            LinearLayout layout_main = (LinearLayout) mView.findViewById(R.id.layout_main);
            View crowBackground = mView.findViewById(R.id.crowBackground);

            float density = getContext().getResources().getDisplayMetrics().density;

            // Tapping the time, title, secondary text or either row layout has the same effect.
            // Each stores the task id in Sessiondata and starts Asyndetailsytask, whose reply
            // opens the detail dialog.
            txt_hourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            Sessiondata.getInstance().setTask_details_id(row.getTask_id());
                            new Asyndetailsytask().execute();
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

                    }
                }
            });


            layout_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            Sessiondata.getInstance().setTask_details_id(row.getTask_id());
                            new Asyndetailsytask().execute();
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

                    }
                }
            });

            txt_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            Sessiondata.getInstance().setTask_details_id(row.getTask_id());
                            new Asyndetailsytask().execute();
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

                    }

                }
            });

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            Sessiondata.getInstance().setTask_details_id(row.getTask_id());
                            new Asyndetailsytask().execute();
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

                    }

                }
            });

            txt_tasktosee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            Sessiondata.getInstance().setTask_details_id(row.getTask_id());
                            new Asyndetailsytask().execute();
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

                    }

                }
            });

            /* Hide the connecting lines at the first and last entries */

            if (position == 0 && position == RowDataList.size() - 1) {
                crowUpperLine.setVisibility(View.INVISIBLE);
                crowLowerLine.setVisibility(View.INVISIBLE);
            } else if (position == 0) {
                crowUpperLine.setVisibility(View.INVISIBLE);
            } else if (position == RowDataList.size() - 1) {
                crowLowerLine.setVisibility(View.INVISIBLE);
            }


            txt_hourse.setText(row.getTask_time());
            txt_tasktosee.setText(row.getTask_name());
            txt_time.setText(row.getTask_sec());
            txt_due.setText(row.getTask_owner());
            due_date.setText(row.getTask_due());

            // The due-date line is shown only in the overdue and upcoming views, and hidden in all
            // others.
            if (str_type.equalsIgnoreCase("overdue")) {
                due_date.setVisibility(View.VISIBLE);
            } else if (str_type.equalsIgnoreCase("upcoming")) {
                due_date.setVisibility(View.VISIBLE);
            } else {
                due_date.setVisibility(View.GONE);
            }

            // A status of "Completed", in any letter case, ticks the box. Otherwise the freshly
            // inflated box keeps the layout's default state.
            if (row.getTask_status().equalsIgnoreCase("Completed")) {
                chk_box.setChecked(true);
            }

            txt_hourse.setTextColor(context.getResources().getColor(R.color.timeline_1));
            txt_time.setTextColor(context.getResources().getColor(R.color.timeline_1));


            // The star image follows the row's priority: "High" gives the yellow star, and any
            // other value the gray one.
            if (row.getTask_priority().equalsIgnoreCase("High")) {
                crowBackground.setBackgroundResource(R.mipmap.str_y);
            } else {
                crowBackground.setBackgroundResource(R.mipmap.str_g);
            }


            // Tapping the star flips the priority: "High" is sent as "Normal", and any other value
            // as "High". The task id goes through Sessiondata because AsynUpdateprioritytask reads
            // it from there. On success the whole list reloads, which redraws the star.
            crowBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sessiondata.getInstance().setTask_details_id(row.getTask_id());

                    if (row.getTask_priority().equalsIgnoreCase("High")) {
                        update_priority = "Normal";
                    } else {
                        update_priority = "High";
                    }

                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynUpdateprioritytask().execute();
                        }
                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            });

            chk_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking opens the completion dialog. Cancelling it, or choosing txt_next,
                    // unticks the box again. Unticking a row is undone at once by ticking it
                    // again, so completion cannot be reversed from the list.
                    if (chk_box.isChecked()) {

                        final Dialog dialog_closed = new Dialog(UpdataDashboard.this);
                        dialog_closed.setCanceledOnTouchOutside(true);
                        dialog_closed.setCancelable(true);
                        dialog_closed.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_closed.setContentView(R.layout.closed_dialog);
                        dialog_closed.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                chk_box.setChecked(false);
                            }
                        });
                        // The row's id is kept in Task_Id for AsynTask_complete to send.
                        Task_Id = row.getTask_id();
                        TextView txt_skip = (TextView) dialog_closed.findViewById(R.id.txt_skip);
                        TextView txt_next = (TextView) dialog_closed.findViewById(R.id.txt_next);
                        final EditText edt_desc = (EditText) dialog_closed.findViewById(R.id.edt_desc);

                        txt_skip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A note is required: an empty one shows a toast and leaves the
                                // dialog open. Otherwise the request starts and the dialog closes
                                // at once. The list reload after the reply redraws the checkbox
                                // from the server's status.
                                Task_Notes = edt_desc.getText().toString();
                                if (Task_Notes.isEmpty()) {
                                    Toast.makeText(getContext(), "Please enter notes", Toast.LENGTH_LONG).show();
                                } else {
                                    if (checkInternetConenction()) {
                                        if (call_asyntask) {
                                            new AsynTask_complete().execute();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                    }
                                    dialog_closed.dismiss();
                                }
                            }
                        });

                        txt_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chk_box.setChecked(false);
                                dialog_closed.dismiss();
                            }
                        });

                        dialog_closed.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
                        dialog_closed.show();

                    } else {
                        chk_box.setChecked(true);

                    }
                }
            });

            return mView;

        }


        private String getPastTime(Date date) {
            String timeDisplay = "";
            if (date == null)
                return timeDisplay;
            StringBuilder sb = new StringBuilder();
            long now = (new Date()).getTime();
            long delta = (now - date.getTime())/1000;

            long year = delta / (MIN_YEARS);
            long month = (delta / MIN_MONTHS) % 12;
            long day = (delta / MIN_DAYS) % 30;
            long hour = (delta / MIN_HOURS) % 24;
            long min = (delta / MIN_MINUTES) % 60;
            long sec = (delta) % 60;

            if (year > 0) {
                appendPastTime(sb, year, R.plurals.years, month, R.plurals.months);
            } else if (month > 0) {
                appendPastTime(sb, month, R.plurals.months, day, R.plurals.days);
            } else if (day > 0) {
                appendPastTime(sb, day, R.plurals.days, hour, R.plurals.hours);
            } else if (hour > 0) {
                appendPastTime(sb, hour, R.plurals.hours, min, R.plurals.minutes);
            } else if (min > 0) {
                appendPastTime(sb, min, R.plurals.minutes, sec, R.plurals.seconds);
            } else if (sec >= 0) {
                sb.append(res.getQuantityString(R.plurals.seconds, (int)sec, (int)sec));
            }
            return sb.toString();
        }

        private void appendPastTime(StringBuilder sb, long val1, int res1, long val2, int res2) {
            sb.append(res.getQuantityString(res1, (int)val1, val1));
            if (val2 > 0) {
                sb.append(' ').append(AND).append(' ');
                sb.append(res.getQuantityString(res2,(int) val2, val2));
            }
        }



        /**
         * Reorders the list in place so that later dates come first. For each pair with i before
         * j, the two rows swap when row i's date is not after row j's. Pairs where either date is
         * null are skipped. The returned list is the same object that was passed in.
         */
        private ArrayList<TimelineRow> rearrangeByDate(
                ArrayList<TimelineRow> rowsList) {
            if ((rowsList.get(0)) == null) {
                return rowsList;
            }
            ArrayList<TimelineRow> rearrangedList = rowsList;
            int listSize = rowsList.size();

            for (int i = 0; i < listSize - 1; i++) {
                for (int j = i + 1; j < listSize; j++) {
                    if (rowsList.get(i).getDate() == null
                            || rowsList.get(j).getDate() == null) {
                        continue;
                    }
                    if ((rowsList.get(i).getDate())
                            .compareTo(rowsList.get(j).getDate()) <= 0) {
                        Collections.swap(rowsList, i, j);
                    }

                }

            }
            return rearrangedList;
        }

        public void detailsdialog_closed(String task_Id) {

        }
    }

    /**
     * Sends the session token to /Rest/logout and then ends the session on the device, whatever
     * the reply.
     */
    public class Asynclogout extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled, so the screen is blocked until the logout
            // reply or failure arrives.
            progressDialog = new ProgressDialog(UpdataDashboard.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            URL url = null;
            HttpURLConnection urlConnection = null;


            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token().toString());


            try {
                //Connect
                url = new URL(API_CONSTANT.URL + "/Rest/logout");
                urlConnection = (HttpURLConnection) url.openConnection();

                // 15 s to connect and 15 s per read; every request task in this class uses the
                // same limits.
                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                // The body must be flushed and closed before getResponseCode, which completes the
                // request and waits for the status line.
                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    // Each line read overwrites the one before, so only the last line of the body
                    // is kept. The reply parsers therefore need the whole JSON object on that
                    // line.
                    while ((line = br.readLine()) != null) {
                        responseServer_logout = line;
                    }
                    br.close();
                } else {
                    // A non-200 status and any exception both give "", which onPostExecute treats
                    // as a failed call.
                    responseServer_logout = "";

                }
                urlConnection.disconnect();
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

            // Both branches sign out of Facebook, Firebase and Google, clear the saved login
            // preferences and open LoginActivity. A failed server logout therefore still ends the
            // session on the device. This activity is not finished here.
            if (responseServer_logout.equalsIgnoreCase("")) {
                LoginManager.getInstance().logOut();
                UserSignOutFunction();
                // commit() writes the cleared preferences synchronously, so they are empty before
                // LoginActivity starts.
                loginstatus_editor.clear().commit();
                Intent i_signup = new Intent(UpdataDashboard.this, LoginActivity.class);
                startActivity(i_signup);

            } else {
                Log.d("login", "" + responseServer_logout.toString());
                LoginManager.getInstance().logOut();
                UserSignOutFunction();
                loginstatus_editor.clear().commit();
                Intent i_signup = new Intent(UpdataDashboard.this, LoginActivity.class);
                startActivity(i_signup);


            }
        }
    }


    /**
     * Draws the member list in the right drawer. The enabled entry gets a tick and the accent
     * colour; the others get a transparent image and gray text.
     */
    public class Filter_user_Adapter extends BaseAdapter {
        int[] imageId;
        private LayoutInflater inflater = null;
        Context context;


        ArrayList<Add_lead_users> result;


        public Filter_user_Adapter(Context context, ArrayList<Add_lead_users> languages) {

            this.context = context;
            this.result = languages;
            inflater = (LayoutInflater) context.getSystemService("layout_inflater");

        }

        public int getCount() {
            return result.size();
        }

        /**
         * Returns the position itself, not the user object.
         */
        public Object getItem(int position) {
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


        public long getItemId(int position) {
            return position;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolders holder = null;
            // View holder pattern: a recycled row keeps its looked-up views in its tag, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.filter, parent, false);
                holder = new ViewHolders();

                holder.user = (TextView) convertView.findViewById(R.id.user);
                holder.img_tick = (ImageView) convertView.findViewById(R.id.img_tick);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }

            // user_enable decides the tick. AsynAddtask enables only "All", and a tap enables only
            // the tapped entry, so one row is ticked at a time.
            if (result.get(position).getUser_enable()) {
                holder.img_tick.setImageResource(R.mipmap.tick_task);
                holder.user.setTextColor(getResources().getColor(R.color.colorAccent));

            } else {
                holder.img_tick.setImageResource(R.color.color_transparent);
                holder.user.setTextColor(getResources().getColor(R.color.text_gray_color));

            }
            holder.user.setText(result.get(position).getUser_name());


            // A tap rebuilds array_filte_user as copies with only this position enabled, closes
            // the drawer and, 500 ms later, sets User_ID and reloads through load_data. This
            // adapter still holds the old list in result, so its ticks change only when the
            // filtered reply arrives and extendeddata installs an adapter over the rebuilt list.
            holder.user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Add_lead_users> medicens_list = new ArrayList<>();

                    medicens_list.addAll(array_filte_user);
                    array_filte_user = new ArrayList<>();
                    if (medicens_list.size() != 0) {
                        for (int i = 0; i < medicens_list.size(); i++) {
                            Add_lead_users add_users = new Add_lead_users();
                            if (position == i) {
                                add_users.setUser_enable(true);
                            } else {
                                add_users.setUser_enable(false);
                            }

                            add_users.setUser_id(medicens_list.get(i).getUser_id());
                            add_users.setUser_name(medicens_list.get(i).getUser_name());
                            array_filte_user.add(add_users);

                        }


                    }
                    // The drawer closes before the delayed reload, so the closing animation runs
                    // before the request starts.
                    dashboard_layout.closeDrawers();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The old and rebuilt lists hold the same ids in the same order, so
                            // reading from result still gives the tapped user. For example,
                            // tapping position 0 ("All") sets User_ID to "" and sends an empty
                            // user_id.
                            User_ID = result.get(position).getUser_id().toString();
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

        }
    }


    /**
     * Posts Task_Id and Task_Notes to /Rest/taskCompleted. On any parsed reply the list reloads,
     * whether or not the code is "200", so the checkbox is redrawn from the server. The server
     * message is shown in both cases.
     */
    public class AsynTask_complete extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            URL url = null;
            HttpURLConnection urlConnection = null;


            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("id", Task_Id);
            data.put("note", Task_Notes);


            try {
                //Connect
                url = new URL(API_CONSTANT.URL + "/Rest/taskCompleted");
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";

                }
                urlConnection.disconnect();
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
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // An empty reply means the call failed, and the generic message kept in Sessiondata is
            // shown instead.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer.toString());

                String JsonResponse = responseServer;
                try {
                    JSONObject jsonobject = new JSONObject(JsonResponse);
                    // getString throws JSONException when a key is absent. A reply missing any of
                    // these keys leaves the screen unchanged, and the catch below shows the
                    // session's message. This endpoint's code is read from "statusCode". The list,
                    // details, user list and delete endpoints use "status_code". Each key must
                    // match what its own endpoint sends.
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("statusCode");
                    String statusmsg = jsonobject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {

                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();

                        if (checkInternetConenction()) {

                            // The reload keeps str_type and User_ID, so the same view and member
                            // filter come back.
                            LimitValue = "100";
                            EndValue = "";
                            search_word = "";
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    } else {

                        if (checkInternetConenction()) {

                            LimitValue = "100";
                            EndValue = "";
                            search_word = "";
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }


                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Assignment picker for the add bar. It lists assign_name and, on a tap, stores the matching
     * id from assign_id in add_assigntoid and turns the assign icon yellow. Until the user-list
     * reply arrives the lists are empty, so the dialog shows no rows.
     */
    private void assignto() {
        assignDialog = new Dialog(this);
        assignDialog.setCanceledOnTouchOutside(true);
        assignDialog.setCancelable(true);
        assignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        assignDialog.setContentView(R.layout.task_assignto);
        ListView lead_listView = (ListView) assignDialog.findViewById(R.id.reassign_list);

        ArrayAdapter<String> simple = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, assign_name);
        lead_listView.setAdapter(simple);


        lead_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long arg3) {

                assignDialog.dismiss();

                img_assignto.setImageResource(R.mipmap.task_assign_yellow);

                // The id is looked up by the tapped position, which works only while assign_name
                // and assign_id stay the same length and order.
                add_assigntoid = assign_id.get(position);

            }
        });


        assignDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        assignDialog.show();
    }

    /**
     * Same picker for the detail dialog. A pick sets edit_assign_id, which done_img sends as
     * "assign_to", and shows the name in the dialog's assign field.
     */
    private void assignto1() {
        assignDialog = new Dialog(this);
        assignDialog.setCanceledOnTouchOutside(true);
        assignDialog.setCancelable(true);
        assignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        assignDialog.setContentView(R.layout.task_assignto);
        ListView lead_listView = (ListView) assignDialog.findViewById(R.id.reassign_list);

        ArrayAdapter<String> simple = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, assign_name);
        lead_listView.setAdapter(simple);


        lead_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long arg3) {
                assignDialog.dismiss();
                edit_assign_id = assign_id.get(position);
                edit_assign_name = assign_name.get(position);
                txt_assign.setText(assign_name.get(position));
            }
        });


        assignDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        assignDialog.show();
    }

    /**
     * Runs on return from ContactSelectPage and other pages. The contact icon is yellow while
     * Sessiondata holds a contact name and gray otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Sessiondata.getInstance().getContact_select_name().toString().equalsIgnoreCase("")) {
            img_user.setImageResource(R.mipmap.task_contact);
        } else {

            // When a detail dialog has been opened, the picked contact's name, company, phone and
            // email are also copied into its fields and coloured as real values.
            if (popup_dialog.equalsIgnoreCase("1")) {
                txt_contact.setText(Sessiondata.getInstance().getContact_select_name().toString());
                txt_account.setText(Sessiondata.getInstance().getContact_select_account().toString());
                txt_number.setText(Sessiondata.getInstance().getContact_select_phone().toString());
                txt_email.setText(Sessiondata.getInstance().getContact_select_email().toString());
                txt_contact_id = Sessiondata.getInstance().getContact_select_id().toString();
                txt_contact.setTextColor(getResources().getColor(R.color.timeline_1));
                txt_account.setTextColor(getResources().getColor(R.color.text_new_color));
                txt_number.setTextColor(getResources().getColor(R.color.timeline_1));
                txt_email.setTextColor(getResources().getColor(R.color.timeline_1));
            }

            img_user.setImageResource(R.mipmap.task_contact_yellow);
        }

    }

    /**
     * Posts the detail dialog's edited name, date, time, contact association and assignee to
     * /Rest/taskUpdate. The task id is the one held in Sessiondata. On code "200" it closes the
     * dialog, resets the add bar and the Sessiondata contact through clearallvalue, and reloads
     * the list.
     */
    public class AsynUpdatetask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            URL url = null;
            HttpURLConnection urlConnection = null;


            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("task_name", edit_taskname);
            data.put("due_date", edit_date);
            data.put("due_time", edit_time);
            data.put("associate_id", edit_contactid);
            data.put("associate_to", edit_contactname);
            data.put("assign_to", edit_assign_id);
            // This id was stored by the row tap that opened the dialog; the delete and priority
            // requests read the same Sessiondata value.
            data.put("task_id", Sessiondata.getInstance().getTask_details_id());

            try {
                //Connect
                url = new URL(API_CONSTANT.URL + "/Rest/taskUpdate");
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";

                }
                urlConnection.disconnect();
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
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String JsonResponse = responseServer;
                try {
                    JSONObject jsonobject = new JSONObject(JsonResponse);
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("statusCode");
                    String statusmsg = jsonobject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {
                        // Dismissing fires the dialog's dismiss listener, which clears the
                        // Sessiondata contact before clearallvalue clears it again.
                        add_view_Dialog.dismiss();
                        clearallvalue();

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Fetches one task's details for the id that a row tap stored in Sessiondata. No progress bar
     * is shown. On code "200" it builds a single TaskDetailsObject, saves the list in Sessiondata
     * and calls Alldata, which opens the detail dialog. Other codes change nothing on screen.
     */
    public class Asyndetailsytask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {

            URL url = null;
            HttpURLConnection urlConnection = null;


            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("id", Sessiondata.getInstance().getTask_details_id().toString());


            try {
                //Connect
                url = new URL(API_CONSTANT.URL + "/Rest/taskDetails");
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_info = line;
                    }
                    br.close();
                } else {
                    responseServer_info = "";

                }
                urlConnection.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_info = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_info = "";
            }

            return responseServer_info;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            if (responseServer_info.equalsIgnoreCase("")) {

                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer_info.toString());

                String JsonResponse = responseServer_info;
                try {
                    JSONObject jsonobject = new JSONObject(JsonResponse);
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("status_code");
                    String statusmsg = jsonobject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {
                        taskDetailsObjects = new ArrayList<>();

                        // Every field is read with getString, so a reply missing any of them
                        // throws JSONException. The dialog then does not open, and the catch shows
                        // the generic message.
                        JSONObject user_object = jsonobject.getJSONObject("task");
                        TaskDetailsObject task = new TaskDetailsObject();

                        String task_id = user_object.getString("task_id");
                        String task_name = user_object.getString("task_name");
                        String assign_to = user_object.getString("assign_to");
                        String associate_id = user_object.getString("associate_id");
                        String associate_to = user_object.getString("associate_to");
                        String due_date = user_object.getString("due_date");
                        String due_time = user_object.getString("due_time");
                        String status1 = user_object.getString("status");
                        String pty = user_object.getString("pty");
                        String task_owner_id = user_object.getString("task_owner_id");
                        String sms = user_object.getString("sms");
                        String email = user_object.getString("email");
                        String create_user = user_object.getString("create_user");
                        String create_time = user_object.getString("create_time");
                        String create_date = user_object.getString("create_date");
                        String owner = user_object.getString("owner");
                        String type = user_object.getString("type");
                        String contact = user_object.getString("contact");
                        String company_name = user_object.getString("company_name");
                        String contact_no = user_object.getString("contact_no");
                        String contact_email = user_object.getString("contact_email");
                        String completed_date = user_object.getString("completed_date");
                        String completed_time = user_object.getString("completed_time");

                        // Notes are joined with no separator: "Call back" and "Sent quote" become
                        // "Call backSent quote".
                        JSONArray array_notes = jsonobject.getJSONArray("notes");
                        StringBuffer add_notes = new StringBuffer();
                        for (int i = 0; i < array_notes.length(); i++) {
                            JSONObject jsonObject = array_notes.getJSONObject(i);

                            String notes = jsonObject.getString("note");
                            add_notes.append(notes);
                        }

                        task.setTask_id(task_id);
                        task.setTask_name(task_name);
                        task.setTask_assignto_ID(assign_to);
                        task.setTask_associateto_ID(associate_id);
                        task.setTask_associateto_Name(associate_to);
                        task.setTask_duedate(due_date);
                        task.setTask_duetime(due_time);
                        task.setTask_statusID(status1);
                        task.setTask_pty(pty);
                        task.setTask_ownerID(task_owner_id);
                        task.setTask_sms_send(sms);
                        task.setTask_email_send(email);
                        task.setTask_createuser(create_user);
                        task.setTask_createtime(create_time);
                        task.setTask_create_Date(create_date);
                        task.setTask_ownername(owner);
                        task.setTask_type(type);
                        task.setTask_contact(contact);
                        task.setTask_account(company_name);
                        task.setTask_contact_no(contact_no);
                        task.setTask_contact_email(contact_email);
                        task.setTask_completed_date(completed_date);
                        task.setTask_completed_time(completed_time);
                        task.setTask_Notes(add_notes.toString());

                        taskDetailsObjects.add(task);
                        Sessiondata.getInstance().setTaskDetailsObjectsession(taskDetailsObjects);
                        Alldata();


                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Same /Rest/tasks request as AsyncTodaylist. Its reply is appended to task_today_array
     * without clearing it, no user list is fetched, and NextDATA is updated from "nextData".
     */
    public class AsyncTodaySearch extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            URL url = null;
            HttpURLConnection urlConnection = null;


            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", str_type);
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", search_word);
            data.put("user_id", User_ID);

            try {
                //Connect
                url = new URL(API_CONSTANT.URL + "/Rest/tasks");
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_pipe_serach = line;
                    }
                    br.close();
                } else {
                    responseServer_pipe_serach = "";

                }
                urlConnection.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_pipe_serach = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_pipe_serach = "";
            }

            return responseServer_pipe_serach;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer_pipe_serach.equalsIgnoreCase("")) {

                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer_pipe_serach.toString());

                String JsonResponse = responseServer_pipe_serach;
                try {
                    JSONObject jsonobject = new JSONObject(JsonResponse);
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("status_code");
                    statusmsg = jsonobject.getString("statusMessage");
                    // NextDATA is overwritten on every parsed reply, success or not.
                    NextDATA = jsonobject.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray array_tasks = jsonobject.getJSONArray("tasks");
                        for (int i = 0; i < array_tasks.length(); i++) {
                            TaskTodayObject task = new TaskTodayObject();
                            JSONObject jsonObject = array_tasks.getJSONObject(i);

                            String task_id = jsonObject.getString("task_id");
                            String task_taskname = jsonObject.getString("task_name");
                            String task_name = jsonObject.getString("name");
                            String task_duedate = jsonObject.getString("duedate");
                            String task_duetime = jsonObject.getString("due_time");
                            String task_createdate = jsonObject.getString("task_create_date");
                            String task_taskstatus = jsonObject.getString("taskstatus");
                            String task_status = jsonObject.getString("status");
                            String task_type = jsonObject.getString("task_type");
                            String pty = jsonObject.getString("pty");

                            task.setTask_id(task_id);
                            task.setTask_taskname(task_taskname);
                            task.setTask_name(task_name);
                            task.setTask_duedate(task_duedate);
                            task.setTask_duetime(task_duetime);
                            task.setTask_createdate(task_createdate);
                            task.setTask_status(task_status);
                            task.setTask_taskstatus(task_taskstatus);
                            task.setTask_type(task_type);
                            task.setTask_pty(pty);

                            task_today_array.add(task);


                        }
                        Sessiondata.getInstance().setTask_today_objects_seesion(task_today_array);
                        Displaylistview();

                    } else {
                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * The list request that load_data starts after a filter pick. It appends to the
     * task_today_array that load_data has just replaced and redraws the list.
     */
    public class AsyncFilterList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            URL url = null;
            HttpURLConnection urlConnection = null;


            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", str_type);
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", search_word);
            data.put("user_id", User_ID);


            try {
                //Connect
                url = new URL(API_CONSTANT.URL + "/Rest/tasks");
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_today = line;
                    }
                    br.close();
                } else {
                    responseServer_today = "";

                }
                urlConnection.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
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
            mprogressBar.setVisibility(View.GONE);
            if (responseServer_today.equalsIgnoreCase("")) {
                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_today.toString());

                String JsonResponse = responseServer_today;
                try {
                    JSONObject jsonobject = new JSONObject(JsonResponse);
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("status_code");
                    statusmsg = jsonobject.getString("statusMessage");
                    NextDATA = jsonobject.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray array_tasks = jsonobject.getJSONArray("tasks");
                        for (int i = 0; i < array_tasks.length(); i++) {
                            TaskTodayObject task = new TaskTodayObject();
                            JSONObject jsonObject = array_tasks.getJSONObject(i);

                            String task_id = jsonObject.getString("task_id");
                            String task_taskname = jsonObject.getString("task_name");
                            String task_name = jsonObject.getString("name");
                            String task_duedate = jsonObject.getString("duedate");
                            String task_duetime = jsonObject.getString("due_time");
                            String task_createdate = jsonObject.getString("task_create_date");
                            String task_taskstatus = jsonObject.getString("taskstatus");
                            String task_status = jsonObject.getString("status");
                            String task_type = jsonObject.getString("task_type");
                            String pty = jsonObject.getString("pty");

                            task.setTask_id(task_id);
                            task.setTask_taskname(task_taskname);
                            task.setTask_name(task_name);
                            task.setTask_duedate(task_duedate);
                            task.setTask_duetime(task_duetime);
                            task.setTask_createdate(task_createdate);
                            task.setTask_status(task_status);
                            task.setTask_taskstatus(task_taskstatus);
                            task.setTask_type(task_type);
                            task.setTask_pty(pty);

                            task_today_array.add(task);

                        }
                        Sessiondata.getInstance().setTask_today_objects_seesion(task_today_array);
                        Displaylistview();
                        // extendeddata runs after the redraw so the drawer shows the tick on the
                        // newly picked member.
                        extendeddata();

                    } else {
                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Main list load: posts type, limit, end, search and user_id to /Rest/tasks. Each returned
     * task is appended to task_today_array, which is then saved in Sessiondata and redrawn through
     * Displaylistview. Callers clear task_today_array before starting it.
     */
    public class AsyncTodaylist extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            URL url = null;
            HttpURLConnection urlConnection = null;


            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", str_type);
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", search_word);
            data.put("user_id", User_ID);


            try {
                //Connect
                url = new URL(API_CONSTANT.URL + "/Rest/tasks");
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_today = line;
                    }
                    br.close();
                } else {
                    responseServer_today = "";

                }
                urlConnection.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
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
            mprogressBar.setVisibility(View.GONE);
            if (responseServer_today.equalsIgnoreCase("")) {

                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer_today.toString());

                String JsonResponse = responseServer_today;
                try {
                    JSONObject jsonobject = new JSONObject(JsonResponse);
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("status_code");
                    statusmsg = jsonobject.getString("statusMessage");
                    NextDATA = jsonobject.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray array_tasks = jsonobject.getJSONArray("tasks");
                        for (int i = 0; i < array_tasks.length(); i++) {
                            TaskTodayObject task = new TaskTodayObject();
                            JSONObject jsonObject = array_tasks.getJSONObject(i);

                            // Each task object must carry all ten keys. One missing key throws
                            // JSONException, and the catch skips Displaylistview, leaving the old
                            // rows on screen. Tasks parsed before the bad one stay in
                            // task_today_array.
                            String task_id = jsonObject.getString("task_id");
                            String task_taskname = jsonObject.getString("task_name");
                            String task_name = jsonObject.getString("name");
                            String task_duedate = jsonObject.getString("duedate");
                            String task_duetime = jsonObject.getString("due_time");
                            String task_createdate = jsonObject.getString("task_create_date");
                            String task_taskstatus = jsonObject.getString("taskstatus");
                            String task_status = jsonObject.getString("status");
                            String task_type = jsonObject.getString("task_type");
                            String pty = jsonObject.getString("pty");

                            task.setTask_id(task_id);
                            task.setTask_taskname(task_taskname);
                            task.setTask_name(task_name);
                            task.setTask_duedate(task_duedate);
                            task.setTask_duetime(task_duetime);
                            task.setTask_createdate(task_createdate);
                            task.setTask_status(task_status);
                            task.setTask_taskstatus(task_taskstatus);
                            task.setTask_type(task_type);
                            task.setTask_pty(pty);

                            task_today_array.add(task);

                        }
                        // Sessiondata gets the same list object, so later appends to
                        // task_today_array are visible there too until the list is replaced.
                        Sessiondata.getInstance().setTask_today_objects_seesion(task_today_array);
                        Displaylistview();

                        // While assign_name is still empty, the user list is fetched after a list
                        // reply, whether the code was "200" or not. call_asyntask was set true at
                        // the top of onPostExecute, so this request is allowed to start.
                        if (assign_name.size() == 0) {
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynAddtask().execute();
                                }

                            } else {
                                Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }

                        }


                    } else {

                        if (assign_name.size() == 0) {

                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynAddtask().execute();
                                }

                            } else {
                                Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }

                        // For non-200 codes the server's message is shown and the list is not
                        // redrawn.
                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public class AsyncTodayRefresh extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {

            URL url = null;
            HttpURLConnection urlConnection = null;


            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", str_type);
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", search_word);
            data.put("user_id", User_ID);


            try {
                //Connect
                url = new URL(API_CONSTANT.URL + "/Rest/tasks");
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_today = line;
                    }
                    br.close();
                } else {
                    responseServer_today = "";

                }
                urlConnection.disconnect();
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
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
            if (responseServer_today.equalsIgnoreCase("")) {

                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer_today.toString());

                String JsonResponse = responseServer_today;
                try {
                    JSONObject jsonobject = new JSONObject(JsonResponse);
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("status_code");
                    statusmsg = jsonobject.getString("statusMessage");
                    NextDATA = jsonobject.getString("nextData");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray array_tasks = jsonobject.getJSONArray("tasks");
                        for (int i = 0; i < array_tasks.length(); i++) {
                            TaskTodayObject task = new TaskTodayObject();
                            JSONObject jsonObject = array_tasks.getJSONObject(i);

                            String task_id = jsonObject.getString("task_id");
                            String task_taskname = jsonObject.getString("task_name");
                            String task_name = jsonObject.getString("name");
                            String task_duedate = jsonObject.getString("duedate");
                            String task_duetime = jsonObject.getString("due_time");
                            String task_createdate = jsonObject.getString("task_create_date");
                            String task_taskstatus = jsonObject.getString("taskstatus");
                            String task_status = jsonObject.getString("status");
                            String task_type = jsonObject.getString("task_type");
                            String pty = jsonObject.getString("pty");

                            task.setTask_id(task_id);
                            task.setTask_taskname(task_taskname);
                            task.setTask_name(task_name);
                            task.setTask_duedate(task_duedate);
                            task.setTask_duetime(task_duetime);
                            task.setTask_createdate(task_createdate);
                            task.setTask_status(task_status);
                            task.setTask_taskstatus(task_taskstatus);
                            task.setTask_type(task_type);
                            task.setTask_pty(pty);

                            task_today_array.add(task);

                        }


                        Sessiondata.getInstance().setTask_today_objects_seesion(task_today_array);
                        Displaylistview();

                        if (assign_name.size() == 0) {
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynAddtask().execute();
                                }

                            } else {
                                Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }

                        }

                    } else {

                        if (assign_name.size() == 0) {
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynAddtask().execute();
                                }

                            } else {
                                Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }

                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Static helper that hides the keyboard for the activity's focused view. It uses a new
     * unattached View when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Turns an EditText's focusability and cursor on or off together. Turning it on requests
     * focus; turning it off also hides the keyboard for that field.
     */
    public void setEditTextFocus(EditText editText, boolean isFocused) {
        editText.setCursorVisible(isFocused);
        editText.setFocusable(isFocused);
        editText.setFocusableInTouchMode(isFocused);

        if (isFocused) {
            editText.requestFocus();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sets the window's soft input mode: true keeps the keyboard shown and false keeps it hidden.
     * onCreate and clearallvalue pass false, and the add link passes true.
     */
    public void click(Boolean status) {
        if (status) {
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        }
    }

    /**
     * Returns the add bar to its starting state. It hides the keyboard and the bar, clears the
     * title and the Sessiondata contact, and resets icons, priority and assignee.
     */
    private void clearallvalue() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        click(false);
        add_layout.setVisibility(View.GONE);       /* Add new task layout */
        edt_task.setText("");
        Sessiondata.getInstance().setContact_select_name("");
        Sessiondata.getInstance().setContact_select_id("");
        img_add_task.setImageResource(R.mipmap.sent_gray);
        img_priority.setImageResource(R.mipmap.star_gray);
        img_priority.setTag("active");
        add_priority = "Normal";
        img_calender.setImageResource(R.mipmap.task_calender);
        img_time.setImageResource(R.mipmap.task_time);
        img_user.setImageResource(R.mipmap.task_contact);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        // The defaults come from dateTime, not from the current moment. So a date or time chosen
        // earlier in any picker becomes the next add bar default.
        add_date = dateFormat.format(dateTime.getTime());
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        add_time = dateFormat1.format(dateTime.getTime());
        add_priority = "Normal";
        add_contactname = "";
        add_contactid = "";
        img_assignto.setImageResource(R.mipmap.task_assign_gray);
        add_assigntoid = "";
    }

    /**
     * Starts a fresh filtered load for the current view and User_ID. It resets paging and search
     * and clears task_today_array first, because AsyncFilterList appends to it.
     */
    private void load_data() {
        if (checkInternetConenction()) {
            LimitValue = "100";
            EndValue = "";
            search_word = "";
            if (call_asyntask) {
                task_today_array = new ArrayList<>();
                new AsyncFilterList().execute();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**** set ListView according the screen size*/

    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        // Each row is built with a null convertView so every row is freshly measured. A ListView
        // without an adapter keeps its current size.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View child = listAdapter.getView(i, null, listView);
            child.measure(0, 0);
            totalHeight += child.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural height.
        // For example, 3 rows of 48 px with a 1 px divider give 3 × 48 + 1 × 2 = 146 px. With an
        // empty adapter there is no divider term.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        // requestLayout applies the new height on the next layout pass.
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


    /*********** GOOGLE LOGIN *******************/
    public void UserSignOutFunction() {

        // Sign Out the user from FireBase.
        firebaseAuth.signOut();

        // Sign out of the Google account as well.
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback() {
                    // The sign-out result is not waited for: Asynclogout opens LoginActivity
                    // straight after calling this method.
                    @Override
                    public void onResult(@NonNull Result arg0) {

                    }
                });
    }


    /*************************** Add TASK *********************************************/

    private void add_task() {
        add_task_Dialog = new Dialog(UpdataDashboard.this);
        add_task_Dialog.setCanceledOnTouchOutside(false);
        add_task_Dialog.setCancelable(false);
        add_task_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_task_Dialog.setContentView(R.layout.add_task_new_page);
        ImageView img_close = (ImageView) add_task_Dialog.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                add_task_Dialog.cancel();
            }
        });

        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        float screenHeight = getResources().getDisplayMetrics().heightPixels;

        /* dialog width and height  */

        float dialogWith;
        float dialogHeight;

        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        dialogWith = rectangle.width();
        dialogHeight = rectangle.height();

        add_task_Dialog.getWindow().setLayout((int) dialogWith, (int) dialogHeight);
        add_task_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        add_task_Dialog.show();
    }

    /**
     * Loads the team's users from /Rest/userList. On code "200" it builds the filter drawer list
     * with "All" first and enabled, then each user disabled. When at least one user came back, it
     * also refills assign_name and assign_id.
     */
    public class AsynAddtask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {

            URL url = null;
            HttpURLConnection urlConnection = null;


            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());

            try {
                //Connect
                url = new URL(API_CONSTANT.URL + "/Rest/userList");
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";

                }
                urlConnection.disconnect();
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
            call_asyntask = true;
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String JsonResponse = responseServer;
                try {
                    JSONObject jsonobject = new JSONObject(JsonResponse);
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());

                    if (status_code.equalsIgnoreCase("200")) {
                        array_filte_user = new ArrayList<>();
                        ArrayList<Add_lead_users> add_lead_users = new ArrayList<>();

                        JSONArray array_users = jsonobject.getJSONArray("users");
                        // The "All" entry has an empty id, which becomes User_ID "" when it is
                        // picked.
                        Add_lead_users users = new Add_lead_users();
                        users.setUser_id("");
                        users.setUser_name("All");
                        users.setUser_enable(true);
                        array_filte_user.add(users);


                        for (int i = 0; i < array_users.length(); i++) {
                            Add_lead_users user = new Add_lead_users();
                            JSONObject jsonObject = array_users.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");
                            user.setUser_id(id);
                            user.setUser_name(name);
                            user.setUser_enable(false);
                            add_lead_users.add(user);
                            array_filte_user.add(user);
                        }

                        // With an empty users array the assignment lists keep their previous
                        // contents. If they are still empty, AsyncTodaylist requests the user list
                        // again after its next reply.
                        if (add_lead_users.size() != 0) {
                            assign_name = new ArrayList<>();
                            assign_id = new ArrayList<>();

                            for (int i = 0; i < add_lead_users.size(); i++) {
                                assign_name.add(add_lead_users.get(i).getUser_name());
                                assign_id.add(add_lead_users.get(i).getUser_id());
                            }
                        }
                        // extendeddata then shows the rebuilt list in the drawer.
                        Sessiondata.getInstance().setFilter_user_session(array_filte_user);
                        extendeddata();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Creates a task from the add bar through /Rest/taskSubmit. type, sms, email and status are
     * sent as empty strings, and associate_to is "task" or "contact" as set by the send handler.
     * On code "200" the bar is reset and the list reloaded. Otherwise the server message is shown
     * and the typed title stays in place.
     */
    public class AsynSavetask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            URL url = null;
            HttpURLConnection urlConnection = null;


            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "");
            data.put("task_name", Add_taskname);
            data.put("due_date", add_date);
            data.put("due_time", add_time);
            data.put("pty", add_priority);
            data.put("associate_id", add_contactid);
            data.put("associate_to", add_contactname);
            data.put("sms", "");
            data.put("email", "");
            data.put("status", "");
            data.put("assign_to", add_assigntoid);

            try {
                //Connect
                url = new URL(API_CONSTANT.URL + "/Rest/taskSubmit");
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";

                }
                urlConnection.disconnect();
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
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String JsonResponse = responseServer;
                try {
                    JSONObject jsonobject = new JSONObject(JsonResponse);
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("statusCode");
                    String statusmsg = jsonobject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {
                        // clearallvalue runs before the reload, so the bar is already empty when
                        // the new list appears.
                        clearallvalue();

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends only tokenId, task_id and pty to /Rest/taskUpdate, the endpoint the detail dialog also
     * uses with more fields. No progress bar is shown. Only code "200" triggers a reload; other
     * codes show nothing.
     */
    public class AsynUpdateprioritytask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {

            URL url = null;
            HttpURLConnection urlConnection = null;


            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("task_id", Sessiondata.getInstance().getTask_details_id());
            data.put("pty", update_priority);

            try {
                //Connect
                url = new URL(API_CONSTANT.URL + "/Rest/taskUpdate");
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";

                }
                urlConnection.disconnect();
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
            call_asyntask = true;
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());

                String JsonResponse = responseServer;
                try {
                    JSONObject jsonobject = new JSONObject(JsonResponse);
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("statusCode");
                    String statusmsg = jsonobject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Deletes the task whose id is in Sessiondata through /Rest/delete with type "task". On code
     * "200" the list reloads and the server message is shown. Code "100" and every other code only
     * show the message.
     */
    public class AsynAddoppo_delete extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            URL url = null;
            HttpURLConnection urlConnection = null;


            HashMap<String, String> data = new HashMap<String, String>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("id", Sessiondata.getInstance().getTask_details_id());
            data.put("type", "task");


            try {
                //Connect
                url = new URL(API_CONSTANT.URL + "/Rest/delete");
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";

                }
                urlConnection.disconnect();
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
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer.toString());

                String JsonResponse = responseServer;
                try {
                    JSONObject jsonobject = new JSONObject(JsonResponse);
                    String status = jsonobject.getString("status");
                    String status_code = jsonobject.getString("status_code");
                    String statusmsg = jsonobject.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (status_code.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }

                        } else {
                            Toast.makeText(UpdataDashboard.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else if (status_code.equalsIgnoreCase("100")) {
                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(UpdataDashboard.this, statusmsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(UpdataDashboard.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
