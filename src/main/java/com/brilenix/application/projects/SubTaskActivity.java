/*
 * Shows one project's header (name, date span and member names) and its task timeline, loaded from
 * projectDetails, and lets the user add, edit, complete, reprioritize and delete tasks, edit the
 * project, change its members, and complete, cancel or delete the whole project. Each server call
 * is an inner AsyncTask class that posts form-encoded fields built by getPostDataString, keeps the
 * last reply line in a shared string field, and parses the JSON in onPostExecute on the UI thread.
 * The call_asyntask flag is cleared in onPreExecute and set again in onPostExecute, and every
 * launcher checks it, so a new request starts only when none is running. Most successful changes
 * chain back into AsyncTodaylist to rebuild the list, and AsyncTodaylist chains into AsynAddtask
 * while no assignee names are loaded. Shared state includes the Sessiondata singleton (token,
 * project id, selected task id) and the add_ and edit_ fields that dialogs fill before a task
 * reads them.
 */
package com.brilenix.application.projects;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brilenix.application.R;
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
 * Extends AppCompatActivity so the toolbar can act as the support action bar. The inner AsyncTask
 * classes and the adapter are non-static inner classes, so they read and write this activity's
 * fields directly instead of receiving parameters.
 */
public class  SubTaskActivity extends AppCompatActivity {

    /**
     * Toolbar title, set once in onCreate; the project's own name goes into txt_project_tile
     * instead.
     */
    String title = "Project Details";

    int back = 0;

    ChatEditText edt_task;
    CoordinatorLayout coordinatellayout;

    ImageView img_add_task, img_calender, img_time, img_priority, img_assignto;

    /**
     * Rows behind the timeline adapter. Displaylistview swaps in a fresh list on every rebuild,
     * and the back-key handler on the input bar reads its size to decide whether to show the empty
     * layout again.
     */
    private ArrayList<TimelineRow> timelineRowsList;
    ListView myListView;

    LinearLayout layout_notask, add_layout;

    TextView txt_today, txt_today_date, txt_date, txt_time, txt_assign, empty_msg, txt_add, txt_project_tile, txt_project_date, txt_project_mem;

    ArrayAdapter<TimelineRow> myAdapter;

    /**
     * One calendar shared by every date and time picker. Each picker opens on its current fields
     * and each callback writes the chosen values back, so a date picked in one dialog becomes the
     * starting value of the next picker opened.
     */
    Calendar dateTime = Calendar.getInstance();

    /**
     * Values for a new task, read by AsynSavetask. add_date and add_time start as the current
     * moment, add_priority flips between "Normal" and "High" with the star icon, and Add_taskname
     * is copied from edt_task when the send icon is tapped.
     */
    String Add_taskname,
            add_date, edit_date,
            add_time, edit_time,
            add_priority = "Normal",
            str_projectname, str_startdate, str_endingdate, str_members;

    ProgressBar mprogressBar;

    /**
     * Task detail dialog built by sharewith. AsynUpdatetask dismisses it after a successful edit,
     * so it must exist before that task runs.
     */
    Dialog add_view_Dialog = null;

    /**
     * List position restored after Displaylistview rebuilds the adapter; with its initial value 0
     * the list returns to its first row.
     */
    int old_end_value = 0;

    String EndValue;
    String LimitValue;
    String search_word = "";
    /**
     * Guard shared by all the AsyncTask classes. onPreExecute sets it false and onPostExecute sets
     * it true, and every launcher tests it first, so a tap made while a request runs is dropped
     * rather than queued.
     */
    Boolean call_asyntask = true;

    /**
     * Task objects parsed from projectDetails. AsyncTodaylist appends to this list without
     * clearing it, which is why each launcher assigns a new empty list just before executing that
     * task; without the reset each task would appear twice.
     */
    ArrayList<TaskTodayObject> task_today_array = new ArrayList<>();

    /**
     * str_type chooses the empty-state text in Displaylistview. responseServer_info holds the raw
     * reply of Asyndetailsytask, kept apart from responseServer. The statusmsg field is written by
     * AsyncTodaylist; the other tasks use a local of the same name.
     */
    String statusmsg = "", str_type = "today", responseServer_info = "";
    Snackbar snackbar;

    /**
     * add_assigntoid is the user id chosen for a new task, "" when none is chosen. update_priority
     * is the value AsynUpdateprioritytask posts, set to the opposite of the tapped row's priority.
     */
    String add_assigntoid = "", update_priority = "Normal";

    /**
     * Raw reply bodies. Most tasks write responseServer in doInBackground and read that field, not
     * their result argument, in onPostExecute. responseServer_today belongs to AsyncTodaylist
     * alone.
     */
    String responseServer = "", responseServer_today, responseServer_pipe_serach;

    /**
     * Assignee picker dialog, rebuilt by assignto for the add bar and by assignto1 for the detail
     * dialog.
     */
    Dialog assignDialog = null;
    /**
     * Parallel lists of user names and ids filled by AsynAddtask: index i in one matches index i
     * in the other, and both pickers and the member dialog rely on that pairing. AsyncTodaylist
     * starts AsynAddtask while assign_name is empty.
     */
    List<String> assign_name = new ArrayList();
    List<String> assign_id = new ArrayList();

    /**
     * Set by the first back press and cleared by a Handler 2000 ms later; a second press inside
     * that window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Task id and note posted by AsynTask_complete, filled in by the completion dialog that a
     * row's checkbox opens.
     */
    String Task_Id = "", Task_Notes = "";

    /**
     * Edited values from the detail dialog, posted by AsynUpdatetask. edit_assign_id starts as the
     * task's current assignee id, so an untouched assignee is posted unchanged.
     */
    String edit_taskname, edit_assign_id, edit_assign_name;


    /**
     * Values of the task opened in detail, filled by Alldata from the parsed TaskDetailsObject and
     * read by sharewith to populate the dialog.
     */
    String view_tasknmae,
            view_contactname,
            view_accountname,
            view_date,
            view_time,
            view_phone,
            view_email,
            view_assignto,
            view_assing_ID,
            view_completed_date,
            view_completed_time,
            view_notes;

    /**
     * Current project members from projectDetails, used by sharewith_members to pre-check them in
     * the multiple-choice list by matching ids against assign_id.
     */
    ArrayList<Add_lead_data> members_array = new ArrayList<>();

    /**
     * Project edit dialog; Asynadd_project cancels it after a successful update.
     */
    Dialog edit_project_Dialog = null;

    String add_meme_id = "";


    /**
     * Holds the single TaskDetailsObject parsed by Asyndetailsytask; Alldata reads index 0.
     */
    ArrayList<TaskDetailsObject> taskDetailsObjects;

    /**
     * Project name and start and end dates from the edit dialog, posted by Asynadd_project.
     */
    String edit_projectname, edit_starttime, edit_endtime;


    Dialog shareDialog = null;
    /**
     * Names and ids gathered from the checked rows of the member dialog; str_share_id is the ids
     * joined with "//" and posted as user_id by AsynshareSubmit.
     */
    ArrayList<String> share_id;
    String str_share_id;
    ArrayList<String> share_name;
    String popup_dialog = "0";

    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    FloatingActionButton fab;

    String txt_contact_id;

    /**
     * Date fields of the project edit dialog, kept as fields because the d2 and d3 picker
     * callbacks write into them after EditProject has returned.
     */
    TextView dialog_start_date, dialog_end_date;



    // edittext keyboard
    public void showSoftKeyboard(View view) {
        // requestFocus returns false when the view cannot take focus, and then no keyboard is
        // requested. SHOW_IMPLICIT marks the request as not made explicitly by the user.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Builds the screen, starts the first project load and wires the add-task bar. The adapter
        // is set over an empty row list here and replaced when AsyncTodaylist calls
        // Displaylistview.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_task_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar color is set in code, so it overrides any color the layout or theme gives
        // the toolbar.
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        add_layout = (LinearLayout) findViewById(R.id.add_layout);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        coordinatellayout = (CoordinatorLayout) findViewById(R.id.coordinatellayout);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        edt_task = (ChatEditText) findViewById(R.id.edt_task);
        img_add_task = (ImageView) findViewById(R.id.img_add_task);
        img_calender = (ImageView) findViewById(R.id.img_calender);
        img_time = (ImageView) findViewById(R.id.img_time);
        img_priority = (ImageView) findViewById(R.id.img_priority);
        img_assignto = (ImageView) findViewById(R.id.img_assignto);
        myListView = (ListView) findViewById(R.id.timeline_listView);
        layout_notask = (LinearLayout) findViewById(R.id.layout_notask);
        txt_today = (TextView) findViewById(R.id.txt_today);
        txt_today_date = (TextView) findViewById(R.id.txt_today_date);
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        txt_add = (TextView) findViewById(R.id.txt_add);
        txt_project_tile = (TextView) findViewById(R.id.txt_project_tile);
        txt_project_date = (TextView) findViewById(R.id.txt_project_date);
        txt_project_mem = (TextView) findViewById(R.id.txt_project_mem);


        // Starts with the soft keyboard kept hidden; click(true) is called when the add bar opens.
        click(false);


        // Default due date and time for a new task. These use the device locale with "MMM dd,
        // yyyy" and "h:mm aa", while the pickers write "MMM dd yyyy" and "hh:mm aa" in Locale.US,
        // so the server can receive either shape.
        SimpleDateFormat sdfa = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        add_date = sdfa.format(dateTime.getTime());

        SimpleDateFormat aTime = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        add_time = aTime.format(dateTime.getTime());


        // Html.fromHtml renders the u tag as an underline, so the empty-state text reads as a
        // link.
        txt_add.setText(Html.fromHtml("<u>Add Task</u>"));

        // Opens the add bar from the empty state: the list replaces the empty layout, the keyboard
        // is forced visible, and the user list is fetched so the assignee picker has names.
        txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
                    Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });

        // First load of the project. Both arrays are replaced before executing because
        // AsyncTodaylist appends tasks; with no network only a toast appears and the screen keeps
        // its empty state.
        if (checkInternetConenction()) {
            if (call_asyntask) {

                task_today_array = new ArrayList<>();
                members_array = new ArrayList<>();
                new AsyncTodaylist().execute();
            }

        } else {
            Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        // Empty placeholder until the first reply; Displaylistview later sets a new adapter over a
        // new list rather than updating this one.
        timelineRowsList = new ArrayList<>();

        myAdapter = new TimelineViewAdapter
                (getApplicationContext(), 0, timelineRowsList, false);

        myListView.setAdapter(myAdapter);

        // Floating button: resets the default date and time to now before showing the add bar, so
        // a value picked for an earlier task is not reused. Its "hh:mm aa" pattern in Locale.US
        // pads the hour, e.g. 9:05 in the morning becomes "09:05 AM", whereas the onCreate default
        // gives "9:05 AM".
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar mcurrentTime = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
                add_date = sdf.format(mcurrentTime.getTime());
                final Calendar cal = Calendar.getInstance();
                SimpleDateFormat aTime = new SimpleDateFormat("hh:mm aa", Locale.US);
                add_time = aTime.format(cal.getTime());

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
                    Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Any focus gain on the input, not just the programmatic one, asks for the keyboard.
        edt_task.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edt_task, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // Send icon: an empty title stops here with a toast. Otherwise AsynSavetask posts the add_
        // fields as they stand, including any date, time, priority and assignee picked before.
        img_add_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Add_taskname = edt_task.getText().toString();
                if (Add_taskname.equalsIgnoreCase("")) {
                    Toast.makeText(SubTaskActivity.this,
                            "Please enter the title !", Toast.LENGTH_LONG).show();
                } else {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynSavetask().execute();
                        }

                    } else {
                        Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        // The keyboard is hidden first so it does not cover the assignee dialog.
        img_assignto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                assignto();
            }
        });

        // Only the icon color reacts to typing; emptiness is checked again on send because the
        // icon itself does not block the tap.
        edt_task.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, final int start, int before, int count) {

                if (s.toString().isEmpty()) {

                    img_add_task.setImageResource(R.mipmap.sent_gray);
                } else {
                    img_add_task.setImageResource(R.mipmap.sent_yellow);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // ChatEditText reports keyboard key events here. A back key closes the add bar and
        // discards the draft through clearallvalue; when the list has no rows the empty layout
        // returns, because the add buttons had hidden it.
        edt_task.setKeyImeChangeListener(new ChatEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {

                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    clearallvalue();
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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

        // Picks the new task's due time; the t callback stores it in add_time.
        img_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateTime();
            }
        });

        //  calendar
        img_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picks the new task's due date; the d callback stores it in add_date.
                updateDate();

            }
        });

        // The tag records the current state: "deactive" marks the High, yellow-star state and
        // "active" the Normal, gray one, so a tap flips both the icon and add_priority.
        // clearallvalue restores the "active" state.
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

        // The navigation icon starts ProjectMainActivity directly instead of going through
        // onBackPressed, so the two-press rule does not apply here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SubTaskActivity.this, ProjectMainActivity.class);
                startActivity(i);
            }
        });


    }

    /**
     * Date picker for the add bar. setMinDate with the current time keeps days before today from
     * being chosen, and the picker opens on dateTime, which may hold a date picked earlier in
     * another dialog.
     */
    private void updateDate() {

        DatePickerDialog dpd = new DatePickerDialog(this, R.style.DialogTheme1, d, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle("");
        dpd.getDatePicker().setMinDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * Same picker wired to d1, which writes the date into the detail dialog's txt_date; sharewith
     * must have assigned txt_date first.
     */
    private void updateDate1() {

        DatePickerDialog dpd = new DatePickerDialog(this, R.style.DialogTheme1, d1, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle("");
        dpd.getDatePicker().setMinDate(System.currentTimeMillis());
        dpd.show();
    }


    /**
     * Same picker wired to d2 for the project start date in EditProject.
     */
    private void updateDate2() {

        DatePickerDialog dpd = new DatePickerDialog(this, R.style.DialogTheme1, d2, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle("");
        dpd.getDatePicker().setMinDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * Same picker wired to d3 for the project end date in EditProject.
     */
    private void updateDate3() {

        DatePickerDialog dpd = new DatePickerDialog(this, R.style.DialogTheme1, d3, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle("");
        dpd.getDatePicker().setMinDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * Add-bar date callback: writes year, month and day into the shared dateTime, keeping its time
     * of day, then stores the formatted date in add_date and turns the calendar icon yellow to
     * show a date was chosen. The pattern has no comma, unlike the default set in onCreate.
     */
    DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            img_calender.setImageResource(R.mipmap.task_calender_yellow);
            add_date = sdf.format(dateTime.getTime());


        }
    };

    /**
     * Detail-dialog date callback: only the visible txt_date changes here, and the done button
     * later reads that text into edit_date.
     */
    DatePickerDialog.OnDateSetListener d1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            txt_date.setText(sdf.format(dateTime.getTime()));


        }
    };

    /**
     * Project start date callback, writing into the edit dialog's start field that submit reads.
     */
    DatePickerDialog.OnDateSetListener d2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            dialog_start_date.setText(sdf.format(dateTime.getTime()));


        }
    };

    /**
     * Project end date callback, writing into the edit dialog's end field that submit reads.
     */
    DatePickerDialog.OnDateSetListener d3 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            dialog_end_date.setText(sdf.format(dateTime.getTime()));


        }
    };

    /**
     * Add-bar time callback: sets hour and minute on dateTime and stores a 12-hour string in
     * add_time, e.g. hourOfDay 14 and minute 5 give "02:05 PM". The date part of dateTime is left
     * as it was.
     */
    TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);

            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            img_time.setImageResource(R.mipmap.task_time_yellow);
            add_time = sdf.format(dateTime.getTime());
        }
    };

    /**
     * Detail-dialog time callback, formatted like t but written into txt_time, which the done
     * button copies into edit_time.
     */
    TimePickerDialog.OnTimeSetListener t1 = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);

            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);

            txt_time.setText(sdf.format(dateTime.getTime()));
        }
    };


    /**
     * The last argument false opens the picker in 12-hour mode, matching the "hh:mm aa" text the
     * callback writes.
     */
    private void updateTime() {

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, R.style.DialogTheme1, t, dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE)
                , false);
        mTimePicker.setTitle("");
        mTimePicker.show();
    }

    private void updateTime1() {

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, R.style.DialogTheme1, t1, dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE)
                , false);
        mTimePicker.setTitle("");
        mTimePicker.show();
    }


    /**
     * Two presses within 2000 ms are needed to leave. The first only sets the flag, with no
     * message shown; the second finishes through super.onBackPressed and starts
     * ProjectMainActivity with a left-to-right slide.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                super.onBackPressed();
                Intent i = new Intent(SubTaskActivity.this, ProjectMainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            } else {
                super.onBackPressed();
                Intent i = new Intent(SubTaskActivity.this, ProjectMainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
            }
            return;
        }

        // The Handler is created on the main thread, so the reset runs there too and needs no
        // synchronization with this method.
        doubleBackToExitPressedOnce = true;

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
        getMenuInflater().inflate(R.menu.sub_task_menu, menu);
        return true;
    }

    /**
     * Menu dispatch. Complete all, cancel and delete act on the whole project at once with no
     * confirmation dialog; edit and member management open dialogs that send their own requests.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.edit) {

            EditProject();
        } else if (id == R.id.addmem) {

            sharewith_members();

        } else if (id == R.id.complete) {

            if (checkInternetConenction()) {
                if (call_asyntask) {
                    new AsynCompleteAll().execute();
                }

            } else {


                Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

            }
        } else if (id == R.id.cancel) {


            if (checkInternetConenction()) {
                if (call_asyntask) {
                    new Asyncancel().execute();
                }

            } else {


                Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

            }

        } else if (id == R.id.delete) {
            if (checkInternetConenction()) {
                if (call_asyntask) {
                    new Asyndelete().execute();
                }

            } else {


                Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Project edit dialog. It cannot be dismissed by an outside touch or by back, so it closes
     * through img_close or after a successful Asynadd_project. The name comes from the header text
     * and the dates from the last projectDetails reply.
     */
    private void EditProject() {
        edit_project_Dialog = new Dialog(this);
        edit_project_Dialog.setCanceledOnTouchOutside(false);
        edit_project_Dialog.setCancelable(false);
        edit_project_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        edit_project_Dialog.setContentView(R.layout.add_project);

        final FloatingActionButton img_submit = (FloatingActionButton) edit_project_Dialog.findViewById(R.id.img_submit);
        final ImageView back_img = (ImageView) edit_project_Dialog.findViewById(R.id.back_img);
        final ImageView img_close = (ImageView) edit_project_Dialog.findViewById(R.id.img_close);
        final EditText edt_contact = (EditText) edit_project_Dialog.findViewById(R.id.edt_contact);
        dialog_start_date = (TextView) edit_project_Dialog.findViewById(R.id.start_date);
        dialog_end_date = (TextView) edit_project_Dialog.findViewById(R.id.end_date);


        // Placing the cursor at the end lets the user append to the existing name.
        edt_contact.setText(txt_project_tile.getText().toString());
        edt_contact.setSelection(edt_contact.getText().length());
        dialog_start_date.setText(str_startdate);
        dialog_end_date.setText(str_endingdate);


        dialog_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDate3();
            }
        });

        dialog_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateDate2();
            }
        });


        // Validation runs in the order name, start date, end date and stops at the first empty one
        // with a toast. The values are copied into fields before the task starts because its
        // doInBackground reads them from those fields.
        img_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                edit_projectname = edt_contact.getText().toString();
                edit_starttime = dialog_start_date.getText().toString();
                edit_endtime = dialog_end_date.getText().toString();

                if (edit_projectname.isEmpty()) {
                    Toast.makeText(SubTaskActivity.this,
                            "Please enter the project name", Toast.LENGTH_LONG).show();
                } else if (edit_starttime.isEmpty()) {
                    Toast.makeText(SubTaskActivity.this,
                            "Please enter the start date", Toast.LENGTH_LONG).show();
                } else if (edit_endtime.isEmpty()) {
                    Toast.makeText(SubTaskActivity.this,
                            "Please enter the end date", Toast.LENGTH_LONG).show();
                } else {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new Asynadd_project().execute();
                        }

                    } else {
                        Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }


            }
        });

        // The back icon hides the submit button and swaps its own image; nothing in this dialog
        // shows the submit button again.
        back_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                img_submit.setVisibility(View.GONE);
                back_img.setImageResource(R.mipmap.contact_add);
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                edit_project_Dialog.cancel();
            }
        });


        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Dialog
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Sized from the visible window frame rather than the full display: 90% of its width and
        // 60% of its height, e.g. a 1000 by 1800 pixel frame gives a 900 by 1080 dialog. The
        // window background is made transparent.
        this.edit_project_Dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.90f),
                (int) (displayRectangle.height() * 0.60f));
        this.edit_project_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.edit_project_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        this.edit_project_Dialog.show();
    }

    /**
     * Task detail dialog filled from the view_ fields that Alldata set. It reassigns txt_date,
     * txt_time and txt_assign, so the d1, t1 and assignto1 callbacks write into the views of the
     * dialog opened most recently.
     */
    private void sharewith() {
        add_view_Dialog = new Dialog(this);
        add_view_Dialog.setCanceledOnTouchOutside(true);
        add_view_Dialog.setCancelable(true);
        add_view_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_view_Dialog.setContentView(R.layout.layout_view_subtask);
        ImageView img_close = (ImageView) add_view_Dialog.findViewById(R.id.img_close);
        ImageView delete_img = (ImageView) add_view_Dialog.findViewById(R.id.delete_img);
        ImageView done_img = (ImageView) add_view_Dialog.findViewById(R.id.done_img);
        final EditText txt_taskname = (EditText) add_view_Dialog.findViewById(R.id.txt_taskname);
        txt_date = (TextView) add_view_Dialog.findViewById(R.id.txt_date);
        txt_time = (TextView) add_view_Dialog.findViewById(R.id.txt_time);
        txt_assign = (TextView) add_view_Dialog.findViewById(R.id.txt_assign);
        TextView txt_notes = (TextView) add_view_Dialog.findViewById(R.id.txt_notes);
        TextView txt_completed_date = (TextView) add_view_Dialog.findViewById(R.id.txt_completed_date);
        TextView txt_completed_time = (TextView) add_view_Dialog.findViewById(R.id.txt_completed_time);
        LinearLayout layout_notes = (LinearLayout) add_view_Dialog.findViewById(R.id.layout_notes);
        LinearLayout layout_completed = (LinearLayout) add_view_Dialog.findViewById(R.id.layout_completed);


        // Seeding edit_assign_id with the current assignee means saving without touching the
        // assignee posts the existing id rather than an empty one.
        edit_assign_id = view_assing_ID;
        txt_taskname.setText(view_tasknmae);
        txt_date.setText(view_date);
        txt_time.setText(view_time);
        txt_assign.setText(view_assignto);


        txt_notes.setText(view_notes);


        txt_taskname.setSelection(txt_taskname.getText().toString().length());


        // An empty note hides the whole notes block; otherwise the text view inside it is made
        // visible.
        if (txt_notes.getText().toString().equalsIgnoreCase("")) {
            layout_notes.setVisibility(View.GONE);
        } else {
            txt_notes.setVisibility(View.VISIBLE);
        }



        // The "Not Assigned" placeholder set by Alldata keeps the default color; a real name gets
        // the highlight color.
        if (!txt_assign.getText().toString().equalsIgnoreCase("Not Assigned")) {
            txt_assign.setTextColor(getResources().getColor(R.color.text_new_color));
        }

        // org.json's getString turns a JSON null into the text "null", so both that text and an
        // empty string mean the task has no completion record and the block stays hidden.
        if (view_completed_date.equalsIgnoreCase("null") || view_completed_date.equalsIgnoreCase("")) {

            layout_completed.setVisibility(View.GONE);
        } else {

            layout_completed.setVisibility(View.VISIBLE);

            txt_completed_date.setText(view_completed_date);
            txt_completed_time.setText(view_completed_time);

        }

        // Done reads the three visible fields, so a date or time picked through d1 or t1 is picked
        // up here. Only the title is required.
        done_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                edit_taskname = txt_taskname.getText().toString();
                edit_date = txt_date.getText().toString();
                edit_time = txt_time.getText().toString();


                if (edit_taskname.equalsIgnoreCase("")) {
                    Toast.makeText(SubTaskActivity.this,
                            "Please enter the title !", Toast.LENGTH_LONG).show();
                } else {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynUpdatetask().execute();
                        }

                    } else {
                        Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });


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

        txt_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                assignto1();
            }
        });


        img_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                add_view_Dialog.cancel();
            }
        });

        // Delete asks for confirmation. On OK the request starts and the detail dialog is
        // dismissed at once, before any reply arrives, so a failed delete shows only a toast.
        delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SubTaskActivity.this);
                // Set the alert dialog title
                builder.setTitle("Delete");

                // Display a message on alert dialog
                builder.setMessage("Are you sure you want to delete ?");

                // Set a positive button and its click listener on alert dialog
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddoppo_delete().execute();
                            }

                        } else {
                            Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        dialog.cancel();


                        add_view_Dialog.dismiss();
                    }
                });


                // Set the cancel button click listener
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });

                // Create the alert dialog
                AlertDialog dialog = builder.create();

                // Finally, display the alert dialog
                dialog.show();

            }
        });


        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Dialog
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Full visible width and 70% of the visible height.
        this.add_view_Dialog.getWindow().setLayout(displayRectangle.width(),
                (int) (displayRectangle.height() * 0.70f));
        this.add_view_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        this.add_view_Dialog.show();
    }

    /**
     * Rebuilds the timeline from task_today_array. Each task's due time is split into its clock
     * part and its AM or PM marker, and the getters' values are handed to TimelineRow in its
     * constructor's argument order. A new adapter replaces the old one rather than notifying it.
     */
    private void Displaylistview() {
        if (task_today_array.size() != 0) {
            layout_notask.setVisibility(View.GONE);
            myListView.setVisibility(View.VISIBLE);


            timelineRowsList = new ArrayList<>();

            String task_id, time, sec, pri, sta, date, due, sub_img;

            for (int i = 0; i < task_today_array.size(); i++) {

                task_id = task_today_array.get(i).getTask_taskname();

                // The marker is found with contains but removed by cutting the last two
                // characters, so it is expected at the end: "02:05 PM" becomes time "02:05 " with
                // a trailing space and sec "PM". A time with no marker is shown whole with an
                // empty sec.
                if (task_today_array.get(i).getTask_duetime().contains("PM")) {
                    time = task_today_array.get(i).getTask_duetime();
                    time = time.substring(0, time.length() - 2);
                    sec = "PM";
                } else if (task_today_array.get(i).getTask_duetime().contains("AM")) {
                    time = task_today_array.get(i).getTask_duetime();
                    time = time.substring(0, time.length() - 2);
                    sec = "AM";
                } else {
                    time = task_today_array.get(i).getTask_duetime();
                    sec = "";
                }
                pri = task_today_array.get(i).getTask_pty();
                date = task_today_array.get(i).getTask_id();
                sta = task_today_array.get(i).getTask_taskstatus();
                due = task_today_array.get(i).getTask_name();
                sub_img = task_today_array.get(i).getTask_duedate();
                timelineRowsList.add(new TimelineRow(date, task_id, time, sec, pri, sta, due, sub_img));
            }

            myAdapter = new TimelineViewAdapter
                    (SubTaskActivity.this, 0, timelineRowsList, false);

            myListView.setAdapter(myAdapter);

            // Scrolls to old_end_value once the new adapter is attached, since a freshly set
            // adapter starts at the first row.
            myListView.setSelection(old_end_value);
        } else {


            // Empty case: the message follows str_type, and the add link is hidden for "overdue"
            // and "completed". An unmatched str_type keeps the previous message and link state.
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
            // An empty adapter is attached so rows from a previous load are dropped even though
            // the list is hidden.
            timelineRowsList = new ArrayList<>();

            myAdapter = new TimelineViewAdapter
                    (SubTaskActivity.this, 0, timelineRowsList, false);

            myListView.setAdapter(myAdapter);

        }

    }


    //active internet

    private boolean checkInternetConenction() {
// get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
// Check for network connections
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {


            // This reports only that an active network is connected, not that the server can be
            // reached; an unreachable server shows up later as an empty reply.
            return true;
        } else {


            return false;
        }
    }

    /**
     * Form-encodes the map as key=value pairs joined by "&", each side URL-encoded in UTF-8, e.g.
     * id "7" and note "a b" give "id=7&note=a+b". Pairs follow HashMap iteration order, not the
     * order of the put calls. A null value makes URLEncoder throw, and the calling task's catch
     * turns that into an empty reply.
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
     * Fetches the users who can be assigned, filling assign_name and assign_id. It runs without
     * the progress bar, after the list loads or when the add bar opens.
     */
    public class AsynAddtask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            // Clears the shared guard so no other request starts until onPostExecute runs.
            call_asyntask = false;

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());

            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/userList");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                // Connect and read timeouts are both 15000 ms; either one expiring ends in the
                // catch with an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The body is written before getResponseCode, which sends the request and waits
                // for the status line.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // Any HTTP status other than 200 is treated like a network failure: the reply
                // becomes "" and onPostExecute shows the session's generic message.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line overwrites the field, so only the last line survives and the JSON
                    // has to arrive on one line.
                    while ((text = br.readLine()) != null) {
                        responseServer = text;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            } finally {
                // disconnect in finally releases the connection on success and on every caught
                // failure.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;

            // An empty reply stands for timeout, non-200 status or any exception, and is reported
            // with the message Sessiondata supplies.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead_save", "" + responseServer.toString());
                JSONObject json_main;
                String status;
                String statuscode;

                String strData = responseServer;
                try {
                    json_main = new JSONObject(strData);

                    // status is read for logging only; the branch below depends on the code alone.
                    status = json_main.getString("status");
                    // This endpoint's code is read from status_code, while most update endpoints
                    // here read statusCode. A reply without the key throws JSONException, and the
                    // reply is then dropped with the session's message.
                    statuscode = json_main.getString("status_code");


                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());


                    // Any code other than "200" is ignored without a message.
                    if (statuscode.equalsIgnoreCase("200")) {


                        // Users are collected first and copied into new name and id lists only
                        // when at least one arrived, so an empty "users" array keeps the names
                        // loaded before; replacing both lists together keeps their indexes paired.
                        ArrayList<Add_lead_users> user_array = new ArrayList<>();

                        JSONArray jArr1 = json_main.getJSONArray("users");

                        for (int i = 0; i < jArr1.length(); i++) {
                            Add_lead_users nObj = new Add_lead_users();

                            JSONObject object = jArr1.getJSONObject(i);
                            String user_id = object.getString("id");
                            String user_name = object.getString("name");
                            nObj.setUser_id(user_id);
                            nObj.setUser_name(user_name);

                            user_array.add(nObj);
                        }

                        if (user_array.size() != 0) {
                            assign_name = new ArrayList();
                            assign_id = new ArrayList();

                            for (int m = 0; m < user_array.size(); m++) {

                                assign_name.add(user_array.get(m).getUser_name());
                                assign_id.add(user_array.get(m).getUser_id());

                            }

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Creates a task under the current project from the add_ fields. associate_to is fixed to
     * "project", associate_id comes from the session's project id, and assign_to is "" when no
     * assignee was chosen.
     */
    public class AsynSavetask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            call_asyntask = false;
            // The progress bar stays up until onPostExecute, on success and on failure alike.
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("task_name", Add_taskname);
            dataToSend.put("due_date", add_date);
            dataToSend.put("due_time", add_time);
            dataToSend.put("pty", add_priority);
            dataToSend.put("associate_id", Sessiondata.getInstance().getProject_details_id());
            dataToSend.put("associate_to", "project");
            dataToSend.put("assign_to", add_assigntoid);

            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/taskSubmit");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((text = br.readLine()) != null) {
                        responseServer = text;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The guard is released before any reload is attempted, so the refresh below passes
            // its own check.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead_save", "" + responseServer.toString());
                JSONObject json_main;
                String status;
                String statuscode;
                // This local hides the statusmsg field, so the field keeps the message
                // AsyncTodaylist stored last.
                String statusmsg;

                String strData = responseServer;
                try {
                    json_main = new JSONObject(strData);

                    status = json_main.getString("status");
                    statuscode = json_main.getString("statusCode");
                    statusmsg = json_main.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    // On success the draft is cleared first, closing the add bar and resetting its
                    // icons, then the list reloads so the new task appears; the server's message
                    // is shown in both outcomes.
                    if (statuscode.equalsIgnoreCase("200")) {
                        clearallvalue();

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                // Reset before reloading because AsyncTodaylist appends tasks to
                                // this list.
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }

                        } else {
                            Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Marks one task completed with the note typed in the checkbox dialog, using Task_Id and
     * Task_Notes.
     */
    public class AsynTask_complete extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {

            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("id", Task_Id);
            // The dialog refuses an empty note, so Task_Notes is non-empty when this task is
            // started from there.
            dataToSend.put("note", Task_Notes);


            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/taskCompleted");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((text = br.readLine()) != null) {
                        responseServer = text;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);

            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead", "" + responseServer.toString());
                JSONObject json_main;
                String status;
                String statuscode;
                String statusmsg;

                String strData = responseServer;
                try {
                    json_main = new JSONObject(strData);

                    status = json_main.getString("status");
                    statuscode = json_main.getString("statusCode");
                    statusmsg = json_main.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    if (statuscode.equalsIgnoreCase("200")) {


                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();


                        // Both outcomes reset the listing values and reload, so the rebuilt rows
                        // show the server's status even when completion failed; the success and
                        // failure branches differ only in when the message toast is queued.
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

                            Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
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

                            Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public static void hideKeyboard(Activity activity) {
        // Static, so it uses only the activity passed in and none of this screen's state.
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //Find the currently focused view, so we can grab the correct window token from it.
        View v = activity.getCurrentFocus();

        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (v == null) {
            v = new View(activity);
        }

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    //enable and diable edittext
    public void setEditTextFocus(EditText editText, boolean isFocused) {
        // Turns focus, cursor and touch focus on or off together. When turning off, the keyboard
        // is hidden from this field's window with HIDE_NOT_ALWAYS, which leaves a keyboard the
        // user forced open in place.
        editText.setCursorVisible(isFocused);
        editText.setFocusable(isFocused);
        editText.setFocusableInTouchMode(isFocused);

        if (isFocused) {
            editText.requestFocus();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void click(Boolean test) {
        // Sets the window's soft input state: ALWAYS_VISIBLE while the add bar is open,
        // ALWAYS_HIDDEN otherwise. This changes the window mode, while the direct show and hide
        // calls elsewhere act on the keyboard currently shown.
        if (test == true) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    private void clearallvalue() {
        // Resets the add bar after a save, an update or a back key: hides the keyboard and the
        // bar, empties the text, returns the icons to their plain images, and puts priority,
        // assignee, date and time back to defaults. It also clears the contact selection stored in
        // Sessiondata.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        click(false);

        add_layout.setVisibility(View.GONE);
        edt_task.setText("");
        Sessiondata.getInstance().setContact_select_name("");
        Sessiondata.getInstance().setContact_select_id("");
        img_add_task.setImageResource(R.mipmap.sent_gray);

        img_priority.setImageResource(R.mipmap.star_gray);
        img_priority.setTag("active");
        add_priority = "Normal";


        img_calender.setImageResource(R.mipmap.task_calender);
        img_time.setImageResource(R.mipmap.task_time);

        // The defaults are formatted from the current moment, so a date or time picked earlier
        // does not carry over.
        Calendar now = Calendar.getInstance();
        SimpleDateFormat sdfa = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        add_date = sdfa.format(now.getTime());

        SimpleDateFormat aTime = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        add_time = aTime.format(now.getTime());

        add_priority = "Normal";

        img_assignto.setImageResource(R.mipmap.task_assign_gray);
        add_assigntoid = "";
    }

    /**
     * Assignee picker for the add bar. It shows assign_name as it stands, so it is empty until
     * AsynAddtask has filled the lists; the tapped position indexes assign_id to get the id stored
     * for the new task.
     */
    private void assignto() {
        assignDialog = new Dialog(this);
        assignDialog.setCanceledOnTouchOutside(true);
        assignDialog.setCancelable(true);
        assignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        assignDialog.setContentView(R.layout.task_assignto);
        ListView reshare = (ListView) assignDialog.findViewById(R.id.reassign_list);


        reshare.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, assign_name));
        reshare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                assignDialog.dismiss();
                img_assignto.setImageResource(R.mipmap.task_assign_yellow);
                add_assigntoid = assign_id.get(position);
            }
        });


        assignDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        assignDialog.show();
    }

    /**
     * Assignee picker for the detail dialog: the same list, but the choice updates edit_assign_id,
     * edit_assign_name and the dialog's txt_assign.
     */
    private void assignto1() {
        assignDialog = new Dialog(this);
        assignDialog.setCanceledOnTouchOutside(true);
        assignDialog.setCancelable(true);
        assignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        assignDialog.setContentView(R.layout.task_assignto);
        ListView reshare = (ListView) assignDialog.findViewById(R.id.reassign_list);


        reshare.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, assign_name));
        reshare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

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
     * Fetches full details of the task whose id the tapped row stored in Sessiondata, then opens
     * the detail dialog through Alldata. It writes responseServer_info and reads the code from
     * "status_code".
     */
    public class Asyndetailsytask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            call_asyntask = false;

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("id", Sessiondata.getInstance().getTask_details_id().toString());


            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/taskDetails");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((text = br.readLine()) != null) {
                        responseServer_info = text;
                    }
                    br.close();
                } else {
                    responseServer_info = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
                responseServer_info = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_info = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_info;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            if (responseServer_info.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead_save", "" + responseServer_info.toString());
                JSONObject json_main;
                String status;
                String statuscode;
                String statusmsg;

                String strData = responseServer_info;
                try {
                    json_main = new JSONObject(strData);

                    status = json_main.getString("status");
                    statuscode = json_main.getString("status_code");
                    statusmsg = json_main.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    // A code other than "200" leaves no message and no dialog. Every key below is
                    // read with getString, so a reply missing any one of them raises JSONException
                    // and ends in the generic toast.
                    if (statuscode.equalsIgnoreCase("200")) {

                        taskDetailsObjects = new ArrayList<>();

                        TaskDetailsObject lObj = new TaskDetailsObject();

                        JSONObject object = json_main.getJSONObject("task");

                        lObj.setTask_id(object.getString("task_id"));
                        lObj.setTask_name(object.getString("task_name"));
                        lObj.setTask_assignto_ID(object.getString("assign_to"));
                        lObj.setTask_associateto_ID(object.getString("associate_id"));
                        lObj.setTask_associateto_Name(object.getString("associate_to"));
                        lObj.setTask_duedate(object.getString("due_date"));
                        lObj.setTask_duetime(object.getString("due_time"));
                        lObj.setTask_statusID(object.getString("status"));
                        lObj.setTask_pty(object.getString("pty"));
                        lObj.setTask_ownerID(object.getString("task_owner_id"));
                        lObj.setTask_sms_send(object.getString("sms"));
                        lObj.setTask_email_send(object.getString("email"));
                        lObj.setTask_createuser(object.getString("create_user"));
                        lObj.setTask_createtime(object.getString("create_time"));
                        lObj.setTask_create_Date(object.getString("create_date"));
                        lObj.setTask_ownername(object.getString("owner"));
                        lObj.setTask_type(object.getString("type"));
                        lObj.setTask_contact(object.getString("contact"));
                        lObj.setTask_account(object.getString("company_name"));
                        lObj.setTask_contact_no(object.getString("contact_no"));
                        lObj.setTask_contact_email(object.getString("contact_email"));
                        lObj.setTask_completed_date(object.getString("completed_date"));
                        lObj.setTask_completed_time(object.getString("completed_time"));



                        // Notes are joined with no separator, e.g. "Call" and "Sent" become
                        // "CallSent"; an empty array gives "", which hides the notes block in the
                        // dialog.
                        JSONArray jsonArray = json_main.getJSONArray("notes");

                        StringBuffer sbf = new StringBuffer();

                        for (int b = 0; b < jsonArray.length(); b++) {

                            JSONObject jobj = jsonArray.getJSONObject(b);

                            sbf.append(jobj.getString("note"));
                        }

                        lObj.setTask_Notes(sbf.toString());

                        taskDetailsObjects.add(lObj);

                        // The parsed object is kept both in taskDetailsObjects, which Alldata
                        // reads next, and in Sessiondata.
                        Sessiondata.getInstance().setTaskDetailsObjectsession(taskDetailsObjects);


                        Alldata();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Copies the first parsed detail into the view_ fields and replaces empty values with display
     * placeholders before opening the dialog. view_assignto comes from the owner name, while
     * view_assing_ID comes from the assign_to id.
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
            // The "Not Assigned" placeholder is the exact text sharewith tests to pick the
            // assignee's color.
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
     * Member dialog: every known user is listed with a checkbox, current members are pre-checked,
     * and OK posts the checked ids. It cannot be dismissed by back or an outside touch, only by
     * its two buttons.
     */
    private void sharewith_members() {


        shareDialog = new Dialog(SubTaskActivity.this);
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.setCancelable(false);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.dialog_share);

        Button btn_cancel = (Button) shareDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) shareDialog.findViewById(R.id.btn_ok);
        final ListView reshare = (ListView) shareDialog.findViewById(R.id.reassign_list);

        reshare.setAdapter(new ArrayAdapter(SubTaskActivity.this, android.R.layout.simple_list_item_multiple_choice, assign_name));
        // For each member the first user whose id matches case-insensitively is checked; a member
        // absent from assign_id stays unchecked, and with no users loaded nothing is checked.
        if (members_array.size() != 0) {

            for (int j = 0; j < members_array.size(); j++) {

                for (int i = 0; i < assign_id.size(); i++) {

                    if (members_array.get(j).getId().equalsIgnoreCase(assign_id.get(i).toString())) {
                        reshare.setItemChecked(i, true);
                        break;
                    }
                }


            }

        }


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareDialog.dismiss();

            }
        });


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                share_name = new ArrayList<String>();
                share_id = new ArrayList<String>();

                // getCheckedItemPositions can hold entries whose value is false, such as a row
                // checked and then unchecked, so each entry's value is tested before its key is
                // used as a list position.
                SparseBooleanArray checked = reshare.getCheckedItemPositions();
                for (int i = 0; i < checked.size(); i++) {
                    // Item position in adapter
                    if (checked.valueAt(i))
                        // Copy all selected users into string array
                    {
                        int position = checked.keyAt(i);

                        if (checked.get(position)) {
                            String str = assign_name.get(position).toString();
                            share_name.add(str);
                            share_id.add(assign_id.get(position));
                            Log.d("str", "" + str);
                        }

                    }
                }
                // Ids are joined with "//" and the trailing separator is cut off, e.g. ids "3" and
                // "8" give "3//8//" and then "3//8".
                StringBuffer stringBuffer = new StringBuffer();
                if (share_id.size() != 0) {
                    for (int z = 0; z < share_id.size(); z++) {
                        stringBuffer.append(share_id.get(z).toString() + "//");
                    }

                    str_share_id = String.valueOf(stringBuffer);
                    int len = str_share_id.length();
                    str_share_id = str_share_id.substring(0, len - 2);
                } else {
                    str_share_id = "";
                }

                // With nothing checked no request is sent and the dialog just closes, so the
                // member list cannot be emptied from here.
                if (share_name.size() != 0) {

                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynshareSubmit().execute();
                        }

                    } else {
                        Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }


                shareDialog.dismiss();
            }
        });


        shareDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        shareDialog.show();
    }


    /**
     * Replaces the project's member list with the ids in str_share_id; on success the project
     * reloads so the header shows the new members.
     */
    public class AsynshareSubmit extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("id", Sessiondata.getInstance().getProject_details_id());
            dataToSend.put("user_id", str_share_id);

            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/projectMembersUpdate");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((text = br.readLine()) != null) {
                        responseServer = text;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead", "" + responseServer.toString());
                JSONObject json_main;
                String status;
                String statuscode;
                String statusmsg;

                String strData = responseServer;
                try {
                    json_main = new JSONObject(strData);

                    status = json_main.getString("status");
                    statuscode = json_main.getString("statusCode");
                    statusmsg = json_main.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    if (statuscode.equalsIgnoreCase("200")) {

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                members_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else {

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Deletes the task whose id is in Sessiondata, sent with type "task"; this endpoint's code is
     * read from "status_code". On success the list reloads, while code "100" and any other code
     * just show the server's message.
     */
    public class AsynAddoppo_delete extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            // The id here is the selected task's, not the project id used by the project-wide
            // requests.
            dataToSend.put("id", Sessiondata.getInstance().getTask_details_id());
            dataToSend.put("type", "task");

            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/delete");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((text = br.readLine()) != null) {
                        responseServer = text;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead", "" + responseServer.toString());
                JSONObject json_main;
                String status;
                String statuscode;
                String statusmsg;

                String strData = responseServer;
                try {
                    json_main = new JSONObject(strData);

                    status = json_main.getString("status");
                    statuscode = json_main.getString("status_code");
                    statusmsg = json_main.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    if (statuscode.equalsIgnoreCase("200")) {


                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {

                            Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }


                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else if (statuscode.equalsIgnoreCase("100")) {

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Saves the edited project name and dates. The end date goes under the key "edit_date", the
     * same key AsyncTodaylist reads the end date from.
     */
    public class Asynadd_project extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("project_name", edit_projectname);
            dataToSend.put("start_date", edit_starttime);
            dataToSend.put("edit_date", edit_endtime);
            dataToSend.put("id", Sessiondata.getInstance().getProject_details_id());

            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/projectUpdate");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((text = br.readLine()) != null) {
                        responseServer = text;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead_save", "" + responseServer.toString());
                JSONObject json_main;
                String status;
                String statuscode;
                String statusmsg;

                String strData = responseServer;
                try {
                    json_main = new JSONObject(strData);

                    status = json_main.getString("status");
                    statuscode = json_main.getString("statusCode");
                    statusmsg = json_main.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());


                    // On success the edit dialog closes and the project reloads, refreshing the
                    // header title, dates and members.
                    if (statuscode.equalsIgnoreCase("200")) {

                        edit_project_Dialog.cancel();

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                members_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else {

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Row adapter for the timeline. Each row shows one task, opens its details on tap, flips its
     * priority from the star, and marks it completed through a notes dialog from its checkbox.
     */
    public class TimelineViewAdapter extends ArrayAdapter<TimelineRow> {
        private Context context;
        private List<TimelineRow> RowDataList;
        private String AND;
        private Resources res;

        public TimelineViewAdapter(
                Context context, int layoutResourceId,
                ArrayList<TimelineRow> RowDataList, boolean separateByDate) {
            // The superclass gets the same list, so getCount follows it, while getView reads
            // RowDataList; with separateByDate false both are the same list.
            super(context, layoutResourceId, RowDataList);
            this.context = context;
            this.res = context.getResources();
            // AND is the word placed between the two units in getPastTime's output.
            this.AND = res.getString(R.string.AND);

            // Every construction in this class passes false, so the given list is used as-is, in
            // server order.
            if (separateByDate)
                this.RowDataList = rearrangeByDate(RowDataList);
            else
                this.RowDataList = RowDataList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused, so each
            // row's listeners are bound to its own currentRow.
            final TimelineRow currentRow = RowDataList.get(position);

            final View rowView = ((LayoutInflater) SubTaskActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.ctimeline_note_sub, null);
            final TextView time = (TextView) rowView.findViewById(R.id.time);
            final TextView sender = (TextView) rowView.findViewById(R.id.title);
            final TextView date = (TextView) rowView.findViewById(R.id.date);
            final TextView pri = (TextView) rowView.findViewById(R.id.pri);
            final TextView sec = (TextView) rowView.findViewById(R.id.sec);
            final CheckBox checkbox = (CheckBox) rowView.findViewById(R.id.checkbox);
            final TextView crowUpperLine = (TextView) rowView.findViewById(R.id.crowUpperLine);
            final TextView crowLowerLine = (TextView) rowView.findViewById(R.id.crowLowerLine);
            final LinearLayout layout_child = (LinearLayout) rowView.findViewById(R.id.layout_child);
            final LinearLayout layout_main = (LinearLayout) rowView.findViewById(R.id.layout_main);
            final View rowBackground = rowView.findViewById(R.id.crowBackground);

            float d = getContext().getResources().getDisplayMetrics().density;

            // Five parts of the row open the same details; the task id goes into Sessiondata first
            // because Asyndetailsytask reads it from there.
            time.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            Sessiondata.getInstance().setTask_details_id(currentRow.getTask_id());
                            new Asyndetailsytask().execute();
                        }

                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });

            layout_main.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            Sessiondata.getInstance().setTask_details_id(currentRow.getTask_id());
                            new Asyndetailsytask().execute();
                        }

                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });

            sec.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            Sessiondata.getInstance().setTask_details_id(currentRow.getTask_id());
                            new Asyndetailsytask().execute();
                        }

                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });

            layout_child.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            Sessiondata.getInstance().setTask_details_id(currentRow.getTask_id());
                            new Asyndetailsytask().execute();
                        }

                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });

            sender.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            Sessiondata.getInstance().setTask_details_id(currentRow.getTask_id());
                            new Asyndetailsytask().execute();
                        }

                    } else {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });


            // Connector lines are hidden at the ends of the timeline: above the first row, below
            // the last, and both when the list holds a single row.
            if ((position == 0) && (position == RowDataList.size() - 1)) {
                // position is both first and last
                crowUpperLine.setVisibility(View.INVISIBLE);
                crowLowerLine.setVisibility(View.INVISIBLE);

            } else if (position == 0) {
                // position is first
                crowUpperLine.setVisibility(View.INVISIBLE);

            } else if (position == RowDataList.size() - 1) {
                // position is last
                crowLowerLine.setVisibility(View.INVISIBLE);

            }


            // Texts come from TimelineRow getters whose values Displaylistview passed in
            // positionally from the task object.
            time.setText(currentRow.getTask_time());
            sender.setText(currentRow.getTask_name());

            sec.setText(currentRow.getTask_sec());
            pri.setText(currentRow.getTask_owner());
            date.setText(currentRow.getTask_due());

            // Rows are built fresh, so only a "Completed" status needs to set the box; other rows
            // start unchecked.
            if (currentRow.getTask_status().equalsIgnoreCase("Completed")) {
                checkbox.setChecked(true);
            }

            time.setTextColor(context.getResources().getColor(R.color.timeline_1));
            sec.setTextColor(context.getResources().getColor(R.color.timeline_1));

            // A "High" priority shows the yellow star background, any other value the gray one.
            if (currentRow.getTask_priority().equalsIgnoreCase("High")) {
                rowBackground.setBackgroundResource(R.mipmap.str_y);
            } else {
                rowBackground.setBackgroundResource(R.mipmap.str_g);
            }
            // Tapping the star posts the opposite priority; the row changes only after
            // AsyncTodaylist reloads the list.
            rowBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Sessiondata.getInstance().setTask_details_id(currentRow.getTask_id());

                    if (currentRow.getTask_priority().equalsIgnoreCase("High")) {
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


            checkbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The box has already toggled when onClick runs. If it is now unchecked it was
                    // a completed task, and it is re-checked so completion cannot be undone from
                    // here; if it is now checked, the notes dialog decides.
                    if (!checkbox.isChecked()) {
                        checkbox.setChecked(true);
                    } else {

                        final Dialog closeddilog = new Dialog(SubTaskActivity.this);
                        closeddilog.setCanceledOnTouchOutside(true);
                        closeddilog.setCancelable(true);
                        closeddilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        closeddilog.setContentView(R.layout.closed_dialog);
                        // Dismissing the dialog by back or an outside touch unchecks the box
                        // again, since no request was sent.
                        closeddilog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                checkbox.setChecked(false);
                            }
                        });

                        // Task_Id is set as the dialog opens, before a note is typed, so
                        // AsynTask_complete posts this row's id.
                        Task_Id = currentRow.getTask_id();

                        TextView txt_skip = (TextView) closeddilog.findViewById(R.id.txt_skip);
                        TextView txt_next = (TextView) closeddilog.findViewById(R.id.txt_next);
                        final EditText edt_comments = (EditText) closeddilog.findViewById(R.id.edt_desc);

                        // txt_skip submits: a note is required, and only then is the task
                        // completed through AsynTask_complete and the dialog closed.
                        txt_skip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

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


                                    closeddilog.dismiss();
                                }


                            }
                        });
                        // This button unchecks the box and closes the dialog without sending
                        // anything.
                        txt_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                checkbox.setChecked(false);
                                closeddilog.dismiss();
                            }
                        });
                        closeddilog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
                        closeddilog.show();
                    }
                }

            });

            return rowView;
        }

        public void detailsdialog_closed(String task_id) {


        }


        /**
         * Describes how long ago a date was as a larger and a smaller unit, using 30-day months
         * and 360-day years (2592000 and 31104000 seconds). For example 90061 seconds gives 1 day
         * plus (90061 / 3600) % 24 = 1 hour. A date in the future gives an empty string.
         */
        private String
        getPastTime(Date dateTime) {
            if (dateTime == null) {
                return "";
            }
            StringBuilder result = new StringBuilder();
            long elapsedTime = (new Date().getTime() - dateTime.getTime()) / 1000;
            long elapsedTmp;

            if ((elapsedTmp = elapsedTime / 31104000) > 0) { // years
                appendPastTime(result,
                        elapsedTmp,
                        R.plurals.years, (elapsedTime / 2592000) % 12,
                        R.plurals.months);
            } else if ((elapsedTmp = elapsedTime / 2592000) > 0) { // months
                appendPastTime(result,
                        elapsedTmp,
                        R.plurals.months, (elapsedTime / 86400) % 30,
                        R.plurals.days);
            } else if ((elapsedTmp = elapsedTime / 86400) > 0) { // days
                appendPastTime(result,
                        elapsedTmp,
                        R.plurals.days, (elapsedTime / 3600) % 24,
                        R.plurals.hours);
            } else if ((elapsedTmp = elapsedTime / 3600) > 0) { // hours
                appendPastTime(result,
                        elapsedTmp,
                        R.plurals.hours, (elapsedTime / 60) % 60,
                        R.plurals.minutes);
            } else if ((elapsedTmp = elapsedTime / 60) > 0) { // minutes
                appendPastTime(result,
                        elapsedTmp,
                        R.plurals.minutes, (elapsedTime) % 60,
                        R.plurals.seconds);
            } else if ((elapsedTime) >= 0) { // seconds
                // Under one minute only seconds are shown, with no smaller unit.
                elapsedTmp = elapsedTime;
                result.append(res.getQuantityString(
                        R.plurals.seconds,
                        (int) elapsedTmp, (int) elapsedTmp));
            }
            return result.toString();
        }

        private void
        appendPastTime(StringBuilder result,
                       long majorTime, int majorRes, long minorTime, int minorRes) {
            // The count is cast to int to pick the plural form; a smaller unit of 0 is left out,
            // so exactly two hours reads as the hours text alone.
            result.append(res.getQuantityString(majorRes,
                    (int) majorTime, majorTime));
            if (minorTime > 0) {
                result.append(' ').append(AND).append(' ').
                        append(res.getQuantityString(minorRes,
                                (int) minorTime, minorTime));
            }
        }

        /**
         * Orders rows newest date first: for each pair i < j, i's row is swapped with j's when its
         * date is not later, so with no null dates position i ends up holding the latest remaining
         * date. Rows with a null date are skipped in comparisons. The list must not be empty,
         * since its first element is read before the size.
         */
        private ArrayList<TimelineRow>
        rearrangeByDate(ArrayList<TimelineRow> rowsList) {
            if (rowsList.get(0) == null) return rowsList;
            int size = rowsList.size();
            for (int i = 0; i < size - 1; i++) {
                for (int j = i + 1; j < size; j++)
                    if ((rowsList.get(i).getDate() != null) &&
                            (rowsList.get(j).getDate() != null) &&
                            (rowsList.get(i).getDate().compareTo(
                                    rowsList.get(j).getDate())
                                    <= 0)) {
                        Collections.swap(rowsList, i, j);
                    }
            }
            return rowsList;
        }

    }


    /**
     * Posts only the task id and the new priority to taskUpdate, without the progress bar. A code
     * other than "200" is ignored without a message, and success reloads the list to show the new
     * star.
     */
    public class AsynUpdateprioritytask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            call_asyntask = false;

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("task_id", Sessiondata.getInstance().getTask_details_id());
            // update_priority was set to the opposite of the tapped row's priority just before
            // this task started.
            dataToSend.put("pty", update_priority);

            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/taskUpdate");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((text = br.readLine()) != null) {
                        responseServer = text;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead_save", "" + responseServer.toString());
                JSONObject json_main;
                String status;
                String statuscode;
                String statusmsg;

                String strData = responseServer;
                try {
                    json_main = new JSONObject(strData);

                    status = json_main.getString("status");
                    statuscode = json_main.getString("statusCode");
                    statusmsg = json_main.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    if (statuscode.equalsIgnoreCase("200")) {

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Posts the detail dialog's edits, namely name, due date, due time and assignee, for the task
     * id stored in Sessiondata.
     */
    public class AsynUpdatetask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("task_name", edit_taskname);
            dataToSend.put("due_date", edit_date);
            dataToSend.put("due_time", edit_time);
            dataToSend.put("assign_to", edit_assign_id);
            dataToSend.put("task_id", Sessiondata.getInstance().getTask_details_id());

            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/taskUpdate");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((text = br.readLine()) != null) {
                        responseServer = text;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead_save", "" + responseServer.toString());
                JSONObject json_main;
                String status;
                String statuscode;
                String statusmsg;

                String strData = responseServer;
                try {
                    json_main = new JSONObject(strData);

                    status = json_main.getString("status");
                    statuscode = json_main.getString("statusCode");
                    statusmsg = json_main.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    // On success the detail dialog is dismissed and the add bar reset before the
                    // list reloads.
                    if (statuscode.equalsIgnoreCase("200")) {

                        add_view_Dialog.dismiss();
                        clearallvalue();

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else {

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Loads the project's header fields, members and tasks from projectDetails. Its reply lives in
     * responseServer_today and its message in the statusmsg field, and the code is read from
     * "status_code".
     */
    public class AsyncTodaylist extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            // Only the token and the project id are sent; the reply carries a project object with
            // members and tasks arrays.
            dataToSend.put("id", Sessiondata.getInstance().getProject_details_id());

            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/projectDetails");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((text = br.readLine()) != null) {
                        responseServer_today = text;
                    }
                    br.close();
                } else {
                    responseServer_today = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
                responseServer_today = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_today = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseServer_today;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (responseServer_today.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead", "" + responseServer_today.toString());
                JSONObject json_main;
                String status;
                String statuscode;

                String strData = responseServer_today;
                try {
                    json_main = new JSONObject(strData);

                    status = json_main.getString("status");
                    statuscode = json_main.getString("status_code");
                    statusmsg = json_main.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());

                    if (statuscode.equalsIgnoreCase("200")) {
                        JSONObject projobj = json_main.getJSONObject("project");

                        JSONArray jsonArray = projobj.getJSONArray("members");

                        // The end date is read from "edit_date", the key Asynadd_project writes,
                        // and the header shows start and end joined by " - ".
                        str_projectname = projobj.getString("project_name");
                        str_startdate = projobj.getString("start_date");
                        str_endingdate = projobj.getString("edit_date");

                        txt_project_tile.setText(str_projectname);
                        txt_project_date.setText(str_startdate + " - " + str_endingdate);

                        // Members are rebuilt on every successful load. Their names are joined
                        // with commas and the last comma trimmed, e.g. "A" and "B" give "A,B," and
                        // then "A,B"; no members leaves an empty string.
                        members_array = new ArrayList<>();

                        StringBuffer sbb = new StringBuffer();

                        for (int m = 0; m < jsonArray.length(); m++) {

                            Add_lead_data aObj = new Add_lead_data();
                            JSONObject nn = jsonArray.getJSONObject(m);

                            String user_id = nn.getString("user_id");
                            String name = nn.getString("name");
                            aObj.setId(user_id);
                            aObj.setName(name);
                            members_array.add(aObj);
                            sbb.append(nn.getString("name") + ",");
                        }

                        str_members = sbb.toString();
                        if (str_members.length() > 0) {
                            str_members = str_members.substring(0, str_members.length() - 1);
                        }

                        txt_project_mem.setText(str_members);

                        JSONArray jArr = projobj.getJSONArray("tasks");

                        // Tasks are appended to task_today_array, which the launcher emptied. The
                        // JSON "name" goes into setTask_name and "task_name" into
                        // setTask_taskname, and Displaylistview reads them back through the
                        // matching getters.
                        for (int i = 0; i < jArr.length(); i++) {
                            TaskTodayObject nObj = new TaskTodayObject();

                            JSONObject object = jArr.getJSONObject(i);
                            String task_id = object.getString("task_id");
                            String task_taskname = object.getString("task_name");
                            String assignto = object.getString("name");
                            String duedate = object.getString("duedate");
                            String duetime = object.getString("due_time");
                            String createdate = object.getString("task_create_date");
                            String taskstatus = object.getString("taskstatus");
                            String task_status = object.getString("status");
                            String task_type = object.getString("task_type");
                            String task_pty = object.getString("pty");

                            nObj.setTask_id(task_id);
                            nObj.setTask_taskname(task_taskname);
                            nObj.setTask_name(assignto);
                            nObj.setTask_duedate(duedate);
                            nObj.setTask_duetime(duetime);
                            nObj.setTask_createdate(createdate);
                            nObj.setTask_status(task_status);
                            nObj.setTask_taskstatus(taskstatus);
                            nObj.setTask_type(task_type);
                            nObj.setTask_pty(task_pty);

                            task_today_array.add(nObj);
                        }

                        Sessiondata.getInstance().setTask_today_objects_seesion(task_today_array);

                        // The list is drawn before the user fetch starts; the guard is already
                        // true here, so AsynAddtask can start at once.
                        Displaylistview();


                        // Users are fetched only while none are loaded, so later reloads reuse the
                        // names already held. The failure branch below does the same, so the
                        // assignee lists fill even when the project load fails.
                        if (assign_name.size() == 0) {
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynAddtask().execute();
                                }

                            } else {
                                Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }

                        }

                    } else {
                        if (assign_name.size() == 0) {
                            if (checkInternetConenction()) {
                                if (call_asyntask) {
                                    new AsynAddtask().execute();
                                }

                            } else {
                                Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }

                        }

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Completes every task of the project in one request; success reloads tasks and members.
     */
    public class AsynCompleteAll extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("id", Sessiondata.getInstance().getProject_details_id());


            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/allTaskCompleted");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((text = br.readLine()) != null) {
                        responseServer = text;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);

            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead", "" + responseServer.toString());
                JSONObject json_main;
                String status;
                String statuscode;
                String statusmsg;

                String strData = responseServer;
                try {
                    json_main = new JSONObject(strData);

                    status = json_main.getString("status");
                    statuscode = json_main.getString("statusCode");
                    statusmsg = json_main.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    if (statuscode.equalsIgnoreCase("200")) {

                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                task_today_array = new ArrayList<>();
                                members_array = new ArrayList<>();
                                new AsyncTodaylist().execute();
                            }
                        } else {
                            Toast.makeText(SubTaskActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else {

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Cancels all tasks of the project; on success the screen moves to ProjectMainActivity instead
     * of reloading.
     */
    public class Asyncancel extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("id", Sessiondata.getInstance().getProject_details_id());


            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/allTaskCancel");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((text = br.readLine()) != null) {
                        responseServer = text;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);

            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead", "" + responseServer.toString());
                JSONObject json_main;
                String status;
                String statuscode;
                String statusmsg;

                String strData = responseServer;
                try {
                    json_main = new JSONObject(strData);

                    status = json_main.getString("status");
                    statuscode = json_main.getString("statusCode");
                    statusmsg = json_main.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    if (statuscode.equalsIgnoreCase("200")) {

                        Intent i = new Intent(SubTaskActivity.this, ProjectMainActivity.class);
                        startActivity(i);

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else {

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Deletes the whole project; on success the screen moves to ProjectMainActivity, since nothing
     * remains to show here.
     */
    public class Asyndelete extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Create data variable for sent values to server

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("tokenId", Sessiondata.getInstance().getUser_token());
            dataToSend.put("id", Sessiondata.getInstance().getProject_details_id());


            String text = "";

            // Send data
            HttpURLConnection conn = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(API_CONSTANT.URL + "/Rest/projectDelete");
                // Send POST data request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(dataToSend));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((text = br.readLine()) != null) {
                        responseServer = text;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ste) {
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);

            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {

                Log.d("Lead", "" + responseServer.toString());
                JSONObject json_main;
                String status;
                String statuscode;
                String statusmsg;

                String strData = responseServer;
                try {
                    json_main = new JSONObject(strData);

                    status = json_main.getString("status");
                    statuscode = json_main.getString("statusCode");
                    statusmsg = json_main.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());


                    if (statuscode.equalsIgnoreCase("200")) {

                        Intent i = new Intent(SubTaskActivity.this, ProjectMainActivity.class);
                        startActivity(i);

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                    } else {

                        Toast.makeText(SubTaskActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubTaskActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
