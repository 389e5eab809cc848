/*
 * Shows one project's members and tasks and lets its owner or an admin edit, share, complete,
 * cancel or delete it; tasks can be added, filtered by owner, completed, re-prioritised, edited or
 * deleted. onCreate reads the login token from shared preferences and the project id from the
 * intent, then AsyncTodaylist posts to projectDetails and fills the screen; its reply starts
 * AsynAddtask, which loads the users behind the assign, share and filter lists. Every AsyncTask
 * clears call_asyntask before its request and sets it again afterwards, and every starter tests
 * it, so a new request starts only when none is running. Successful writes mostly end by reloading
 * through AsyncTodaylist.
 */
package com.brilenix.application.projects;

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
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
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
import android.widget.Button;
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

import com.brilenix.application.R;
import com.brilenix.application.calender.TaskDetailsPageCalender;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.initial.ChatEditText;
import com.brilenix.application.object.Add_lead_data;
import com.brilenix.application.object.Add_lead_users;
import com.brilenix.application.object.TaskDetailsObject;
import com.brilenix.application.object.TaskTodayObject;
import com.brilenix.application.sessionManager.Sessiondata;
import com.brilenix.application.timelineview.TimelineRow;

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

/**
 * Suppresses warnings for the deprecated platform APIs used throughout the activity, such as
 * ProgressDialog, Resources.getColor(int), Html.fromHtml(String) and the NetworkInfo lookup
 * through getActiveNetworkInfo.
 */
@SuppressWarnings("deprecation")
public class SubTaskNew extends AppCompatActivity {

    /**
     * Toolbar title set once in onCreate; it does not change with the loaded project, whose name
     * goes into txt_project_tile instead.
     */
    String title = "Project Details";

    int back = 0;

    /**
     * Static helper that closes the soft keyboard for any activity; InputMethodManager needs a
     * window token, and any view of that window can supply one.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //Date and Time
    Calendar dateTime = Calendar.getInstance();
    /**
     * Date views of the project edit dialog. EditProject reassigns them every time it builds the
     * dialog, and startDateListener and endDateListener write into whichever views these fields
     * last pointed to.
     */
    TextView dialog_start_date, dialog_end_date;
    Dialog add_view_Dialog = null;
    int old_end_value = 0;
    //Search
    String search_word = "";
    //Async
    ProgressDialog progressBarDialog;
    /**
     * Guard shared by every AsyncTask here: onPreExecute sets it false, onPostExecute sets it true
     * again, and every caller checks it before execute. A tap while a request is running is
     * therefore ignored, not queued. Chained reloads work only because each onPostExecute restores
     * the flag before it starts the next task.
     */
    Boolean call_asyntask = true;
    /**
     * Tasks of the loaded project. AsyncTodaylist appends to whatever list this field holds when
     * its onPostExecute runs, which is why every caller stores a fresh ArrayList here before
     * starting it; without that reset each reload would show every task twice.
     */
    ArrayList<TaskTodayObject> task_today_array = new ArrayList<>();
    /**
     * Subset of task_today_array built by load_data for the name picked in the filter drawer; it
     * is rebuilt from scratch on every pick.
     */
    ArrayList<TaskTodayObject> task_today_array_filter = new ArrayList<>();
    Overdue_Adapter overdue_adapter;
    //Session
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    /**
     * Filled by Asyndetailsytask with a single entry; Alldata reads only index 0.
     */
    ArrayList<TaskDetailsObject> taskDetailsObjects;
    //Details
    String str_projectname, str_members, str_startdate, str_endingdate;
    /**
     * Status message of the last projectDetails reply, shown as a toast when its status code is
     * not 200.
     */
    String statusmsg = "";
    /**
     * Selects the empty-list message in Displaylistview; the activity sets it only to today, at
     * declaration and again after a task completion.
     */
    String str_type = "today";
    String responseServer_today, responseServer_pipe_serach;
    //Task details
    String responseServer_info = "";
    ImageView img_notask;
    /**
     * Task detail values copied out by Alldata, with blank contact, company, phone, email and
     * assignee replaced by placeholder text, and then shown by sharewith.
     */
    String view_tasknmae, view_contactname, view_accountname, view_date, view_time, view_phone, view_email, view_assignto, view_assing_ID, view_completed_date, view_completed_time, view_notes;
    TextView txt_date, txt_time, txt_assign;
    /**
     * Values collected from the task and project edit dialogs at submit time and posted by
     * AsynUpdatetask and Asynadd_project; edit_assign_id starts as the task's current assignee and
     * changes only when assignto1 picks another user.
     */
    String edit_taskname, edit_assign_id, edit_date, edit_time, edit_projectname, edit_starttime, edit_endtime, edit_assign_name;
    //Task add
    ImageView img_add_task, img_priority, img_assignto;
    /**
     * Assignee chosen for a quick task through assignto; when nobody is picked it stays empty and
     * is posted as assign_to unchanged.
     */
    String add_assigntoid = "";
    /**
     * add_priority is posted with a new task and flips between Normal and High with the star icon;
     * update_priority is set by a timeline row's star just before AsynUpdateprioritytask posts it.
     */
    String add_priority = "Normal", update_priority = "Normal";
    ImageView img_calender, img_time;
    /**
     * Due date and time of a quick task. onCreate and clearallvalue seed them so a task sent
     * without opening a picker still carries a date and time; the add pickers overwrite them.
     */
    String add_date, add_time;
    String Add_taskname;
    LinearLayout add_layout;
    //Async
    String responseServer = "";
    //AssignTo
    Dialog assignDialog = null;
    /**
     * Names and ids of assignable users, filled together by AsynAddtask so that index i of one
     * matches index i of the other; the assign and share dialogs list assign_name and map a tapped
     * position back through assign_id.
     */
    List<String> assign_name = new ArrayList<String>();
    List<String> assign_id = new ArrayList<String>();
    //Double back
    boolean doubleBackToExitPressedOnce = false;
    //Complete
    String Task_Id = "";
    //quick_task
    String Task_Notes = "";
    String txt_contact_id;
    LinearLayout layout_notask;
    TextView txt_today, txt_today_date, txt_add, empty_msg;
    ChatEditText edt_task;
    FloatingActionButton fab;
    /**
     * Current project members from the projectDetails reply; sharewith_members pre-ticks every
     * listed user whose id matches one of these.
     */
    ArrayList<Add_lead_data> members_array = new ArrayList<>();
    //share_with
    Dialog edit_project_Dialog = null;
    String add_meme_id = "";
    /**
     * Member ids picked in the share dialog joined with // between them, for example 4//9, and
     * posted as user_id by AsynshareSubmit.
     */
    String str_share_id;
    //xml
    TextView txt_project_tile, txt_project_date, txt_project_owner, txt_project_team, txt_project_mem;
    ArrayList<String> share_id, share_name;
    String EndValue, LimitValue;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    Dialog shareDialog = null;
    String popup_dialog = "0";
    /**
     * project_owner_id and user_designation are both set from the projectDetails reply and read by
     * check_user; until that reply arrives they keep their initial values.
     */
    String project_owner_id = "";
    String user_designation = "";
    //Session
    String USERID;
    /**
     * Session token read from shared preferences in onCreate and sent as tokenId with every
     * request.
     */
    String Token_ID = "";
    /**
     * Designation stored at login; check_user uses the server's user_designation field, not this
     * value.
     */
    String User_Designation = "";
    /**
     * Starts from the intent's completed extra and is replaced by the project's status in the
     * projectDetails reply. The value yes hides the complete menu item, and it is passed on to
     * every screen this activity opens.
     */
    String Completed_status = "";
    ListView myListView, reshare_user;
    /**
     * Rows of the filter drawer: an All entry first, then every user from AsynAddtask. A row's
     * enabled flag draws its tick, and tapping a row rebuilds the list with only that row enabled.
     */
    ArrayList<Add_lead_users> array_filte_user = new ArrayList<>();
    Filter_user_Adapter filter_user_adapter;
    DrawerLayout dashboard_layout;
    /**
     * Name picked in the filter drawer; load_data compares it with each task's name field, and the
     * All entry matches the literal all, case ignored.
     */
    String User_ID = "";
    /**
     * Where this screen was opened from; notification makes back and the toolbar arrow only
     * finish, any other value opens ProjectMainActivity.
     */
    String navigate = "";
    /**
     * All date and time listeners write into the one shared dateTime calendar. A value picked in
     * any dialog becomes the starting value of the next picker; clearallvalue sets its defaults
     * from the current moment. The pickers format with Locale.US and the pattern MMM dd yyyy,
     * without the comma used by the device-locale default set in onCreate.
     */
    DatePickerDialog.OnDateSetListener addDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Fills the quick task's due date; the result is kept in add_date rather than shown in
            // a view.
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            // The yellow icon marks that a date has been chosen; clearallvalue switches it back to
            // the plain icon.
            img_calender.setImageResource(R.mipmap.task_calender_yellow);
            add_date = sdf.format(dateTime.getTime());
        }
    };
    //Search
    Snackbar snackbar;
    CoordinatorLayout coordinatellayout;
    ProgressBar mprogressBar;
    DatePickerDialog.OnDateSetListener taskDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Writes the picked due date into the task detail dialog's txt_date, which done_img
            // reads back as edit_date.
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            txt_date.setText(sdf.format(dateTime.getTime()));

        }
    };
    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Writes the project's new start date into the edit dialog; the submit handler reads
            // it back from the view as edit_starttime.
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            dialog_start_date.setText(sdf.format(dateTime.getTime()));

        }
    };
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Writes the project's end date into the edit dialog, read back at submit as
            // edit_endtime.
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            dialog_end_date.setText(sdf.format(dateTime.getTime()));
        }
    };
    TimePickerDialog.OnTimeSetListener addTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only hour and minute change, so the date part picked earlier stays in dateTime. The
            // hh:mm aa pattern turns 14:05 into 02:05 PM.
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            img_time.setImageResource(R.mipmap.task_time_yellow);
            add_time = sdf.format(dateTime.getTime());
        }
    };
    TimePickerDialog.OnTimeSetListener taskTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Same as addTimeListener, but the result goes into the task detail dialog's txt_time,
            // which done_img reads back as edit_time.
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            txt_time.setText(sdf.format(dateTime.getTime()));

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // project_sub_content supplies the drawer, toolbar, task list, quick-add row and filter
        // list that the rest of onCreate looks up; each findViewById below needs the matching id
        // in that layout.
        setContentView(R.layout.project_sub_content);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar colour is fixed in code on top of whatever the layout sets.
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Mode 0 is MODE_PRIVATE. The user id, token and designation stored at login are read once
        // here and reused by every request, with empty strings when a key is absent.
        loginstatus = getSharedPreferences("loginPrefs_status", 0);
        loginstatus_editor = loginstatus.edit();
        USERID = loginstatus.getString("userid", "");
        Token_ID = loginstatus.getString("token", "");
        User_Designation = loginstatus.getString("user_designation", "");
        add_layout = (LinearLayout) findViewById(R.id.add_layout);
        //Progressbar
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        coordinatellayout = (CoordinatorLayout) findViewById(R.id.coordinatellayout);
        //FAB
        fab = (FloatingActionButton) findViewById(R.id.fab);
        //EditText
        edt_task = (ChatEditText) findViewById(R.id.edt_task);
        //ImageView
        img_add_task = (ImageView) findViewById(R.id.img_add_task);
        img_calender = (ImageView) findViewById(R.id.img_calender);
        img_time = (ImageView) findViewById(R.id.img_time);
        img_priority = (ImageView) findViewById(R.id.img_priority);
        img_assignto = (ImageView) findViewById(R.id.img_assignto);
        //ListView
        myListView = (ListView) findViewById(R.id.timeline_listView);
        layout_notask = (LinearLayout) findViewById(R.id.layout_notask);
        //TextView
        txt_today = (TextView) findViewById(R.id.txt_today);
        txt_today_date = (TextView) findViewById(R.id.txt_today_date);
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        txt_add = (TextView) findViewById(R.id.txt_add);
        txt_project_tile = (TextView) findViewById(R.id.txt_project_tile);
        txt_project_date = (TextView) findViewById(R.id.txt_project_date);
        txt_project_mem = (TextView) findViewById(R.id.txt_project_mem);
        txt_project_team = (TextView) findViewById(R.id.txt_project_team);
        txt_project_owner = (TextView) findViewById(R.id.txt_project_owner);
        //ImageView
        img_notask = (ImageView) findViewById(R.id.img_notask);
        //Bundle
        Bundle extras = getIntent().getExtras();
        // With no extras, navigate and Completed_status keep their initial empty values and no
        // project id is handed over, so the load below posts whatever getProject_details_id
        // already returns.
        if (extras != null) {
            String str_task_id = extras.getString("project_id");
            Completed_status = extras.getString("completed");
            navigate = extras.getString("navigate");
            // The project id goes to Sessiondata; every request and every screen opened from here
            // reads it back through getProject_details_id instead of keeping it in a field.
            Sessiondata.getInstance().setProject_details_id(str_task_id);
        }

        img_notask.setVisibility(View.VISIBLE);

        // false sets the window's soft input state to always hidden, so the screen opens without a
        // keyboard.
        click(false);
        //Intial calender current date get
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        add_date = sdf.format(dateTime.getTime());

        //Set time
        sdf = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        add_time = sdf.format(dateTime.getTime());

        // Underlined link shown with the empty-list message; it opens the same add-task screen,
        // with the same extras, as the floating button.
        txt_add.setText(Html.fromHtml("<u>Add Task</u>"));
        txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubTaskNew.this, AddTaskPageProject.class);
                intent.putExtra("project_id", Sessiondata.getInstance().getProject_details_id());
                intent.putExtra("completed", Completed_status);
                intent.putExtra("navigate", navigate);
                startActivity(intent);
            }
        });
        // The first load starts only when the device reports a connection; otherwise the list
        // stays empty, a toast is shown and nothing retries later.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                task_today_array = new ArrayList<>();
                members_array = new ArrayList<>();
                new AsyncTodaylist().execute();
            }
        } else {
            Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // This reset runs after the load has been started, which works because the task only
        // appends in onPostExecute, after onCreate has returned on the main thread. The adapter
        // bound here starts empty until Displaylistview binds a new one.
        task_today_array = new ArrayList<>();
        overdue_adapter = new Overdue_Adapter(SubTaskNew.this, task_today_array);
        myListView.setAdapter(overdue_adapter);
        //Side panel
        array_filte_user = new ArrayList<>();
        // Filter drawer list; it is bound empty here and rebound by extendeddata once the user
        // list arrives, with its height recalculated each time.
        reshare_user = (ListView) findViewById(R.id.reassign_list);
        filter_user_adapter = new Filter_user_Adapter(this, array_filte_user);
        reshare_user.setAdapter(filter_user_adapter);
        justifyListViewHeightBasedOnChildren(reshare_user);
        //AddTask
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubTaskNew.this, AddTaskPageProject.class);
                intent.putExtra("project_id", Sessiondata.getInstance().getProject_details_id());
                intent.putExtra("completed", Completed_status);
                intent.putExtra("navigate", navigate);
                startActivity(intent);
            }
        });
        // Asks for the keyboard when the field gains focus, since the window's soft input state
        // was set to always hidden by click(false).
        edt_task.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edt_task, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        img_add_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task name is read at tap time; date, time, priority and assignee come from
                // fields set earlier by the pickers, the star and the assign dialog.
                Add_taskname = edt_task.getText().toString();
                if (Add_taskname.equalsIgnoreCase("")) {
                    Toast.makeText(SubTaskNew.this, "Please enter the title !", Toast.LENGTH_LONG).show();
                } else {
                    if (checkInternetConenction()) {
                        // While another request is running the tap does nothing and shows no
                        // message.
                        if (call_asyntask) {
                            new AsynSavetask().execute();
                        }
                    } else {
                        Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        img_assignto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the keyboard before the assign dialog opens, using whichever view
                // currently has focus.
                View v = SubTaskNew.this.getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                assignto();
            }
        });

        edt_task.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon is yellow while there is text and gray when the field is empty, in
                // step with the empty-name check in the send handler.
                if (s.toString().isEmpty()) {
                    img_add_task.setImageResource(R.mipmap.sent_gray);
                } else {
                    img_add_task.setImageResource(R.mipmap.sent_yellow);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        img_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTime();
            }
        });
        img_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDate();
            }
        });

        img_priority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag records the star's state and has to be set on the view already, as
                // getTag is used without a null check. Tag deactive means High is on, so a tap
                // returns to Normal and stores active; any other tag moves to High and stores
                // deactive.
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

        // The toolbar arrow does what onBackPressed does without its super call: a screen opened
        // from a notification just finishes, otherwise ProjectMainActivity is opened with a
        // left-to-right slide.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigate.equalsIgnoreCase("notification")) {
                    finish();
                } else {
                    Intent intent = new Intent(SubTaskNew.this, ProjectMainActivity.class);
                    startActivity(intent);
                    SubTaskNew.this.overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
                }
            }
        });
    }

    /**
     * Shows the keyboard only if the view actually took focus; requestFocus returns false for a
     * view that cannot take it.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @SuppressWarnings("deprecation")
    private void updateDate() {
        // setMinDate with the current time blocks any day before today. updateDate1, updateDate2
        // and updateDate3 differ from this method only in the listener, and so in which field
        // receives the result.
        DatePickerDialog dp = new DatePickerDialog(SubTaskNew.this, R.style.DialogTheme1, addDateListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dp.setTitle("");
        dp.getDatePicker().setMinDate(System.currentTimeMillis());
        dp.show();
    }

    @SuppressWarnings("deprecation")
    private void updateDate1() {
        DatePickerDialog dp = new DatePickerDialog(SubTaskNew.this, R.style.DialogTheme1, taskDateListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dp.setTitle("");
        dp.getDatePicker().setMinDate(System.currentTimeMillis());
        dp.show();
    }

    private void updateDate2() {
        // Start and end pickers of the project edit dialog also forbid past days, so an existing
        // past start date can be kept only by leaving that field untouched.
        DatePickerDialog dp = new DatePickerDialog(SubTaskNew.this, R.style.DialogTheme1, startDateListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dp.setTitle("");
        dp.getDatePicker().setMinDate(System.currentTimeMillis());
        dp.show();
    }

    private void updateDate3() {
        DatePickerDialog dp = new DatePickerDialog(SubTaskNew.this, R.style.DialogTheme1, endDateListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dp.setTitle("");
        dp.getDatePicker().setMinDate(System.currentTimeMillis());
        dp.show();
    }

    private void updateTime() {

        // false selects the 12-hour picker; the listener still receives an hour from 0 to 23,
        // which its hh:mm aa pattern turns back into an AM or PM time.
        TimePickerDialog dp = new TimePickerDialog(SubTaskNew.this, R.style.DialogTheme1, addTimeListener, dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), false);
        dp.setTitle("");
        dp.show();
    }

    private void updateTime1() {
        TimePickerDialog dp = new TimePickerDialog(SubTaskNew.this, R.style.DialogTheme1, taskTimeListener, dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), false);
        dp.setTitle("");
        dp.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity by default; unless it came from a
        // notification, ProjectMainActivity is then opened with the slide animation, so back from
        // a normal entry shows the project list.
        super.onBackPressed();
        if (navigate.equalsIgnoreCase("notification")) {
            finish();
        } else {
            Intent intent = new Intent(SubTaskNew.this, ProjectMainActivity.class);
            startActivity(intent);
            SubTaskNew.this.overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu; which items are visible is decided afresh in
        // onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.sub_task_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every project action except filter repeats the check_user test that onPrepareOptionsMenu
        // uses for visibility, and refuses with the msg_rides toast when it fails.
        if (id == R.id.edit) {

            if (check_user().equalsIgnoreCase("yes")) {
                Intent intent = new Intent(SubTaskNew.this, editprojectPage.class);
                intent.putExtra("project_id", Sessiondata.getInstance().getProject_details_id());
                intent.putExtra("completed", Completed_status);
                intent.putExtra("navigate", navigate);
                startActivity(intent);
            } else {
                Toast.makeText(SubTaskNew.this, R.string.msg_rides, Toast.LENGTH_LONG).show();

            }


        } else if (id == R.id.addmem) {
            if (check_user().equalsIgnoreCase("yes")) {
                sharewith_members();
            } else {
                Toast.makeText(SubTaskNew.this, R.string.msg_rides, Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.complete) {

            if (check_user().equalsIgnoreCase("yes")) {
                if (checkInternetConenction()) {
                    if (call_asyntask) {
                        new AsynCompleteAll().execute();
                    }
                } else {
                    Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SubTaskNew.this, R.string.msg_rides, Toast.LENGTH_LONG).show();
            }


        } else if (id == R.id.cancel) {
            if (check_user().equalsIgnoreCase("yes")) {
                if (checkInternetConenction()) {
                    if (call_asyntask) {
                        new Asyncancel().execute();
                    }
                } else {
                    Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SubTaskNew.this, R.string.msg_rides, Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.delete) {
            // Delete asks for confirmation first; the permission and connection checks run only
            // after OK, and the confirmation closes either way.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SubTaskNew.this);
            alertDialogBuilder.setMessage("Are you sure you want to delete ?");
            alertDialogBuilder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (check_user().equalsIgnoreCase("yes")) {
                                if (checkInternetConenction()) {
                                    if (call_asyntask) {
                                        new Asyndelete().execute();
                                    }
                                } else {
                                    Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(SubTaskNew.this, R.string.msg_rides, Toast.LENGTH_LONG).show();
                            }


                            dialog.cancel();
                        }
                    });

            alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else if (id == R.id.timeline) {
            // Timeline opens a separate screen for the same project, with the same extras and the
            // same permission test as the other project actions.
            if(check_user().equalsIgnoreCase("yes")){
                Intent intent = new Intent(SubTaskNew.this, TimeLinePage.class);
                intent.putExtra("project_id", Sessiondata.getInstance().getProject_details_id());
                intent.putExtra("completed", Completed_status);
                intent.putExtra("navigate", navigate);
                startActivity(intent);
            }else{
                Toast.makeText(SubTaskNew.this, R.string.msg_rides, Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.filter) {
            // Filter opens the right-hand drawer holding the user list; the notify redraws its
            // rows from the adapter's list.
            dashboard_layout.openDrawer(Gravity.RIGHT);
            filter_user_adapter.notifyDataSetChanged();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem timeline = menu.findItem(R.id.timeline);
        MenuItem filter = menu.findItem(R.id.filter);
        MenuItem edit = menu.findItem(R.id.edit);
        MenuItem addmem = menu.findItem(R.id.addmem);
        MenuItem complete = menu.findItem(R.id.complete);
        MenuItem cancel = menu.findItem(R.id.cancel);
        MenuItem delete = menu.findItem(R.id.delete);


        // One permission test drives every item: admins and the project owner see all of them,
        // with complete hidden once the project status is yes; anyone else sees no item at all,
        // filter included.
        if (check_user().equalsIgnoreCase("yes")) {
            if (Completed_status.equalsIgnoreCase("yes")) {
                complete.setVisible(false);
            } else {
                complete.setVisible(true);
            }

            timeline.setVisible(true);
            filter.setVisible(true);
            edit.setVisible(true);
            addmem.setVisible(true);
            cancel.setVisible(true);
            delete.setVisible(true);
        } else {
            timeline.setVisible(false);
            filter.setVisible(false);
            edit.setVisible(false);
            addmem.setVisible(false);
            complete.setVisible(false);
            cancel.setVisible(false);
            delete.setVisible(false);
        }


        return true;
    }

    /**
     * Builds the project edit dialog prefilled from the header and the last loaded start and end
     * dates. It cannot be dismissed by back or an outside tap, so only the close icon or a
     * successful update in Asynadd_project closes it.
     */
    private void EditProject() {
        edit_project_Dialog = new Dialog(SubTaskNew.this);
        edit_project_Dialog.setCanceledOnTouchOutside(false);
        edit_project_Dialog.setCancelable(false);
        edit_project_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        edit_project_Dialog.setContentView(R.layout.add_project);
        FloatingActionButton img_submit = (FloatingActionButton) edit_project_Dialog.findViewById(R.id.img_submit);
        ImageView back_img = (ImageView) edit_project_Dialog.findViewById(R.id.back_img);
        ImageView img_close = (ImageView) edit_project_Dialog.findViewById(R.id.img_close);
        EditText edt_contact = (EditText) edit_project_Dialog.findViewById(R.id.edt_contact);
        // Reassigned on every build so the start and end listeners write into this dialog's views
        // rather than an earlier one's.
        dialog_start_date = (TextView) edit_project_Dialog.findViewById(R.id.start_date);
        dialog_end_date = (TextView) edit_project_Dialog.findViewById(R.id.end_date);

        // The name is taken from the header view, which AsyncTodaylist fills with str_projectname;
        // the cursor is then placed after it.
        edt_contact.setText(txt_project_tile.getText().toString());
        edt_contact.setSelection(edt_contact.getText().length());
        dialog_start_date.setText(str_startdate);
        dialog_end_date.setText(str_endingdate);

        dialog_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDate3();
            }
        });
        dialog_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDate2();
            }
        });

        // Submit reads the three fields at tap time, so dates picked with the date dialogs are
        // included.
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_projectname = edt_contact.getText().toString();
                edit_starttime = dialog_start_date.getText().toString();
                edit_endtime = dialog_end_date.getText().toString();
                // Checks run in the order name, start date, end date; the first empty one gets a
                // toast and nothing is sent.
                if (edit_projectname.isEmpty()) {
                    Toast.makeText(SubTaskNew.this, "Please enter the project name", Toast.LENGTH_LONG).show();

                } else if (edit_starttime.isEmpty()) {

                    Toast.makeText(SubTaskNew.this, "Please enter the start date", Toast.LENGTH_LONG).show();

                } else if (edit_endtime.isEmpty()) {

                    Toast.makeText(SubTaskNew.this, "Please enter the end date", Toast.LENGTH_LONG).show();

                } else {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new Asynadd_project().execute();
                        }

                    } else {
                        Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        // The back icon only hides the submit button and swaps its own image; it neither closes
        // the dialog nor brings the button back.
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_submit.setVisibility(View.GONE);
                back_img.setImageResource(R.mipmap.contact_add);
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_project_Dialog.cancel();
            }
        });


        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        Rect displaySize = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(displaySize);
        // Sizes the dialog from the visible window frame, which leaves out the status bar: a 1080
        // by 1794 frame gives 972 by 1076 pixels. The transparent background lets the layout's own
        // shape show.
        int dialogWindowWidth = (int) (displaySize.width() * 0.9f);
        int dialogWindowHeight = (int) (displaySize.height() * 0.6f);
        edit_project_Dialog.getWindow().setLayout(dialogWindowWidth, dialogWindowHeight);
        edit_project_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        edit_project_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        edit_project_Dialog.show();
    }

    /**
     * Builds the task detail dialog from the view_ fields that Alldata prepared; back or an
     * outside tap cancels it. Its date, time and assignee views are stored in fields so the
     * pickers and assignto1 can update them, and done_img sends the edits through AsynUpdatetask.
     */
    private void sharewith() {
        add_view_Dialog = new Dialog(SubTaskNew.this);
        add_view_Dialog.setCanceledOnTouchOutside(true);
        add_view_Dialog.setCancelable(true);
        add_view_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_view_Dialog.setContentView(R.layout.layout_view_subtask);
        ImageView img_close = (ImageView) add_view_Dialog.findViewById(R.id.img_close);
        ImageView delete_img = (ImageView) add_view_Dialog.findViewById(R.id.delete_img);
        ImageView done_img = (ImageView) add_view_Dialog.findViewById(R.id.done_img);
        EditText txt_taskname = (EditText) add_view_Dialog.findViewById(R.id.txt_taskname);
        txt_date = (TextView) add_view_Dialog.findViewById(R.id.txt_date);
        txt_time = (TextView) add_view_Dialog.findViewById(R.id.txt_time);
        txt_assign = (TextView) add_view_Dialog.findViewById(R.id.txt_assign);
        TextView txt_notes = (TextView) add_view_Dialog.findViewById(R.id.txt_notes);
        TextView txt_completed_date = (TextView) add_view_Dialog.findViewById(R.id.txt_completed_date);
        TextView txt_completed_time = (TextView) add_view_Dialog.findViewById(R.id.txt_completed_time);
        LinearLayout layout_notes = (LinearLayout) add_view_Dialog.findViewById(R.id.layout_notes);
        LinearLayout layout_completed = (LinearLayout) add_view_Dialog.findViewById(R.id.layout_completed);
        //Update
        edit_assign_id = view_assing_ID;
        txt_taskname.setText(view_tasknmae);
        txt_date.setText(view_date);
        txt_time.setText(view_time);
        txt_assign.setText(view_assignto);
        txt_notes.setText(view_notes);
        txt_taskname.setSelection(txt_taskname.getText().toString().length());
        // Empty notes hide the whole notes section.
        if (txt_notes.getText().toString().equalsIgnoreCase("")) {
            layout_notes.setVisibility(View.GONE);
        } else {
            txt_notes.setVisibility(View.VISIBLE);
        }
        // Only a real assignee name gets the highlight colour; the Not Assigned placeholder set by
        // Alldata keeps the layout's colour.
        if (!txt_assign.getText().toString().equalsIgnoreCase("Not Assigned")) {
            txt_assign.setTextColor(getResources().getColor(R.color.text_new_color));
        }

        // A missing completion date arrives either as an empty string or as the text null, which
        // is what JSONObject.getString returns for a JSON null; both hide the completed section.
        if (view_completed_date.equalsIgnoreCase("null") || view_completed_date.equalsIgnoreCase("")) {
            layout_completed.setVisibility(View.GONE);
        } else {
            layout_completed.setVisibility(View.VISIBLE);
            txt_completed_date.setText(view_completed_date);
            txt_completed_time.setText(view_completed_time);
        }


        // Only an empty title is refused; date, time and assignee are sent exactly as the dialog
        // shows them.
        done_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_taskname = txt_taskname.getText().toString();
                edit_date = txt_date.getText().toString();
                edit_time = txt_time.getText().toString();
                if (edit_taskname.equalsIgnoreCase("")) {
                    Toast.makeText(SubTaskNew.this, "Please enter the title !", Toast.LENGTH_LONG).show();
                } else {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynUpdatetask().execute();
                        }
                    } else {
                        Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDate1();
            }
        });
        txt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTime1();
            }
        });
        txt_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assignto1();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_view_Dialog.cancel();
            }
        });
        // Delete posts through AsynAddoppo_delete with the task id held in Sessiondata; OK closes
        // both the confirmation and the detail dialog at once, before any reply arrives.
        delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SubTaskNew.this);
                alertDialogBuilder.setTitle("Delete");
                alertDialogBuilder.setMessage("Are you sure you want to delete ?");
                alertDialogBuilder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (checkInternetConenction()) {
                                    if (call_asyntask) {
                                        new AsynAddoppo_delete().execute();
                                    }
                                } else {
                                    Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                                }


                                dialog.cancel();
                                add_view_Dialog.dismiss();
                            }
                        });

                alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });

        //Resize Dialog
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        Rect displaySize = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(displaySize);
        // Full visible width and 70 percent of the visible height: a 1080 by 1794 frame gives 1080
        // by 1255 pixels.
        double update_height = displaySize.height() * 0.7f;
        double update_width = displaySize.width();
        add_view_Dialog.getWindow().setLayout((int) update_width, (int) update_height);
        add_view_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        add_view_Dialog.show();
    }

    private void Displaylistview() {
        // A non-empty list gets a fresh adapter each time, since the field may now hold a
        // different list object than the one the bound adapter keeps.
        if (task_today_array.size() != 0) {
            myListView.setVisibility(View.VISIBLE);
            layout_notask.setVisibility(View.GONE);
            overdue_adapter = new Overdue_Adapter(SubTaskNew.this, task_today_array);
            myListView.setAdapter(overdue_adapter);
        } else {
            // Only the upcoming wording keeps the Add Task link visible; the other cases hide it.
            if (str_type.equalsIgnoreCase("today")) {
                empty_msg.setText("No tasks on this project");
                txt_add.setVisibility(View.GONE);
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
        }
    }

    /**
     * True only when there is an active network that reports itself connected. It says nothing
     * about whether the server answers, so a request can still fail and end in the shared toast.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a form-encoded body: entries joined by &, each key and value URL-encoded in UTF-8.
     * For tokenId a b and id 7 it gives tokenId=a+b&id=7 or id=7&tokenId=a+b, since HashMap order
     * is not fixed. A null value makes URLEncoder.encode throw, so every value put in the map has
     * to be non-null.
     */
    private String getPostDataString(HashMap<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // first keeps the separator off the front, so the body never starts with &.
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
     * Copies the first details entry into the view_ fields, swaps empty values for display
     * placeholders and then opens the detail dialog; with an empty list no dialog opens.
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
     * Lists assign_name in a plain list dialog for the quick-add row; a tap stores the matching
     * assign_id entry and turns the assign icon yellow. Before AsynAddtask has filled the names
     * the list is simply empty.
     */
    private void assignto() {
        assignDialog = new Dialog(SubTaskNew.this);
        assignDialog.setCanceledOnTouchOutside(true);
        assignDialog.setCancelable(true);
        assignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        assignDialog.setContentView(R.layout.task_assignto);
        ListView reshare_user = (ListView) assignDialog.findViewById(R.id.reassign_list);
        // The adapter wraps the assign_name list object current at this moment; AsynAddtask
        // replaces that object rather than changing it, so an open dialog keeps the old names.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, assign_name);
        reshare_user.setAdapter(stringArrayAdapter);
        reshare_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                assignDialog.dismiss();
                img_assignto.setImageResource(R.mipmap.task_assign_yellow);
                add_assigntoid = assign_id.get(i);
            }
        });
        assignDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        assignDialog.show();
    }

    /**
     * Same picker for the task detail dialog: the choice updates edit_assign_id, edit_assign_name
     * and the dialog's assignee text, and done_img later posts edit_assign_id.
     */
    private void assignto1() {
        assignDialog = new Dialog(SubTaskNew.this);
        assignDialog.setCanceledOnTouchOutside(true);
        assignDialog.setCancelable(true);
        assignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        assignDialog.setContentView(R.layout.task_assignto);
        ListView reshare_user = (ListView) assignDialog.findViewById(R.id.reassign_list);
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, assign_name);
        reshare_user.setAdapter(stringArrayAdapter);
        reshare_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                assignDialog.dismiss();
                edit_assign_id = assign_id.get(i);
                edit_assign_name = assign_name.get(i);
                txt_assign.setText(assign_name.get(i));
            }
        });
        assignDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        assignDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Turns editing on or off for one field; switching off also closes the keyboard, and
     * HIDE_NOT_ALWAYS leaves it open if it was shown with SHOW_FORCED.
     */
    public void setEditTextFocus(EditText editText, boolean isFocused) {
        editText.setCursorVisible(isFocused);
        editText.setFocusable(isFocused);
        editText.setFocusableInTouchMode(isFocused);
        if (isFocused) {
            editText.requestFocus();
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) SubTaskNew.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * true keeps the soft keyboard always visible for this window, false keeps it always hidden.
     */
    public void click(Boolean type) {

        if (type) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }

    /**
     * Resets the quick-add row after a save or an update: keyboard and row hidden, name cleared,
     * star back to Normal, icons gray and assignee cleared. The contact name and id kept in
     * Sessiondata are emptied as well.
     */
    private void clearallvalue() {
        //Hide Keyboard
        View v = SubTaskNew.this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        // Boolean.parseBoolean yields true only for the text true in any case, so 0 gives false
        // and the keyboard mode becomes always hidden.
        click(Boolean.parseBoolean("0"));
        add_layout.setVisibility(View.GONE);
        edt_task.setText("");
        Sessiondata.getInstance().setContact_select_name("");
        Sessiondata.getInstance().setContact_select_id("");
        //Set Image
        img_add_task.setImageResource(R.mipmap.sent_gray);
        img_priority.setImageResource(R.mipmap.star_gray);
        // Tag active means the next star tap selects High, matching the gray star and Normal
        // priority set here.
        img_priority.setTag("active");
        add_priority = "Normal";
        img_calender.setImageResource(R.mipmap.task_calender);
        img_time.setImageResource(R.mipmap.task_time);
        //Intial calender current date get
        Calendar now = Calendar.getInstance();
        // Uses a fresh Calendar, so dateTime keeps the last picked values for the next picker.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        add_date = sdf.format(now.getTime());

        //Set time
        sdf = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        add_time = sdf.format(now.getTime());
        add_priority = "Normal";
        img_assignto.setImageResource(R.mipmap.task_assign_gray);
        add_assigntoid = "";
    }

    //share_with
    private void sharewith_members() {
        // Multi-choice dialog of every assignable user for changing the project's members; it
        // closes only through its own two buttons.
        shareDialog = new Dialog(SubTaskNew.this);
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.setCancelable(false);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.dialog_share);
        Button btn_cancel = (Button) shareDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) shareDialog.findViewById(R.id.btn_ok);
        final ListView reshare_user = (ListView) shareDialog.findViewById(R.id.reassign_list);
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, assign_name);
        reshare_user.setAdapter(stringArrayAdapter);
        // Ticks each current member by matching its id against assign_id, case ignored; the inner
        // break stops at the first match, and members missing from the user list stay unticked.
        if (members_array.size() != 0) {
            for (int y = 0; y < members_array.size(); y++) {
                for (int j = 0; j < assign_id.size(); j++) {
                    if (members_array.get(y).getId().equalsIgnoreCase(assign_id.get(j).toString())) {
                        reshare_user.setItemChecked(j, true);
                        break;
                    }
                }
            }
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                share_name = new ArrayList<>();
                share_id = new ArrayList<>();
                // getCheckedItemPositions can keep false entries for rows that were ticked and
                // then unticked, so each value is tested and not only each key.
                SparseBooleanArray checked = reshare_user.getCheckedItemPositions();
                int i;
                for (i = 0; i < checked.size(); ++i) {
                    if (checked.valueAt(i)) {
                        int pos = checked.keyAt(i);
                        boolean isChecked = checked.get(pos);
                        if (isChecked) {
                            String str = assign_name.get(pos).toString();
                            share_name.add(str);
                            share_id.add(assign_id.get(pos));
                            Log.d("str", "" + str);
                        }
                    }
                }
                // Joins the ids with // and strips the last two characters: ids 4 and 9 give
                // 4//9// and then 4//9.
                StringBuffer sb = new StringBuffer();
                if (share_id.size() != 0) {
                    for (int y = 0; y < share_id.size(); y++) {
                        sb.append(share_id.get(y).toString() + "//");
                    }
                    str_share_id = String.valueOf(sb);
                    int strlen = str_share_id.length();
                    str_share_id = str_share_id.substring(0, strlen - 2);
                } else {
                    str_share_id = "";
                }
                // With no user ticked nothing is sent, yet the dialog still closes, so the members
                // stay as they were.
                if (share_name.size() != 0) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynshareSubmit().execute();
                        }
                    } else {
                        Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
                shareDialog.dismiss();


            }
        });
        shareDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        shareDialog.show();
    }

    /**
     * Returns yes when the server designation is Admin, case ignored, or when the user id equals
     * the project owner's id, and no otherwise. Menu visibility, every project action and task
     * completion in the list depend on it.
     */
    public String check_user() {
        if (user_designation.equalsIgnoreCase("Admin")) {
            return "yes";
        } else {
            if (USERID.equalsIgnoreCase(project_owner_id)) {
                return "yes";
            } else {
                return "no";
            }
        }
    }

    /**
     * Sets a ListView's height to the sum of its rows so the list needs no scrolling of its own.
     * Three rows of 120 pixels with a 2-pixel divider give 360 + 2 × 2 = 364; with no rows the
     * height becomes 0, and with no adapter nothing changes.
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
            // Passing 0 for both specs means UNSPECIFIED with size 0, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Rebinds the filter drawer to the current array_filte_user and recalculates its height; an
     * empty list leaves the old binding in place.
     */
    private void extendeddata() {
        if (array_filte_user.size() != 0) {
            filter_user_adapter = new Filter_user_Adapter(this, array_filte_user);
            reshare_user.setAdapter(filter_user_adapter);
            justifyListViewHeightBasedOnChildren(reshare_user);

        }
    }

    /**
     * Applies the drawer choice. With User_ID All, any case, every task shows; otherwise only
     * tasks whose name field equals User_ID, case ignored, and no match hides the list and shows
     * No tasks. Nothing happens while the project has no tasks.
     */
    private void load_data() {
        if (task_today_array.size() != 0) {
            task_today_array_filter = new ArrayList<>();
            for (int y = 0; y < task_today_array.size(); y++) {
                // The name field holds each task's name value from projectDetails, which is what
                // the drawer's user names are matched against.
                if (User_ID.equalsIgnoreCase(task_today_array.get(y).getTask_name().toString())) {
                    task_today_array_filter.add(task_today_array.get(y));
                }
            }
            if (User_ID.equalsIgnoreCase("all")) {
                myListView.setVisibility(View.VISIBLE);
                layout_notask.setVisibility(View.GONE);
                overdue_adapter = new Overdue_Adapter(SubTaskNew.this, task_today_array);
                myListView.setAdapter(overdue_adapter);
                overdue_adapter.notifyDataSetChanged();
            } else {
                if (task_today_array_filter.size() != 0) {
                    myListView.setVisibility(View.VISIBLE);
                    layout_notask.setVisibility(View.GONE);
                    overdue_adapter = new Overdue_Adapter(SubTaskNew.this, task_today_array_filter);
                    myListView.setAdapter(overdue_adapter);
                    overdue_adapter.notifyDataSetChanged();
                } else {
                    empty_msg.setText("No tasks");
                    layout_notask.setVisibility(View.VISIBLE);
                    myListView.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE hides the image and link but keeps their space in
                    // the layout.
                    img_notask.setVisibility(View.INVISIBLE);
                    txt_add.setVisibility(View.INVISIBLE);
                }
            }
            // Rebinding the drawer shows the tick that moved to the tapped user.
            extendeddata();
        }
    }

    //Task_list
    public class AsyncTodaylist extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Loads the project with its members and tasks. The spinner cannot be cancelled, so
            // the screen stays blocked until the request ends one way or another.
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(SubTaskNew.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Posts only the token and the project id; every other value on screen comes from the
            // reply.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            postDataParams.put("id", Sessiondata.getInstance().getProject_details_id());
            try {
                // Endpoint path appended to API_CONSTANT.URL; every request in the activity is a
                // form POST built the same way.
                URL url = new URL(API_CONSTANT.URL + "/Rest/projectDetails");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15-second connect and read timeouts; a timeout ends in an empty result and the
                // shared toast.
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                // Closing the writer sends the form body before getResponseCode waits for the
                // reply.
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                // Only HTTP 200 is read; any other code leaves an empty result, handled like a
                // failed request.
                if (responseCode == conn.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    responseServer_today = "";
                    // Each line overwrites the previous one, so only the last line of the body
                    // reaches the JSON parser.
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The flag is restored first so the AsynAddtask started below passes its own check.
            call_asyntask = true;
            progressBarDialog.dismiss();
            // An empty body covers a network failure, a timeout and a non-200 answer alike; each
            // shows the shared toast from Sessiondata.
            if (responseServer_today.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_today.toString());
                String JsonResponse = responseServer_today;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    // This reply uses the key status_code, while most write replies use
                    // statusCode. A missing key throws JSONException and ends in the catch below
                    // with the shared toast.
                    String statusSuccess = jsonObject.getString("status");
                    String statusCode = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (statusCode.equalsIgnoreCase("200")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("project");
                        // Owner id and designation sit at the top level of the reply, beside the
                        // project object, and are what check_user reads.
                        project_owner_id = jsonObject.getString("project_owner_id");
                        user_designation = jsonObject.getString("user_designation");
                        JSONArray jsonArray_members = jsonObject1.getJSONArray("members");


                        str_projectname = jsonObject1.getString("project_name");
                        Completed_status = jsonObject1.getString("status");
                        str_startdate = jsonObject1.getString("start_date");
                        // The end date comes from the key edit_date.
                        str_endingdate = jsonObject1.getString("edit_date");
                        txt_project_owner.setText("Project Owner : " + jsonObject1.getString("owner_name"));
                        JSONObject jsonObject_team = jsonObject1.getJSONObject("team");
                        String team_name = jsonObject_team.getString("team_name");
                        txt_project_team.setText("Team : " + team_name);
                        txt_project_tile.setText(str_projectname);
                        txt_project_date.setText(str_startdate + " - " + str_endingdate);
                        // Members are rebuilt on each load; names are joined with commas and the
                        // trailing comma removed, so A and B give A,B. With no members the label
                        // keeps its previous text.
                        members_array = new ArrayList<>();
                        StringBuffer sb = new StringBuffer();
                        for (int j = 0; j < jsonArray_members.length(); j++) {
                            Add_lead_data add_lead_data = new Add_lead_data();
                            JSONObject object = jsonArray_members.getJSONObject(j);
                            String id = object.getString("user_id");
                            String name = object.getString("name");
                            add_lead_data.setId(id);
                            add_lead_data.setName(name);
                            members_array.add(add_lead_data);
                            sb.append(object.getString("name") + ",");
                        }
                        str_members = sb.toString();
                        if (!str_members.isEmpty()) {
                            str_members = str_members.substring(0, str_members.length() - 1);
                            txt_project_mem.setText(str_members);
                        }
                        // Each JSON task becomes a TaskTodayObject: task_name is the row title,
                        // name is the owner text the filter compares, pty drives the star icon,
                        // taskstatus marks completion and assign_to decides who besides the owner
                        // may complete it.
                        JSONArray jsonArray = jsonObject1.getJSONArray("tasks");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TaskTodayObject taskTodayObject = new TaskTodayObject();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            String task_id = jsonObject2.getString("task_id");
                            String task_name = jsonObject2.getString("task_name");
                            String name = jsonObject2.getString("name");
                            String dueDate = jsonObject2.getString("duedate");
                            String dueTime = jsonObject2.getString("due_time");
                            String task_create_date = jsonObject2.getString("task_create_date");
                            String task_status = jsonObject2.getString("taskstatus");
                            String status = jsonObject2.getString("status");
                            String type = jsonObject2.getString("task_type");
                            String priority = jsonObject2.getString("pty");
                            String assign_to = jsonObject2.getString("assign_to");
                            //Asign Value
                            taskTodayObject.setTask_id(task_id);
                            taskTodayObject.setTask_taskname(task_name);
                            taskTodayObject.setTask_name(name);
                            taskTodayObject.setTask_duedate(dueDate);
                            taskTodayObject.setTask_duetime(dueTime);
                            taskTodayObject.setTask_createdate(task_create_date);
                            taskTodayObject.setTask_status(status);
                            taskTodayObject.setTask_taskstatus(task_status);
                            taskTodayObject.setTask_type(type);
                            taskTodayObject.setTask_pty(priority);
                            taskTodayObject.setTask_associate_to(assign_to);
                            //Add to dashboard Array
                            task_today_array.add(taskTodayObject);
                        }
                        Sessiondata.getInstance().setTask_today_objects_seesion(task_today_array);
                        //Array list
                        Displaylistview();
                        // Rebuilds the menu now that check_user has the owner and designation from
                        // this reply.
                        invalidateOptionsMenu();
                        // The user list loads only while assign_name is still empty, so usually
                        // once per screen; the failure branch below starts it too.
                        if (assign_name.size() == 0) {
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynAddtask().execute();
                                }
                            } else {
                                Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        if (assign_name.size() == 0) {
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynAddtask().execute();
                                }
                            } else {
                                Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                        Toast.makeText(SubTaskNew.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Adapter
    public class Overdue_Adapter extends BaseAdapter {
        Context context;
        ArrayList<TaskTodayObject> result;
        private LayoutInflater inflater = null;
        int[] imageId;

        /**
         * Binds task rows for the main list and keeps the given list by reference, so
         * Displaylistview and load_data create a new adapter whenever the list object changes.
         */
        public Overdue_Adapter(Context context,
                               ArrayList<TaskTodayObject> prgmNameList) {
            result = prgmNameList;
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the task.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolders holders = null;
            // View-holder pattern: a recycled row reuses the views stored in its tag, so every
            // value and listener below is set again because the row may have shown another task.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sub_task_child_row, parent, false);
                holders = new ViewHolders();
                holders.title = (TextView) convertView.findViewById(R.id.title);
                holders.days = (TextView) convertView.findViewById(R.id.days);
                holders.owner = (TextView) convertView.findViewById(R.id.owner);
                holders.layout_child = (LinearLayout) convertView.findViewById(R.id.layout_child);
                holders.check_box = (ImageView) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }
            holders.title.setText(result.get(position).getTask_taskname());
            // A due date sent as JSON null reads as the text null and hides the date label; its
            // text is still set just after.
            if (result.get(position).getTask_duedate().toString().equalsIgnoreCase("null")) {
                holders.days.setVisibility(View.GONE);
            } else {
                holders.days.setVisibility(View.VISIBLE);
            }
            holders.owner.setText(result.get(position).getTask_name());
            holders.days.setText(result.get(position).getTask_duedate().toString());
            // Priority picks the icon first and completion overrides it, so a completed High task
            // shows the gray check.
            if (result.get(position).getTask_pty().equalsIgnoreCase("High")) {
                holders.check_box.setImageResource(R.mipmap.check_nor);
            } else {
                holders.check_box.setImageResource(R.mipmap.img_check_gr);
            }

            if (result.get(position).getTask_taskstatus().toString().equalsIgnoreCase("Completed")) {
                holders.check_box.setImageResource(R.mipmap.img_gra_check);
            }
            holders.layout_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row opens the task's own screen, passing the task id both in
                    // Sessiondata and in the intent, together with the project id, the completion
                    // state and navigate.
                    Sessiondata.getInstance().setTask_details_id(result.get(position).getTask_id().toString());
                    Intent intent = new Intent(SubTaskNew.this, TaskDetailsPageCalender.class);
                    intent.putExtra("task_id", result.get(position).getTask_id().toString());
                    intent.putExtra("project_id", Sessiondata.getInstance().getProject_details_id());
                    intent.putExtra("completed", Completed_status);
                    intent.putExtra("navigate", navigate);
                    startActivity(intent);
                }
            });
            holders.check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Project admins and owners may complete any task; other users only tasks
                    // whose assign_to equals their own user id.
                    if (check_user().equalsIgnoreCase("yes") || result.get(position).getTask_associate_to().equalsIgnoreCase(USERID)) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(SubTaskNew.this);
                        alert.setMessage("Are you sure that you completed this task ?");
                        alert.setCancelable(false);
                        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                // The id goes into the shared Task_Id field that AsynTask_complete
                                // posts, and is set only after YES.
                                Task_Id = result.get(position).getTask_id().toString();
                                if (checkInternetConenction()) {
                                    if (call_asyntask) {
                                        new AsynTask_complete().execute();
                                    }
                                } else {
                                    Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                                }

                            }

                        });
                        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();

                            }
                        });

                        AlertDialog alert11 = alert.create();
                        alert11.show();

                    } else {
                        Toast.makeText(SubTaskNew.this, "Task cannot be completed since you are not the Owner of this task !", Toast.LENGTH_LONG).show();
                    }
                }
            });
            return convertView;
        }

        private class ViewHolders {
            TextView title, days, owner;
            ImageView check_box;
            LinearLayout layout_child;
            View crowBackground;
        }
    }

    /**
     * Binds the filter drawer rows from array_filte_user; the tick and accent colour mark the
     * enabled entry, gray text the others.
     */
    public class Filter_user_Adapter extends BaseAdapter {
        Context context;
        ArrayList<Add_lead_users> result;
        private LayoutInflater inflater = null;
        int[] imageId;

        public Filter_user_Adapter(Context context, ArrayList<Add_lead_users> result) {
            this.context = context;
            this.result = result;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Both overrides only call the base class and change nothing.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Filter_user_Adapter.ViewHolders holders = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.filter, parent, false);
                holders = new Filter_user_Adapter.ViewHolders();
                holders.user = (TextView) convertView.findViewById(R.id.user);
                holders.img_tick = (ImageView) convertView.findViewById(R.id.img_tick);
                convertView.setTag(holders);
            } else {
                holders = (Filter_user_Adapter.ViewHolders) convertView.getTag();
            }
            if (result.get(position).getUser_enable()) {
                holders.img_tick.setImageResource(R.mipmap.tick_task);
                holders.user.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                // A transparent colour resource clears the tick without removing the ImageView.
                holders.img_tick.setImageResource(R.color.color_transparent);
                holders.user.setTextColor(getResources().getColor(R.color.text_gray_color));
            }
            holders.user.setText(result.get(position).getUser_name());

            // A tap copies the list into new entries with only the tapped position enabled, so
            // exactly one row is ticked afterwards. The copy replaces array_filte_user, while this
            // adapter keeps the old list until extendeddata rebinds.
            holders.user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<Add_lead_users> tempObjectsValue = new ArrayList<>();
                    tempObjectsValue.addAll(array_filte_user);
                    array_filte_user = new ArrayList<>();
                    if (tempObjectsValue.size() != 0) {
                        for (int i = 0; i < tempObjectsValue.size(); i++) {
                            Add_lead_users add_lead_users = new Add_lead_users();
                            if (position == i) {
                                add_lead_users.setUser_enable(true);
                            } else {
                                add_lead_users.setUser_enable(false);
                            }
                            add_lead_users.setUser_id(tempObjectsValue.get(i).getUser_id());
                            add_lead_users.setUser_name(tempObjectsValue.get(i).getUser_name());
                            array_filte_user.add(add_lead_users);

                        }
                    }
                    // The drawer closes at once and the filter is applied 500 milliseconds later
                    // on the main thread through a Handler.
                    dashboard_layout.closeDrawers();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The name is read from the adapter's own list, whose names match the
                            // rebuilt one since only the enabled flags changed.
                            User_ID = result.get(position).getUser_name().toString();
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

    //Async_Addtask
    public class AsynAddtask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Loads every assignable user without a spinner, so the screen stays usable while it
            // runs.
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/userList");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            // An empty result shows the shared toast; a non-200 status is dropped without any
            // message.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String statusSuccess = jsonObject.getString("status");
                    String statusCode = jsonObject.getString("status_code");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    if (statusCode.equalsIgnoreCase("200")) {
                        array_filte_user = new ArrayList<>();
                        ArrayList<Add_lead_users> tempObjectsValue = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("users");
                        // The drawer gets an enabled All entry first, so the tick starts there;
                        // assign_name and assign_id receive only the real users. A drawer position
                        // is therefore one higher than the same user's assign index: the first
                        // user is drawer row 1 but assign_name index 0.
                        Add_lead_users add_lead_users = new Add_lead_users();
                        add_lead_users.setUser_id("");
                        add_lead_users.setUser_name("All");
                        add_lead_users.setUser_enable(true);
                        array_filte_user.add(add_lead_users);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Add_lead_users add_lead_users1 = new Add_lead_users();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String id = jsonObject1.getString("id");
                            String name = jsonObject1.getString("name");
                            add_lead_users1.setUser_id(id);
                            add_lead_users1.setUser_name(name);
                            add_lead_users1.setUser_enable(false);
                            tempObjectsValue.add(add_lead_users1);
                            array_filte_user.add(add_lead_users1);
                        }
                        // The assign lists are replaced only when at least one user came back, so
                        // an empty user array keeps the earlier lists.
                        if (tempObjectsValue.size() != 0) {
                            assign_name = new ArrayList<>();
                            assign_id = new ArrayList<>();
                            for (int j = 0; j < tempObjectsValue.size(); j++) {
                                assign_name.add(tempObjectsValue.get(j).getUser_name());
                                assign_id.add(tempObjectsValue.get(j).getUser_id());
                            }

                        }
                        // Rebinds the drawer and recalculates its height for the new rows.
                        extendeddata();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Project_edit
    public class Asynadd_project extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Sends the edited project name and dates from the edit dialog, blocking the screen
            // with a spinner.
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(SubTaskNew.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            postDataParams.put("project_name", edit_projectname);
            postDataParams.put("start_date", edit_starttime);
            // The end date goes out under edit_date, the same key the projectDetails reply uses
            // for it.
            postDataParams.put("edit_date", edit_endtime);
            postDataParams.put("id", Sessiondata.getInstance().getProject_details_id());

            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/projectUpdate");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String statusSuccess = jsonObject.getString("status");
                    // This reply is read with statusCode, not status_code.
                    String statusCode = jsonObject.getString("statusCode");
                    String statusMessage = jsonObject.getString("statusMessage");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    if (statusCode.equalsIgnoreCase("200")) {
                        // The edit dialog closes only on success, so a refused update leaves the
                        // entered values open for another try.
                        edit_project_Dialog.cancel();
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                members_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(SubTaskNew.this, statusMessage, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(SubTaskNew.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Async_share_submit
    public class AsynshareSubmit extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(SubTaskNew.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            postDataParams.put("id", Sessiondata.getInstance().getProject_details_id());
            // user_id carries the // joined list built in sharewith_members, not a single id.
            postDataParams.put("user_id", str_share_id);

            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/projectMembersUpdate");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String statusSuccess = jsonObject.getString("status");
                    String statusCode = jsonObject.getString("statusCode");
                    String statusmessage = jsonObject.getString("statusMessage");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    Log.d("statusmsg", "" + statusmessage.toString());
                    // On success header, members and tasks reload; members_array is reset too, so
                    // the next share dialog ticks the new set.
                    if (statusCode.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                members_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(SubTaskNew.this, statusmessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SubTaskNew.this, statusmessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Save
    public class AsynSavetask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(SubTaskNew.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            postDataParams.put("task_name", Add_taskname);
            postDataParams.put("due_date", add_date);
            postDataParams.put("due_time", add_time);
            postDataParams.put("pty", add_priority);
            // The task is tied to this project through associate_to project and the project id; an
            // unpicked assignee goes out as an empty assign_to.
            postDataParams.put("associate_id", Sessiondata.getInstance().getProject_details_id());
            postDataParams.put("associate_to", "project");
            postDataParams.put("assign_to", add_assigntoid);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/taskSubmit");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String statusSuccess = jsonObject.getString("status");
                    String statusCode = jsonObject.getString("statusCode");
                    String statusMessage = jsonObject.getString("statusMessage");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    if (statusCode.equalsIgnoreCase("200")) {
                        // clearallvalue runs before the reload, so the add row is reset even when
                        // the reload cannot start.
                        clearallvalue();
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(SubTaskNew.this, statusMessage, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(SubTaskNew.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Async_priority
    public class AsynUpdateprioritytask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Changes only a task's priority, with no spinner; the task id comes from Sessiondata,
            // set by the timeline row's star just before.
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            postDataParams.put("task_id", Sessiondata.getInstance().getTask_details_id());
            postDataParams.put("pty", update_priority);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/taskUpdate");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String statusSuccess = jsonObject.getString("status");
                    String statusCode = jsonObject.getString("statusCode");
                    String statusMessage = jsonObject.getString("statusMessage");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // A non-200 reply leaves the list as it was and shows nothing.
                    if (statusCode.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Async_edittask
    public class AsynUpdatetask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(SubTaskNew.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            postDataParams.put("task_name", edit_taskname);
            postDataParams.put("due_date", edit_date);
            postDataParams.put("due_time", edit_time);
            postDataParams.put("assign_to", edit_assign_id);
            // The task id is the one Sessiondata held when this dialog's details were loaded.
            postDataParams.put("task_id", Sessiondata.getInstance().getTask_details_id());
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/taskUpdate");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String statusSuccess = jsonObject.getString("status");
                    String statusCode = jsonObject.getString("statusCode");
                    String statusMessage = jsonObject.getString("statusMessage");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    if (statusCode.equalsIgnoreCase("200")) {
                        // On success the detail dialog closes and the quick-add row is reset
                        // before the list reloads.
                        add_view_Dialog.dismiss();
                        clearallvalue();
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(SubTaskNew.this, statusMessage, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(SubTaskNew.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Async_delete_task
    public class AsynAddoppo_delete extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(SubTaskNew.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            postDataParams.put("id", Sessiondata.getInstance().getTask_details_id());
            // The delete endpoint receives the record kind in type, here task, beside the id.
            postDataParams.put("type", "task");
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/delete");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String statusSuccess = jsonObject.getString("status");
                    // Like projectDetails, this reply is read with status_code.
                    String statusCode = jsonObject.getString("status_code");
                    String statusMessgae = jsonObject.getString("statusMessage");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    Log.d("statusmsg", "" + statusMessgae.toString());
                    if (statusCode.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(SubTaskNew.this, statusMessgae, Toast.LENGTH_LONG).show();

                    } else if (statusCode.equalsIgnoreCase("100")) {
                        Toast.makeText(SubTaskNew.this, statusMessgae, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SubTaskNew.this, statusMessgae, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Asyndetails
    public class Asyndetailsytask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Fetches one task's details for the timeline rows' tap handlers; without a spinner,
            // the detail dialog simply appears when the reply arrives.
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            postDataParams.put("id", Sessiondata.getInstance().getTask_details_id().toString());

            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/taskDetails");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        responseServer_info = line;
                    }
                    br.close();
                } else {
                    responseServer_info = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_info = "";
            } catch (ConnectTimeoutException e) {
                responseServer_info = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_info = "";
            }
            return responseServer_info;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            if (responseServer_info.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead_save", "" + responseServer_info.toString());
                String JsonResponse = responseServer_info;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String statusSuccess = jsonObject.getString("status");
                    String statusCode = jsonObject.getString("status_code");
                    String statusmessage = jsonObject.getString("statusMessage");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    Log.d("statusmsg", "" + statusmessage.toString());
                    // A non-200 reply opens nothing and shows no message.
                    if (statusCode.equalsIgnoreCase("200")) {
                        taskDetailsObjects = new ArrayList<>();
                        TaskDetailsObject taskDetailsObject = new TaskDetailsObject();
                        JSONObject jsonObject1 = jsonObject.getJSONObject("task");
                        String task_id = jsonObject1.getString("task_id");
                        taskDetailsObject.setTask_id(task_id);
                        taskDetailsObject.setTask_name(jsonObject1.getString("task_name"));
                        // The assignee id is kept apart from the owner name so the detail dialog
                        // can start from it and post it back unchanged.
                        taskDetailsObject.setTask_assignto_ID(jsonObject1.getString("assign_to"));
                        taskDetailsObject.setTask_associateto_ID(jsonObject1.getString("associate_id"));
                        taskDetailsObject.setTask_associateto_Name(jsonObject1.getString("associate_to"));
                        taskDetailsObject.setTask_duedate(jsonObject1.getString("due_date"));
                        taskDetailsObject.setTask_duetime(jsonObject1.getString("due_time"));
                        taskDetailsObject.setTask_statusID(jsonObject1.getString("status"));
                        taskDetailsObject.setTask_pty(jsonObject1.getString("pty"));
                        taskDetailsObject.setTask_ownerID(jsonObject1.getString("task_owner_id"));
                        taskDetailsObject.setTask_sms_send(jsonObject1.getString("sms"));
                        taskDetailsObject.setTask_email_send(jsonObject1.getString("email"));
                        taskDetailsObject.setTask_createuser(jsonObject1.getString("create_user"));
                        taskDetailsObject.setTask_createtime(jsonObject1.getString("create_time"));
                        taskDetailsObject.setTask_create_Date(jsonObject1.getString("create_date"));
                        taskDetailsObject.setTask_ownername(jsonObject1.getString("owner"));
                        taskDetailsObject.setTask_type(jsonObject1.getString("type"));
                        taskDetailsObject.setTask_contact(jsonObject1.getString("contact"));
                        taskDetailsObject.setTask_account(jsonObject1.getString("company_name"));
                        taskDetailsObject.setTask_contact_no(jsonObject1.getString("contact_no"));
                        taskDetailsObject.setTask_contact_email(jsonObject1.getString("contact_email"));
                        taskDetailsObject.setTask_completed_date(jsonObject1.getString("completed_date"));
                        taskDetailsObject.setTask_completed_time(jsonObject1.getString("completed_time"));
                        // All notes are concatenated without a separator, so notes a and b become
                        // ab.
                        JSONArray array1 = jsonObject.getJSONArray("notes");
                        StringBuffer sb = new StringBuffer();
                        for (int j = 0; j < array1.length(); j++) {
                            JSONObject object1 = array1.getJSONObject(j);
                            sb.append(object1.getString("note"));
                        }
                        taskDetailsObject.setTask_Notes(sb.toString());
                        taskDetailsObjects.add(taskDetailsObject);
                        Sessiondata.getInstance().setTaskDetailsObjectsession(taskDetailsObjects);
                        //Object assign
                        Alldata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Async_completed
    public class AsynTask_complete extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(SubTaskNew.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            // Completes the single task whose id is in Task_Id, set by the row check icon or the
            // timeline dialog.
            postDataParams.put("id", Task_Id);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/taskCompleted");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String statusSuccess = jsonObject.getString("status");
                    String statusCode = jsonObject.getString("statusCode");
                    String statusMessage = jsonObject.getString("statusMessage");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // Success and failure both set LimitValue to 100, clear EndValue and
                    // search_word, set str_type to today and reload the list; failure also shows
                    // the server's message.
                    if (statusCode.equalsIgnoreCase("200")) {
                        Toast.makeText(SubTaskNew.this, statusMessage, Toast.LENGTH_LONG).show();

                        if (checkInternetConenction()) {
                            LimitValue = "100";
                            EndValue = "";
                            search_word = "";
                            str_type = "today";
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (checkInternetConenction()) {
                            LimitValue = "100";
                            EndValue = "";
                            search_word = "";
                            str_type = "today";
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        Toast.makeText(SubTaskNew.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Async_cancel
    public class Asyncancel extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(SubTaskNew.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            // Posts the project id to allTaskCancel; success opens ProjectMainActivity without
            // reloading this screen.
            postDataParams.put("id", Sessiondata.getInstance().getProject_details_id());
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/allTaskCancel");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String statusSuccess = jsonObject.getString("status");
                    String statusCode = jsonObject.getString("statusCode");
                    String statuMessage = jsonObject.getString("statusMessage");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    Log.d("statusmsg", "" + statuMessage.toString());
                    if (statusCode.equalsIgnoreCase("200")) {
                        Intent intent = new Intent(SubTaskNew.this, ProjectMainActivity.class);
                        startActivity(intent);
                        Toast.makeText(SubTaskNew.this, statuMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SubTaskNew.this, statuMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Async_complete_all
    public class AsynCompleteAll extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(SubTaskNew.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            postDataParams.put("id", Sessiondata.getInstance().getProject_details_id());
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/allTaskCompleted");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String statusSuccess = jsonObject.getString("status");
                    String statusCode = jsonObject.getString("statusCode");
                    String statusMessage = jsonObject.getString("statusMessage");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // Success reloads header, members and tasks, which also refreshes
                    // Completed_status and so whether complete stays in the menu.
                    if (statusCode.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                members_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskNew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(SubTaskNew.this, statusMessage, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(SubTaskNew.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Async_delete_project
    public class Asyndelete extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(SubTaskNew.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            //Hashmap insert
            postDataParams.put("tokenId", Token_ID);
            postDataParams.put("id", Sessiondata.getInstance().getProject_details_id());
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/projectDelete");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // form data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                Log.d("Lead", "" + responseServer.toString());
                String JsonResponse = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    String statusSuccess = jsonObject.getString("status");
                    String statusCode = jsonObject.getString("statusCode");
                    String statusMessage = jsonObject.getString("statusMessage");
                    Log.d("status", "" + statusSuccess.toString());
                    Log.d("statuscode", "" + statusCode.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // Success opens ProjectMainActivity; this method does not finish the current
                    // activity.
                    if (statusCode.equalsIgnoreCase("200")) {
                        Intent intent = new Intent(SubTaskNew.this, ProjectMainActivity.class);
                        startActivity(intent);
                        Toast.makeText(SubTaskNew.this, statusMessage, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(SubTaskNew.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskNew.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * ArrayAdapter for TimelineRow items: each row opens task details on tap, toggles priority
     * through its star and completes its task through its checkbox and a notes dialog.
     */
    public class TimelineViewAdapter extends ArrayAdapter<TimelineRow> {
        private Resources res;
        private String AND;
        private Context context;
        private List<TimelineRow> RowDataList;

        public void detailsdialog_closed(String str) {

        }


        /**
         * When rearrangeByDate is true the given list is sorted in place and the same object is
         * kept, so the base adapter's list and RowDataList share one order.
         */
        public TimelineViewAdapter(Context context, int viewId, ArrayList<TimelineRow> rowDataArray
                , boolean rearrangeByDate) {
            super(context, viewId, rowDataArray);
            this.context = context;
            this.res = context.getResources();
            AND = res.getString(R.string.AND);
            if (rearrangeByDate) {
                RowDataList = rearrangeByDate(rowDataArray);
            } else {
                RowDataList = rowDataArray;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TimelineRow row = RowDataList.get(position);
            // A new row view is inflated on every call; convertView is never reused.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ctimeline_note_sub, null);
            TextView time_txt = (TextView) convertView.findViewById(R.id.time);
            TextView title_txt = (TextView) convertView.findViewById(R.id.title);
            TextView date_txt = (TextView) convertView.findViewById(R.id.date);
            TextView pri_txt = (TextView) convertView.findViewById(R.id.pri);
            TextView sec_txt = (TextView) convertView.findViewById(R.id.sec);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            TextView crowUpperLine = (TextView) convertView.findViewById(R.id.crowUpperLine);
            TextView crowLowerLine = (TextView) convertView.findViewById(R.id.crowLowerLine);
            LinearLayout layoutMain = (LinearLayout) convertView.findViewById(R.id.layout_child);
            LinearLayout layout_main = (LinearLayout) convertView.findViewById(R.id.layout_main);
            View crowBackground = convertView.findViewById(R.id.crowBackground);
            float density = getContext().getResources().getDisplayMetrics().density;
            // Time, title, secondary text and both layouts run the same handler: store the row's
            // task id in Sessiondata and start Asyndetailsytask, which opens the detail dialog
            // when the reply comes.
            time_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                public void onClick(View view) {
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
            sec_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            layoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            title_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

            //  Hide upper line in first row. Hide lower line in last row.
            if (position == 0 && position == RowDataList.size() - 1) {
                // A one-row list is both first and last, so both connector lines are hidden.
                crowUpperLine.setVisibility(View.INVISIBLE);
                crowLowerLine.setVisibility(View.INVISIBLE);
            } else if (position == 0) {
                crowUpperLine.setVisibility(View.INVISIBLE);
            } else if (position == RowDataList.size() - 1) {
                crowLowerLine.setVisibility(View.INVISIBLE);
            }
            time_txt.setText(row.getTask_time());
            title_txt.setText(row.getTask_name());
            sec_txt.setText(row.getTask_sec());
            pri_txt.setText(row.getTask_owner());
            date_txt.setText(row.getTask_due());
            // The checkbox is only ever set checked here; no stale state carries over because each
            // row is freshly inflated.
            if (row.getTask_status().equalsIgnoreCase("Completed")) {
                checkBox.setChecked(true);
            }
            time_txt.setTextColor(context.getResources().getColor(R.color.timeline_1));
            sec_txt.setTextColor(context.getResources().getColor(R.color.timeline_1));
            if (row.getTask_priority().equalsIgnoreCase("High")) {
                crowBackground.setBackgroundResource(R.mipmap.str_y);
            } else {
                crowBackground.setBackgroundResource(R.mipmap.str_g);
            }
            // The star toggles: a High row sends Normal, any other priority sends High.
            crowBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox flips its own state before onClick runs. Unchecked now means it
                    // was checked and got tapped, so it is checked again and a done task cannot be
                    // undone here; checked now means a new completion, which opens the notes
                    // dialog.
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                    } else {
                        final Dialog dialog_closed = new Dialog(SubTaskNew.this);
                        dialog_closed.setCanceledOnTouchOutside(true);
                        dialog_closed.setCancelable(true);
                        dialog_closed.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_closed.setContentView(R.layout.closed_dialog);
                        // Cancelling by back or an outside tap puts the box back to unchecked.
                        dialog_closed.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                checkBox.setChecked(false);
                            }
                        });
                        // Task_Id is set when the dialog opens, before any notes are entered.
                        Task_Id = row.getTask_id();
                        TextView txt_skip = (TextView) dialog_closed.findViewById(R.id.txt_skip);
                        TextView txt_next = (TextView) dialog_closed.findViewById(R.id.txt_next);
                        final EditText edt_comments = (EditText) dialog_closed.findViewById(R.id.edt_desc);

                        txt_skip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Notes are required: an empty box shows a toast and keeps the
                                // dialog open; otherwise AsynTask_complete starts, if no request
                                // is running, and the dialog closes.
                                Task_Notes = edt_comments.getText().toString();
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
                            public void onClick(View view) {
                                // dismiss does not fire the cancel listener, so this button
                                // unchecks the box itself before closing.
                                checkBox.setChecked(false);
                                dialog_closed.dismiss();
                            }
                        });
                        dialog_closed.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
                        dialog_closed.show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Converts a date to the elapsed time up to now.
         *
         * @param date the start date
         * @return the elapsed time text
         */
        private String getPastTime(Date date) {
            // A null date gives an empty string.
            if (date == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            // Elapsed whole seconds, split using 30-day months and 360-day years. 400000 seconds
            // gives 0 years, 0 months, 4 days and 15 hours, from 111 hours modulo 24, so the days
            // branch prints days followed by hours.
            long time = (new Date().getTime() - date.getTime()) / 1000;
            long years = time / (60 * 60 * 24 * 30 * 12);
            long months = time / (60 * 60 * 24 * 30) % 12;
            long days = time / (60 * 60 * 24) % 30;
            long hours = time / (60 * 60) % 24;
            long minutes = time / 60 % 60;
            long seconds = time % 60;
            // Only the largest non-zero unit and the unit below it are printed.
            if (years > 0) {
                appendPastTime(sb, years, R.plurals.years, months, R.plurals.months);
            } else if (months > 0) {
                appendPastTime(sb, months, R.plurals.months, days, R.plurals.days);
            } else if (days > 0) {
                appendPastTime(sb, days, R.plurals.days, hours, R.plurals.hours);
            } else if (hours > 0) {
                appendPastTime(sb, hours, R.plurals.hours, minutes, R.plurals.minutes);
            } else if (minutes > 0) {
                appendPastTime(sb, minutes, R.plurals.minutes, seconds, R.plurals.seconds);
            } else if (seconds >= 0) {
                sb.append(res.getQuantityString(R.plurals.seconds, (int) seconds, (int) seconds));
            }
            return sb.toString();
        }

        /**
         * Append elapsed time.
         */
        private void appendPastTime(StringBuilder sb, long x, int xId, long y, int yId) {
            // The quantity picks the plural form and the value fills its format; the smaller unit
            // follows the AND string only when it is above zero, so exactly two days prints days
            // alone.
            sb.append(res.getQuantityString(xId, (int) x, x));
            if (y > 0) {
                sb.append(' ').append(AND).append(' ')
                        .append(res.getQuantityString(yId, (int) y, y));
            }
        }

        /**
         * Rearrange order by date
         *
         * @return the same list, newest first
         */
        private ArrayList<TimelineRow> rearrangeByDate(ArrayList<TimelineRow> rowDataArray) {
            // Returns the list untouched when its first element is null; index 0 is read directly,
            // so the list must hold at least one element.
            if (rowDataArray.get(0) == null) {
                return rowDataArray;
            }
            int arrayLength = rowDataArray.size();
            // For each slot i every later row j is compared, and the pair swaps whenever row i's
            // date is not after row j's, so the latest date settles at i. Dates 1, 3, 2 become 3,
            // 1, 2 after i=0 and 3, 2, 1 after i=1. Rows with a null date never swap.
            for (int i = 0; i < arrayLength - 1; i++) {
                for (int j = i + 1; j < arrayLength; j++) {
                    if (rowDataArray.get(i).getDate() != null && rowDataArray.get(j).getDate() != null) {
                        if (rowDataArray.get(i).getDate().compareTo(rowDataArray.get(j).getDate()) <= 0) {
                            Collections.swap(rowDataArray, i, j);
                        }
                    }
                }
            }
            return rowDataArray;
        }
    }
}
