/*
 * Shows one task loaded from a server and lets the user edit its title, due date, contact, note
 * and priority, sending each change back, or delete the task. The task id comes from the
 * Sessiondata singleton and the token from the "loginPrefs_status" preferences, and both go into
 * every form-encoded POST. onCreate starts Asyndetailsytask, whose reply fills the fields and then
 * calls check() to show or lock parts of the screen. The title and note dialogs, the date pick,
 * the contact pick and the priority tap all go through Call_Save_Method, which copies the editors
 * into str_* members and starts AsynSavetask; that task reads those members on its background
 * thread. The call_asyntask flag lets only one of the three tasks start at a time, and each one
 * shows a non-cancelable spinner while it runs.
 */
package com.brilenix.application.calender;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailsPageCalender  extends AppCompatActivity {
    LinearLayout layout_completedon,login_btn_layout, layout_back, layout_priority,layout_phone,layout_more,layout_another;
    TextView txt_head,txt_date,txt_user;
    ProgressBar progress_bar_id;
    EditText edt_task, edt_date, edt_contact, edt_note, edt_phno,edt_completed_date,edt_completed_time;
    ImageView img_priority,img_close,img_arrow,img_delete,img_save;
    /**
     * Starts at the moment the screen is created and keeps the last picked day, so the picker
     * reopens on that day. The picker only ever changes year, month and day.
     */
    Calendar dateTime = Calendar.getInstance();
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    /**
     * Cleared in each task's onPreExecute and set back in its onPostExecute. execute() runs
     * onPreExecute at once on the main thread, so a second tap while a request runs sees false and
     * is dropped, not queued.
     */
    Boolean call_asyntask = true;
    /**
     * add_priority is sent as "pty" and holds "High" or "Normal", kept in step with
     * layout_priority's tag and icon. TASK_STATUS equal to "Completed", case ignored, makes
     * check() lock the screen.
     */
    String USERID,add_priority = "Normal", add_date,TASK_STATUS = "";
    /**
     * Shared by the save and delete tasks. Each writes its reply here, and each onPostExecute
     * reads this field rather than its result argument. An empty string means no usable reply.
     */
    String responseServer = "";
    /**
     * str_contactno is the phone sent as task_contact_phone. It is filled from the details reply
     * or from a picked contact, and check() copies it into edt_phno.
     */
    String str_task_id = "",str_phno = "",str_prt = "",str_des = "", Add_taskname,str_taskname = "",str_date = "",str_contactname = "",str_notes = "",str_associateto = "",str_contactno = "",completed_date = "",completed_time = "";
    /**
     * Replaced in each task's onPreExecute and dismissed in its onPostExecute. Because
     * call_asyntask keeps one task at a time, the field refers to the running task's spinner.
     */
    ProgressDialog progressBarDialog;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;
    /**
     * project_owner_id and user_designation come from the details reply and feed check_user().
     * responseServer_info holds the details reply, apart from responseServer.
     */
    String project_owner_id = "",user_designation = "",responseServer_info = "";
    /**
     * Shared by the title and note editors. Each tap builds a new dialog and stores it here so
     * that its buttons can dismiss it.
     */
    Dialog task_name_dialog = null;
    String Token_ID = "",User_Designation="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_details_page);

        // Mode 0 is MODE_PRIVATE. Missing keys give empty strings, so a user with no stored token
        // still sends an empty tokenId.
        loginstatus = getSharedPreferences("loginPrefs_status", 0);
        loginstatus_editor = loginstatus.edit();
        USERID = loginstatus.getString("userid", "");
        Token_ID = loginstatus.getString("token", "");
        User_Designation = loginstatus.getString("user_designation", "");
        edt_contact = (EditText) findViewById(R.id.edt_contact);
        edt_task = (EditText) findViewById(R.id.edt_task);
        edt_date = (EditText) findViewById(R.id.edt_date);
        edt_note = (EditText) findViewById(R.id.edt_note);
        edt_phno = (EditText) findViewById(R.id.edt_phno);
        edt_completed_date = (EditText) findViewById(R.id.edt_completed_date);
        edt_completed_time = (EditText) findViewById(R.id.edt_completed_time);
        layout_completedon = (LinearLayout) findViewById(R.id.layout_completedon);
        layout_another = (LinearLayout) findViewById(R.id.layout_another);
        layout_priority = (LinearLayout) findViewById(R.id.layout_priority);
        layout_phone = (LinearLayout) findViewById(R.id.layout_phone);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_priority = (ImageView) findViewById(R.id.img_priority);
        txt_head = (TextView) findViewById(R.id.txt_head);
        progress_bar_id = (ProgressBar) findViewById(R.id.progress_bar_id);
        img_arrow = (ImageView) findViewById(R.id.img_arrow);
        txt_user = (TextView) findViewById(R.id.txt_user);
        txt_date = (TextView) findViewById(R.id.txt_date);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_save = (ImageView) findViewById(R.id.img_save);
        // Replaced by the task name once the details reply arrives.
        txt_head.setText("Task Details");

        // Editing starts enabled. check() turns these off once the details reply says the task is
        // completed.
        edt_task.setEnabled(true);
        edt_date.setEnabled(true);
        edt_contact.setEnabled(true);
        edt_note.setEnabled(true);
        layout_priority.setEnabled(true);


        // The details request runs only with a network. Without one, the fields stay empty and a
        // toast is shown.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new Asyndetailsytask().execute();
            }
        } else {
            android.widget.Toast.makeText(TaskDetailsPageCalender.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // On API 23 and above, contacts need a runtime permission, so checkPermission() decides
        // whether to ask first or open the picker. Older versions go straight to the picker.
        edt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23)
                    checkPermission();
                else
                    open_contact();
            }
        });

        // Same steps as Call_Save_Method: it copies the fields, sets associate_to by whether a
        // contact name is present, then saves unless the title is empty or there is no network.
        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_taskname = edt_task.getText().toString();
                str_date = edt_date.getText().toString();
                str_contactname = edt_contact.getText().toString();
                str_notes = edt_note.getText().toString();
                if (str_contactname.isEmpty()){
                    str_associateto = "task";
                }else{
                    str_associateto = "contact";
                }
                if (str_taskname.equalsIgnoreCase("")) {
                    android.widget.Toast.makeText(TaskDetailsPageCalender.this, "Please enter the title !",
                            Toast.LENGTH_LONG).show();
                } else {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynSavetask().execute();
                        }
                    } else {
                        android.widget.Toast.makeText(TaskDetailsPageCalender.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        // Tapping the title opens an edit dialog seeded with the current text. OK writes the text
        // back and saves at once; Cancel leaves the field as it was.
        edt_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String email_val = edt_task.getText().toString();
                task_name_dialog = new Dialog(TaskDetailsPageCalender.this);
                task_name_dialog.setCanceledOnTouchOutside(true);
                task_name_dialog.setCancelable(false);
                task_name_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                task_name_dialog.setContentView(R.layout.add_friend_dialog); // my custom layout

                TextView txt_cancel = (TextView) task_name_dialog.findViewById(R.id.txt_cancel);
                TextView txt_head = (TextView) task_name_dialog.findViewById(R.id.txt_head);
                TextView txt_ok = (TextView) task_name_dialog.findViewById(R.id.txt_ok);
                final TextView txt_email_not = (TextView) task_name_dialog.findViewById(R.id.txt_email_not);
                final EditText edt_email = (EditText) task_name_dialog.findViewById(R.id.edt_email);
                txt_email_not.setVisibility(View.INVISIBLE);
                txt_head.setText("Task name");
                txt_email_not.setText("Task not found");
                edt_email.setText(email_val);
                // Puts the cursor after the last character so that typing appends.
                edt_email.setSelection(edt_email.getText().toString().length());
                // Any keystroke hides the warning that OK shows for blank input.
                edt_email.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        txt_email_not.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                txt_cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        task_name_dialog.dismiss();
                    }
                });

                // The emptiness check trims, so a title of only spaces shows the warning. For
                // other input, the untrimmed text is what gets stored and sent.
                txt_ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String email_val = edt_email.getText().toString();
                        if (email_val.trim().isEmpty()) {
                            txt_email_not.setVisibility(View.VISIBLE);
                        } else {
                            getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            task_name_dialog.dismiss();
                            edt_task.setText(email_val);
                            // Call_Save_Method reads edt_task, so the text must be set before this
                            // call.
                            Call_Save_Method();
                        }
                    }
                });
                // Keeps the keyboard shown while the dialog is open.
                task_name_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                task_name_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
                task_name_dialog.show();
            }
        });
        // Uses the same dialog layout as the title editor, relabelled for the note. OK writes into
        // edt_note and saves at once.
        edt_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String email_val = edt_note.getText().toString();
                task_name_dialog = new Dialog(TaskDetailsPageCalender.this);
                task_name_dialog.setCanceledOnTouchOutside(true);
                task_name_dialog.setCancelable(false);
                task_name_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                task_name_dialog.setContentView(R.layout.add_friend_dialog); // my custom layout

                TextView txt_cancel = (TextView) task_name_dialog.findViewById(R.id.txt_cancel);
                TextView txt_head = (TextView) task_name_dialog.findViewById(R.id.txt_head);
                TextView txt_ok = (TextView) task_name_dialog.findViewById(R.id.txt_ok);
                final TextView txt_email_not = (TextView) task_name_dialog.findViewById(R.id.txt_email_not);
                final EditText edt_email = (EditText) task_name_dialog.findViewById(R.id.edt_email);
                txt_email_not.setVisibility(View.INVISIBLE);
                txt_head.setText("Add Note");
                txt_email_not.setText("Note not found");
                edt_email.setText(email_val);
                edt_email.setSelection(edt_email.getText().toString().length());
                edt_email.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        txt_email_not.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                txt_cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        task_name_dialog.dismiss();
                    }
                });
                txt_ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String email_val = edt_email.getText().toString();
                        if (email_val.trim().isEmpty()) {
                            txt_email_not.setVisibility(View.VISIBLE);
                        } else {
                            getCurrentFocus();

                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            task_name_dialog.dismiss();
                            edt_note.setText(email_val);
                            // Must follow setText because the save reads edt_note.
                            Call_Save_Method();
                        }
                    }
                });
                task_name_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                task_name_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
                task_name_dialog.show();
            }
        });

        // The close icon and the back row both end the screen without sending anything.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        finish();
            }
        });
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        finish();
            }
        });
        // Opens the dialer with the shown number filled in. ACTION_DIAL does not place the call
        // itself.
        edt_phno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+edt_phno.getText().toString()));
                startActivity(intent);
            }
        });
        // The date field opens a picker instead of taking typed text.
        edt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                       updateDate();
            }
        });

        // Toggles priority by the view's tag: "normal" becomes "high" and any other tag becomes
        // "normal". The icon, tag and add_priority change together, and the change is saved at
        // once.
        layout_priority.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (layout_priority.getTag().equals("normal")) {
                    img_priority.setImageResource(R.mipmap.check_high);
                    layout_priority.setTag("high");
                    add_priority = "High";
                    Call_Save_Method();
                } else {
                    img_priority.setImageResource(R.mipmap.check_nor);
                    layout_priority.setTag("normal");
                    add_priority = "Normal";
                    Call_Save_Method();
                }
            }
        });

        // Asks for confirmation. YES sends the delete request when online, and the screen closes
        // only if the server answers 200.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(TaskDetailsPageCalender.this);
                alertDialog.setTitle("Delete");
                alertDialog.setMessage("Are you sure you want to delete ?");

                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkInternetConenction()) {
                            if (call_asyntask)
                                new AsynAddoppo_delete().execute();
                        } else {
                            android.widget.Toast.makeText(TaskDetailsPageCalender.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        dialog.cancel();
                    }
                });
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog1 = alertDialog.create();
                alertDialog1.show();
            }
        });


        // setOnClickListener keeps a single listener, so this one, which does the same as the one
        // above, is the one that runs.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(TaskDetailsPageCalender.this);
                alertDialog.setTitle("Delete");
                alertDialog.setMessage("Are you sure you want to delete ?");

                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkInternetConenction()) {
                            if (call_asyntask)
                                new AsynAddoppo_delete().execute();
                        } else {
                            android.widget.Toast.makeText(TaskDetailsPageCalender.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        dialog.cancel();
                    }
                });
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog1 = alertDialog.create();
                alertDialog1.show();
            }
        });


    }
    /**
     * Opens a date picker on the day held in dateTime. It blocks days before the current moment,
     * so only today or later can be chosen.
     */
    private void updateDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme1,dateSetListener,
                // Pass dateTime that we have taken by-default (Today:
                // current date)
                dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("");
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Stores the picked day in dateTime and writes it as a three-letter US month, two-digit day
     * and four-digit year. It then saves at once, and that text is what goes out as due_date.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat date_format = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            edt_date.setText(date_format.format(dateTime.getTime()));
            Call_Save_Method();
        }
    };

    /**
     * Each check returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum is 0 only
     * when both are granted. One denial gives -1 and two give -2; either case leads to a request
     * instead of the picker.
     */
    @SuppressLint("NewApi")
    private void checkPermission() {
        int contact_read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int contact_write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        if (contact_read + contact_write != PackageManager.PERMISSION_GRANTED) {
            // If the user has denied before, a snackbar explains and its ENABLE action repeats the
            // request; otherwise the system prompt is shown directly. Either way the answer
            // arrives in onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_CONTACTS) || ActivityCompat.shouldShowRequestPermissionRationale
                    (this, Manifest.permission.WRITE_CONTACTS)) {
                android.support.design.widget.Snackbar snackbar = android.support.design.widget.Snackbar.make(findViewById(android.R.id.content),
                        "Please Grant Permissions to upload troubleshoot",
                        android.support.design.widget.Snackbar.LENGTH_INDEFINITE).setActionTextColor(getResources().getColor(R.color.white))
                        .setAction("ENABLE",
                                new View.OnClickListener() {
                                    @Override
                                    @SuppressLint("NewApi")
                                    public void onClick(View v) {
                                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                                                PERMISSIONS_MULTIPLE_REQUEST);
                                    }
                                });
                View sbView = snackbar.getView();
               sbView.setBackgroundColor(getResources().getColor(R.color.faraday_colour_light));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }else
            {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS},
                        PERMISSIONS_MULTIPLE_REQUEST);
            }
        }else{
            open_contact();
        }
    }

    /**
     * Results come in the order asked: READ_CONTACTS at index 0 and WRITE_CONTACTS at index 1. The
     * picker opens only if both are granted; otherwise the same snackbar offers to ask again. An
     * empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_MULTIPLE_REQUEST:
                if (grantResults.length > 0){
                    boolean contact_porisread = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean contact_porisreadandwrite = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (contact_porisreadandwrite && contact_porisread) {
                        open_contact();
                    }else{
                        android.support.design.widget.Snackbar snackbar = android.support.design.widget.Snackbar.make(findViewById(android.R.id.content),
                                "Please Grant Permissions to upload troubleshoot",
                                android.support.design.widget.Snackbar.LENGTH_INDEFINITE).setActionTextColor(getResources().getColor(R.color.white))
                                .setAction("ENABLE",
                                        new View.OnClickListener() {
                                            @Override
                                            @SuppressLint("NewApi")
                                            public void onClick(View v) {
                                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                                                        PERMISSIONS_MULTIPLE_REQUEST);
                                            }
                                        });
                        View sbView = snackbar.getView();
                       sbView.setBackgroundColor(getResources().getColor(R.color.faraday_colour_light));
                        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackbar.show();
                    }
                }
                break;
        }
    }

    /**
     * onActivityResult treats every OK result as a contact pick, whatever the request code.
     */
    private void open_contact() {
        Intent in = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(in, 1);
    }

    /**
     * Reads the picked contact's name and id from the first row of the returned URI, then looks up
     * its phones and emails by that id. A result other than OK returns without changes.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver reslovo = null;
            String cur_name = "",cur_no = "",cur_email = "";
            Uri uri = data.getData();
            reslovo = getContentResolver();
            Cursor cur = reslovo.query(uri, null, null, null, null);
            if(cur.moveToFirst())
            {
                cur_name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String id_no = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                // Only the text "1" maps to "true"; any other value gives false, and the phone
                // query is skipped.
                Boolean har_no = Boolean.parseBoolean(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1") ? "true" : "false");
                if (har_no) {
                    Cursor cur_phno = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id_no, null, null);
                    // Each row overwrites cur_no, so a contact with several numbers ends with the
                    // last one the query returns.
                    while (cur_phno.moveToNext())
                    {
                        cur_no = cur_phno.getString(cur_phno.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    cur_phno.close();
                }
                Cursor curEmail = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id_no,null,null);
                // The email is likewise the last row's value, and it is only logged, not shown or
                // sent.
                while (curEmail.moveToNext()) {
                    cur_email = curEmail.getString(curEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                }
                curEmail.close();
                edt_contact.setText(cur_name);
                edt_phno.setText(cur_no);
                // The save request sends str_contactno as task_contact_phone; the phone edit box
                // itself is not read on save.
                str_contactno = cur_no ;
                edt_contact.setSelection(edt_contact.getText().toString().length());
                Log.d("curs",cur_name + " num" + cur_no + " mail" + cur_email);
                // Saves straight away so that the contact link is stored without pressing save.
                Call_Save_Method();
            }
            cur.close();
        }
    }

    /**
     * True only when an active network exists and reports connected. It does not prove the server
     * is reachable, so requests can still fail and end as an empty reply.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the POST body by percent-encoding each key and value as UTF-8 and joining the pairs
     * with &. For example, {tokenId="a b", id="7"} gives tokenId=a+b&id=7 or id=7&tokenId=a+b,
     * because HashMap iteration order is not insertion order.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns "yes" when the designation from the details reply is Admin, case ignored, or when
     * the stored user id equals the task's project_owner_id; otherwise "no". Before the details
     * reply both compared fields are empty, so an empty USERID also yields "yes".
     */
    public String check_user()
    {
        String user_check = "yes";
        if (user_designation.equalsIgnoreCase("Admin"))
             user_check = "yes";
        else
        {
            if (USERID.equalsIgnoreCase(project_owner_id))
                user_check = "yes";
            else
                user_check =  "no";
        }
        return user_check;
    }
    /**
     * Applies the details reply to the layout. The phone row shows only when there is a contact
     * name, and the completed-on row only when a completion date came back. A completed task hides
     * delete and save and disables every editor, and nothing here enables them again.
     */
    public void check()
    {
        if (edt_contact.getText().toString().isEmpty())
            layout_phone.setVisibility(View.GONE);
        else{
            edt_phno.setText(str_contactno);
            layout_phone.setVisibility(View.VISIBLE);
        }

        // The check treats both the text "null" and an empty string as no completion date.
        if (!completed_date.equalsIgnoreCase("null") && !completed_date.equalsIgnoreCase(""))
        {
            layout_completedon.setVisibility(View.VISIBLE);
            edt_completed_date.setText(completed_date);
            edt_completed_time.setText(completed_time);
        }

        if (TASK_STATUS.equalsIgnoreCase("Completed"))
        {
            img_delete.setVisibility(View.INVISIBLE);
            img_save.setVisibility(View.INVISIBLE);
            edt_task.setEnabled(false);
            edt_date.setEnabled(false);
            edt_contact.setEnabled(false);
            edt_note.setEnabled(false);
            layout_priority.setEnabled(false);
        }
    }

    /**
     * Entry point for every auto-save. It copies the editors into the str_* fields on the UI
     * thread so AsynSavetask can read them in the background, and sets associate_to to "contact"
     * when a contact name is present, else "task". An empty title or no network stops with a
     * toast, and a save already running makes the call do nothing.
     */
    public void Call_Save_Method() {
        str_taskname = edt_task.getText().toString();
        str_date = edt_date.getText().toString();
        str_contactname = edt_contact.getText().toString();
        str_notes = edt_note.getText().toString();
        if (str_contactname.isEmpty()){
            str_associateto = "task";
        }else{
            str_associateto = "contact";
        }
        if (str_taskname.equalsIgnoreCase("")) {
            android.widget.Toast.makeText(TaskDetailsPageCalender.this, "Please enter the title !",
                    Toast.LENGTH_LONG).show();
        } else {
            if (checkInternetConenction()) {
                if (call_asyntask) {
                    new AsynSavetask().execute();
                }
            } else {
                android.widget.Toast.makeText(TaskDetailsPageCalender.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the current field values to taskUpdate and shows the server's message. It reads the
     * str_* fields and add_priority as set just before execute().
     */
    public class AsynSavetask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Cleared before the spinner appears, so further taps are ignored until onPostExecute.
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(TaskDetailsPageCalender.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId",Token_ID);
            postDataParams.put("task_name",str_taskname);
            // due_date is left out when blank, so a task with no date is sent without that key
            // instead of with an empty value.
            if (!str_date.isEmpty())
                postDataParams.put("due_date", str_date);
            postDataParams.put("pty",add_priority);
            postDataParams.put("task_contact_name",str_contactname);
            postDataParams.put("task_contact_phone",str_contactno);
            postDataParams.put("associate_to",str_associateto);
            postDataParams.put("description",str_notes);
            // The task id comes from the session, not from str_task_id set by the details reply.
            postDataParams.put("task_id", Sessiondata.getInstance().getTask_details_id());
            String serverUrl = API_CONSTANT.URL + "/Rest/taskUpdate";

            try {
                URL url = new URL(serverUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15000 ms, that is 15 s. Exceeding either one raises an
                // exception that ends as an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                // Any status other than 200 discards the body and is treated like a failed
                // connection.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line overwrites the last, so only the final line of the body is kept
                    // and parsed as JSON.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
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
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                android.widget.Toast.makeText(TaskDetailsPageCalender.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String res = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // This reply is read with the key "statusCode". The details and delete replies
                    // use "status_code". A missing key throws JSONException, and the session's
                    // message is shown.
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("statusCode");
                    String statusmsg = jsonObject.getString("statusMessage");
                    Log.d("status", "" +status.toString());
                    Log.d("statuscode","" + statuscode.toString());
                    Log.d("statusmsg", ""+statusmsg.toString());
                    // Both branches show statusMessage, so a non-200 code is reported only through
                    // the server's own text.
                    if (statuscode.equalsIgnoreCase("200")) {
                        android.widget.Toast.makeText(TaskDetailsPageCalender.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        android.widget.Toast.makeText(TaskDetailsPageCalender.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TaskDetailsPageCalender.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Loads the session's task from taskDetails and fills the screen. It writes to
     * responseServer_info, not responseServer.
     */
    public class Asyndetailsytask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(TaskDetailsPageCalender.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId",Token_ID);
            postDataParams.put("id", Sessiondata.getInstance().getTask_details_id().toString());
            String serverUrl = API_CONSTANT.URL + "/Rest/taskDetails";
            try {
                URL url = new URL(serverUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_info = line;
                    }
                    br.close();
                } else {
                    responseServer_info = "";
                }
                conn.disconnect();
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
            progressBarDialog.dismiss();
            // An empty reply shows the session's message. A reply whose status_code is not 200
            // changes nothing and shows nothing.
            if (responseServer_info.equalsIgnoreCase("")) {
                android.widget.Toast.makeText(TaskDetailsPageCalender.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_info.toString());
                String res = responseServer_info;
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    String statusmsg = jsonObject.getString("statusMessage");
                    Log.d("status", "" +status.toString());
                    Log.d("statuscode","" + statuscode.toString());
                    Log.d("statusmsg", ""+statusmsg.toString());
                    if (statuscode.equalsIgnoreCase("200")) {
                        // Most fields sit under the "task" object, while project_owner_id and
                        // user_designation are read from the top level. A missing key throws and
                        // stops the fill at that point, leaving the fields set before it in place.
                        JSONObject jsonObject_other_info = jsonObject.getJSONObject("task");
                        TASK_STATUS = jsonObject_other_info.getString("taskstatus");
                        completed_date = jsonObject_other_info.getString("completed_date");
                        completed_time = jsonObject_other_info.getString("completed_time");
                        project_owner_id = jsonObject.getString("project_owner_id");
                        user_designation = jsonObject.getString("user_designation");
                        str_task_id = jsonObject_other_info.getString("task_id");
                        edt_task.setText(jsonObject_other_info.getString("task_name"));
                        txt_head.setText(jsonObject_other_info.getString("task_name"));
                        edt_task.setSelection(edt_task.getText().toString().length());

                        // A due date of "null" shows as an empty field, which then keeps due_date
                        // out of later save requests.
                        if (jsonObject_other_info.getString("due_date").toString().equalsIgnoreCase("null")) {
                            edt_date.setText("");
                        } else {
                            edt_date.setText(jsonObject_other_info.getString("due_date"));
                        }
                        edt_contact.setText(jsonObject_other_info.getString("task_contact_name"));
                        str_phno = jsonObject_other_info.getString("task_contact_phone");
                        edt_note.setText(jsonObject_other_info.getString("description"));
                        str_prt = jsonObject_other_info.getString("pty");
                        // The phone goes into str_contactno rather than straight into the editor;
                        // check() copies it into edt_phno when a contact name exists.
                        str_contactno = str_phno;
                        txt_user.setText(jsonObject_other_info.getString("create_user"));
                        txt_date.setText(jsonObject_other_info.getString("create_date"));
                        // Only "High", case ignored, selects high priority; any other value falls
                        // back to Normal. The tag set here is what the priority toggle reads.
                        if (str_prt.equalsIgnoreCase("High")) {
                            img_priority.setImageResource(R.mipmap.check_high);
                            layout_priority.setTag("high");
                            add_priority = "High";
                        } else {
                            img_priority.setImageResource(R.mipmap.check_nor);
                            layout_priority.setTag("normal");
                            add_priority = "Normal";
                        }
                         // Runs last so that it sees TASK_STATUS, completed_date and the contact
                         // name set above.
                         check();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TaskDetailsPageCalender.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Deletes the session's task, sending type "task" to the delete endpoint, and closes the
     * screen on success.
     */
    public class AsynAddoppo_delete extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(TaskDetailsPageCalender.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        /**
         * Same request pattern as the other tasks: a form POST with 15 s timeouts, keeping the
         * last line of a 200 reply and turning anything else into an empty string.
         */
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId",Token_ID);
            postDataParams.put("id", Sessiondata.getInstance().getTask_details_id());
            postDataParams.put("type","task");
            String serverUrl = API_CONSTANT.URL + "/Rest/delete";
            try {
                URL url = new URL(serverUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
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
            call_asyntask = true;
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                android.widget.Toast.makeText(TaskDetailsPageCalender.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String res = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(res);

                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    String statusmsg = jsonObject.getString("statusMessage");

                    Log.d("status", "" +status.toString());
                    Log.d("statuscode","" + statuscode.toString());
                    Log.d("statusmsg", ""+statusmsg.toString());
                    // Code 200 closes the screen and then shows the message. Code 100 and any
                    // other code only show it and leave the screen open.
                    if (statuscode.equalsIgnoreCase("200")) {
                        finish();
                        android.widget.Toast.makeText(TaskDetailsPageCalender.this, statusmsg, Toast.LENGTH_LONG).show();
                    }else if (statuscode.equalsIgnoreCase("100")) {
                        android.widget.Toast.makeText(TaskDetailsPageCalender.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        android.widget.Toast.makeText(TaskDetailsPageCalender.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TaskDetailsPageCalender.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
