/*
 * Screen for creating a task tied to a project and posting it to the REST backend. On create it
 * reads the session token from the "loginPrefs_status" preferences, stores the incoming project id
 * in the Sessiondata singleton, and starts AsynAddtask to load assignable users into two parallel
 * name and id lists. The assign field opens a dialog over those lists, the date field opens a
 * picker, and the priority row toggles Normal and High. Save posts the form through AsynSavetask,
 * which opens saved_to on a 200 status. Both tasks share the call_asyntask flag and the
 * responseServer field.
 */
package com.brilenix.application.projects;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.object.Add_lead_data;
import com.brilenix.application.object.Add_lead_users;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTaskPageProject extends AppCompatActivity {

    ImageView img_close, img_priority;
    ProgressBar progress_bar_id;
    EditText edt_task, edt_date, edt_note, edt_assignto;
    LinearLayout layout_back, layout_priority;
    Button btn_save;

    /**
     * The date picker opens on this calendar. Each pick writes the chosen year, month and day back
     * into it, so reopening the picker starts from the last chosen date rather than from today.
     */
    Calendar dateTime = Calendar.getInstance();
    ProgressDialog progressBarDialog;
    /**
     * Gate shared by both AsyncTasks. It is cleared in onPreExecute and set again in
     * onPostExecute. While a request is running, a new user-list load or a save tap is skipped
     * without any message.
     */
    Boolean call_asyntask = true;

    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;

    /**
     * Sent as the "pty" form field. It is kept in step with the icon and tag of layout_priority by
     * that row's click listener.
     */
    String add_priority = "Normal";
    /**
     * Written by whichever task runs in the background and read again in its onPostExecute. An
     * empty string means there was no usable reply: a timeout, an exception or a non-200 HTTP
     * code.
     */
    String responseServer = "";
    String str_taskname = "", str_date = "", str_notes = "";
    ArrayList<Add_lead_data> members_array = new ArrayList<>();

    Dialog assignDialog = null;
    /**
     * Parallel lists: position i in assign_name is the label shown in the assign dialog, and
     * position i in assign_id is the id posted as "assign_to". AsynAddtask replaces both lists
     * together.
     */
    List<String> assign_name = new ArrayList<>();
    List<String> assign_id = new ArrayList<>();
    /**
     * add_assigntoid stays "" until a member is picked from the assign dialog. AssignID holds the
     * session "name" preference, which is only shown as the initial assign text.
     */
    String add_assigntoid = "", userID = "", AssignID = "", Token_ID = "", User_Designation = "", Completed_status = "", navigate = "";
    String Add_taskname, add_date;
    /**
     * What a saved task is associated to, and the screen opened after the save. AddTaskPage sets
     * "task" and the dashboard.
     */
    protected String associate_to = "project";
    protected Class<?> saved_to = SubTaskNew.class;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_task_new);

        // The token read here is sent as "tokenId" on both requests. A missing preference yields
        // "", which is still sent.
        loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        Token_ID = loginstatus.getString("token", "");
        User_Designation = loginstatus.getString("user_designation", "");
        AssignID = loginstatus.getString("name", "");

        edt_task = (EditText) findViewById(R.id.edt_task);
        edt_date = (EditText) findViewById(R.id.edt_date);
        edt_note = (EditText) findViewById(R.id.edt_note);
        edt_assignto = (EditText) findViewById(R.id.edt_assignto);
        layout_priority = (LinearLayout) findViewById(R.id.layout_priority);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);

        img_close = (ImageView) findViewById(R.id.img_close);
        img_priority = (ImageView) findViewById(R.id.img_priority);

        btn_save = (Button) findViewById(R.id.btn_save);
        progress_bar_id = (ProgressBar) findViewById(R.id.progress_bar_id);

        // The assign field starts out showing the logged-in name, but add_assigntoid is still "".
        // A save made without picking a member therefore posts an empty "assign_to".
        edt_assignto.setText(AssignID);

        Intent p = getIntent();
        Bundle extras = p.getExtras();

        // Without extras, Completed_status and navigate stay "". The Sessiondata project id then
        // keeps whatever an earlier screen stored there.
        if (extras != null) {
            String project_id = extras.getString("project_id");
            Completed_status = extras.getString("completed");
            navigate = extras.getString("navigate");
            // The project id is kept in the singleton rather than a field. AsynSavetask reads it
            // back for "associate_id", and the extras sent to saved_to read it back too.
            Sessiondata.getInstance().setProject_details_id(project_id);
        }
        // The user list is loaded once, when the screen is created. If there is no connection at
        // that moment, the lists stay empty and the assign dialog shows no rows.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                members_array = new ArrayList<>();
                new AsynAddtask().execute();
            }
        } else {
            Toast.makeText(AddTaskPageProject.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when Save is tapped, and these values are what AsynSavetask
                // posts.
                str_taskname = edt_task.getText().toString();
                str_date = edt_date.getText().toString();
                str_notes = edt_note.getText().toString();

                // Only the title is required. An empty date leaves out "due_date", and an empty
                // note is sent as an empty "description".
                if (str_taskname.equalsIgnoreCase("")) {
                    Toast.makeText(AddTaskPageProject.this, "Please enter the title !", Toast.LENGTH_LONG).show();
                } else {
                    if (checkInternetConenction()) {
                        // If AsynAddtask is still running, call_asyntask is false and the tap does
                        // nothing.
                        if (call_asyntask) {
                            new AsynSavetask().execute();
                        }
                    } else {
                        Toast.makeText(AddTaskPageProject.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        edt_assignto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft keyboard is hidden before the dialog opens, so it does not cover the
                // member list.
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                assignto();

            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTaskPageProject.this.finish();
            }
        });

        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTaskPageProject.this.finish();
            }
        });


        edt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDate();
            }
        });

        layout_priority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag records which priority is currently shown. Any tag other than
                // "normal" is treated as High and switches back to Normal, so each tap flips
                // between the two states.
                if (layout_priority.getTag().equals("normal")) {
                    img_priority.setImageResource(R.mipmap.check_high);
                    layout_priority.setTag("high");
                    add_priority = "High";
                } else {
                    img_priority.setImageResource(R.mipmap.check_nor);
                    layout_priority.setTag("normal");
                    add_priority = "Normal";
                }
            }
        });


    }

    private void cleardata() {

    }

    @SuppressLint("NewApi")
    private void checkPermission() {
        // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
        int hasReadContactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        int hasWriteContactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);


        // Because granted is 0 and denied is -1, the sum is 0 only when both permissions are
        // granted. With one denied the sum is -1, and with both denied it is -2.
        if (hasReadContactPermission + hasWriteContactPermission == PackageManager.PERMISSION_GRANTED) {
            open_contact();
        } else {
            // When the system reports that a rationale should be shown, an indefinite snackbar is
            // displayed. The permissions are requested again only after its ENABLE action is
            // tapped.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
                // Explain why the permissions are needed before asking again
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "Please Grant Permissions to upload troubleshoot", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(getResources().getColor(R.color.white))
                        .setAction("ENABLE", new View.OnClickListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onClick(View view) {
                                requestPermissions(
                                        new String[]{
                                                Manifest.permission.READ_CONTACTS,
                                                Manifest.permission.WRITE_CONTACTS}, PERMISSIONS_MULTIPLE_REQUEST);
                            }
                        });

                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.faraday_colour_light));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            } else {
                //Request the Permission (A dialog box will then be displayed)
                requestPermissions(
                        new String[]{
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS}, PERMISSIONS_MULTIPLE_REQUEST);
            }
        }
    }


    /**
     * Request code that links requestPermissions to onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_MULTIPLE_REQUEST:
                // grantResults follows the order of the requested array: index 0 is READ_CONTACTS
                // and index 1 is WRITE_CONTACTS. The picker opens only when both entries are
                // granted.
                if (grantResults.length > 0) {
                    boolean writeExternalFile = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readExternalFile = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (readExternalFile && writeExternalFile) {
                        open_contact();
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(findViewById(android.R.id.content), "Please Grant Permissions to upload troubleshoot", Snackbar.LENGTH_INDEFINITE)
                                .setActionTextColor(getResources().getColor(R.color.white))
                                .setAction("ENABLE", new View.OnClickListener() {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void onClick(View view) {
                                        requestPermissions(
                                                new String[]{
                                                        Manifest.permission.READ_CONTACTS,
                                                        Manifest.permission.WRITE_CONTACTS}, PERMISSIONS_MULTIPLE_REQUEST);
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

    private void open_contact() {
        // Opens the system contact picker. Its result arrives in onActivityResult with request
        // code 1.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Any RESULT_OK result is handled as a contact pick, and reqCode is not consulted. The
        // returned URI points at a single contact row.
        if (resultCode == RESULT_OK) {
            // Fetch contact from URI
            Uri contactData = data.getData();
            Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
            // Row values are read only when the cursor has at least one row. With no rows, only
            // the cursor close runs.
            if (cursor.moveToFirst()) {
                // Fetch contact name from URI
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // Fetch contact id from URI
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Using contact id to fetch contact number in a separate query
                boolean hasPhone = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)
                ).equalsIgnoreCase("1") ? "true" : "false");

                if (hasPhone) {

                    // Phone numbers sit in a separate data table that is keyed by CONTACT_ID, so a
                    // second query filtered on the contact id is needed.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                    while (phones.moveToNext()) {
                        String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phones.close();

                }

                // Emails are queried the same way, by contact id. This query runs whether or not
                // the contact has a phone number.
                Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);

                while (emails.moveToNext()) {

                    String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                }
                emails.close();
            }
            cursor.close();
        }

    }


    /**
     * monthOfYear from the picker is 0-based, the same as Calendar.MONTH, so it is stored without
     * adjustment.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Displays a three-letter English month, then a two-digit day, then a four-digit year.
            // This exact text is posted as "due_date".
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            edt_date.setText(sdf.format(dateTime.getTime()));
        }
    };

    private void updateDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(AddTaskPageProject.this, R.style.DialogTheme1, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("");
        // Days before today cannot be selected, since the minimum is the current moment.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Returns true only when there is an active network that reports being connected. It says
     * nothing about whether the server itself can be reached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        NetworkInfo Info = connec.getActiveNetworkInfo();
        if (Info != null && Info.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Builds an application/x-www-form-urlencoded body. For example, {tokenId="a b", pty="High"}
     * becomes "tokenId=a+b&pty=High", in HashMap iteration order. A null value would fail inside
     * URLEncoder.encode.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }


    private void assignto() {
        // A new dialog is built on every open. Its adapter wraps the assign_name list that exists
        // at that moment.
        assignDialog = new Dialog(this);
        assignDialog.setCanceledOnTouchOutside(true);
        assignDialog.setCancelable(true);
        assignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        assignDialog.setContentView(R.layout.task_assignto);
        ListView lv = (ListView) assignDialog.findViewById(R.id.reassign_list);
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, assign_name));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                assignDialog.dismiss();
                // The tapped position indexes both parallel lists. The id goes into the request,
                // and the name is only displayed.
                add_assigntoid = assign_id.get(position);
                edt_assignto.setText(assign_name.get(position));
            }
        });
        assignDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        assignDialog.show();
    }


    /**
     * Posts the token to /Rest/userList. It fills assign_name and assign_id from the "users" array
     * in the reply.
     */
    public class AsynAddtask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks saves and further user-list loads until onPostExecute runs.
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("tokenId", Token_ID);
                URL url = new URL(API_CONSTANT.URL + "/Rest/userList");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // A connect or read that takes longer than 15000 ms (15 s) throws. The catch
                // blocks below turn that into an empty reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body must be written and the stream closed before getResponseCode, which
                // sends the request and waits for the status.
                writer.write(getPostDataString(postData));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line read overwrites the previous one, so responseServer ends up
                    // holding the last line of the body. The JSON parse below reads that string.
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
            // Re-opened before the reply is examined, so later taps work whether this request
            // succeeded or not.
            call_asyntask = true;

            // An empty reply shows the generic message taken from Sessiondata instead of any
            // server text.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(AddTaskPageProject.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String res = responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(res);
                    String str_status = jsonObj.getString("status");
                    // This endpoint reports its code under "status_code". A missing "status" or
                    // "status_code" key throws JSONException, which is handled by the catch below.
                    String str_statuscode = jsonObj.getString("status_code");

                    Log.d("status", "" + str_status.toString());
                    Log.d("statuscode", "" + str_statuscode.toString());

                    // The "users" array is read only on a "200" code. For any other code the lists
                    // are left as they were, and no message is shown.
                    if (str_statuscode.equalsIgnoreCase("200")) {
                        ArrayList<Add_lead_users> members_array_sub = new ArrayList<Add_lead_users>();
                        JSONArray members = jsonObj.getJSONArray("users");
                        for (int j = 0; j < members.length(); j++) {
                            Add_lead_users subtask = new Add_lead_users();
                            JSONObject c = members.getJSONObject(j);
                            String subtask_userid = c.getString("id");
                            String subtask_name = c.getString("name");

                            subtask.setUser_id(subtask_userid);
                            subtask.setUser_name(subtask_name);
                            members_array_sub.add(subtask);
                        }
                        // An empty "users" array keeps the previous lists. Otherwise both lists
                        // are rebuilt together, so the same index refers to the same member in
                        // each.
                        if (members_array_sub.size() != 0) {
                            assign_name = new ArrayList<String>();
                            assign_id = new ArrayList<String>();
                            for (int assi = 0; assi < members_array_sub.size(); assi++) {
                                assign_name.add(members_array_sub.get(assi).getUser_name());
                                assign_id.add(members_array_sub.get(assi).getUser_id());
                            }
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddTaskPageProject.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Posts the form to /Rest/taskSubmit. While it runs, a non-cancelable spinner blocks the
     * screen.
     */
    public class AsynSavetask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            call_asyntask = false;
            // setCancelable(false) keeps the spinner up until onPostExecute dismisses it, whatever
            // the outcome.
            progressBarDialog = new ProgressDialog(AddTaskPageProject.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("tokenId", Token_ID);
                postData.put("task_name", str_taskname);
                // "due_date" is sent only when a date was chosen. A task without a date therefore
                // has no due_date key at all.
                if (!str_date.isEmpty()) {
                    postData.put("due_date", str_date);
                }
                postData.put("assign_to", add_assigntoid);
                postData.put("pty", add_priority);
                // associate_to and associate_id tell the server what owns the task. A subclass can
                // change associate_to.
                postData.put("associate_to", associate_to);
                postData.put("description", str_notes);
                // The id comes from the Sessiondata singleton set in onCreate. If no project id
                // was ever stored there, the value is null, and getPostDataString fails while
                // encoding it.
                postData.put("associate_id", Sessiondata.getInstance().getProject_details_id());

                URL url = new URL(API_CONSTANT.URL + "/Rest/taskSubmit");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postData));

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
            // Dismissed before the reply is inspected, so the spinner goes away on success, on a
            // server error and on a parse error alike.
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(AddTaskPageProject.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String res = responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(res);
                    String str_status = jsonObj.getString("status");
                    // This endpoint uses the key "statusCode", not the "status_code" key read by
                    // the user-list reply.
                    String str_statuscode = jsonObj.getString("statusCode");
                    String str_msg = jsonObj.getString("statusMessage");

                    Log.d("status", "" + str_status.toString());
                    Log.d("statuscode", "" + str_statuscode.toString());
                    Log.d("statusmsg", "" + str_msg.toString());

                    // On success saved_to (SubTaskNew for a project) gets the same extras this
                    // screen received. This activity is not finished, so it stays on the back stack.
                    if (str_statuscode.equalsIgnoreCase("200")) {
                        Intent info = new Intent(AddTaskPageProject.this, saved_to);
                        info.putExtra("project_id", Sessiondata.getInstance().getProject_details_id());
                        info.putExtra("completed", Completed_status);
                        info.putExtra("navigate", navigate);
                        startActivity(info);
                        // The server's "statusMessage" is shown both on success and on failure.
                        Toast.makeText(AddTaskPageProject.this, str_msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AddTaskPageProject.this, str_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (final JSONException e) {
                    // A reply that is not valid JSON, or that lacks one of the three keys, shows
                    // the generic Sessiondata message.
                    e.printStackTrace();
                    Toast.makeText(AddTaskPageProject.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
