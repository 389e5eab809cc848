/*
 * Shows a form for editing an existing project and sends the edited name, dates, notification
 * flag, team, owner and member ids back to the server. On start it reads the saved token, stores
 * the project id from the launching intent in the Sessiondata singleton and runs three chained
 * background requests: team list, then project details, then user list, each started from the
 * previous task's onPostExecute. The loaders fill shared fields (team_names, members_array, the
 * parallel assign_id/assign_name lists, str_share_id, Team_ID, project_owner_id) that the owner,
 * member and team pickers then change. Saving checks the required fields, posts everything to the
 * update endpoint and, on status "200", opens SubTaskNew with the project id and the pass-through
 * extras. Member ids travel as one string joined with "//".
 */
package com.brilenix.application.projects;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.Toast;

import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.object.Add_lead_data;
import com.brilenix.application.object.Add_lead_users;
import com.brilenix.application.object.Team_Select;
import com.brilenix.application.others.NonScrollListView;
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

public class editprojectPage extends AppCompatActivity
{
    LinearLayout layout_members,layout_back,layout_priority;
    TextView end_date,start_date;
    /**
     * One Calendar serves both date pickers, so picking a start date also moves the day the end
     * picker opens on, and the other way round.
     */
    Calendar dateTime = Calendar.getInstance();
    Button btn_save;
    EditText edt_task,edt_addmember,edt_assignto,edt_team;
    ProgressBar progress_bar_id;
    ProgressDialog progressBarDialog;
    /**
     * Captured from the form when save is tapped and read by Asynadd_project's background thread;
     * they are not refreshed while that request runs.
     */
    String str_starttime,str_endtime, str_projectname;
    /**
     * Written by Asynlist, Asynadd_project and AsynAddtask. Each task overwrites it with the last
     * line of the reply body, and the empty string marks any failure.
     */
    String responseServer= "",str_share_name;
    Dialog shareDialog = null;
    /**
     * assign_name and assign_id are parallel lists: index i in either list refers to the same
     * user. Both are filled by AsynAddtask, and each picker maps a row position back to an id
     * through them.
     */
    List<String> assign_name = new ArrayList<>();
    /**
     * Selected member ids joined with "//" (for example "7//9"). Set by the details load and by
     * either member picker, and sent as "user_id" on save.
     */
    String str_share_id = "";
    List<String> assign_id = new ArrayList<>();
    /**
     * The current member selection. Both member pickers use it to pre-check rows, and their
     * confirm buttons replace it.
     */
    ArrayList<Add_lead_data> members_array=new ArrayList<>();
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    ArrayList<String> share_id,share_name;
    CheckBox img_checkbox;
    /**
     * Kept apart from responseServer so the details reply cannot be overwritten by the other tasks
     * that write responseServer.
     */
    String responseServer_today="";
    TextView txt_head;
    ImageView img_close;
    Dialog assignDialog = null;
    String add_assigntoid="";
    /**
     * Set from the details reply, replaced when a row is picked in assignto(), and sent as
     * "project_owner_id". AsynAddtask uses it to look up the matching display name.
     */
    String project_owner_id="",project_owner_name="";
    int pos_n=0;
    BottomSheetDialog dialog_team;
    NonScrollListView count_list,addmember_count_list;
    /**
     * Teams parsed by Asynlist. AsyncTodaylist marks the project's team as enabled, and a team tap
     * in the adapter replaces the whole list.
     */
    ArrayList<Team_Select> team_names= new ArrayList<>();
    Filter_user_Adapter filter_user_adapter;
    /**
     * Team_ID and Team_NAME hold the chosen team. They come from the details reply and from a tap
     * in Filter_user_Adapter, and Team_ID is sent on save.
     */
    String Team_ID="",Team_NAME="",Token_ID="",User_Designation="";
    /**
     * notification mirrors the server's flag, and notification_enabled is the "1"/"0" value built
     * from the checkbox at save time.
     */
    String notification ="",notification_enabled = "";
    /**
     * Completed_status and navigate are copied from the incoming extras and passed unchanged to
     * SubTaskNew after a successful save.
     */
    String Completed_status = "";
    String navigate = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout is shared with the add-project screen, which is why the heading text is
        // replaced further down.
        setContentView(R.layout.add_project_page);

        // The token saved under "token" authenticates the team-list, details and update requests.
        // If nothing is saved, the empty string is sent.
        loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        Token_ID = loginstatus.getString("token","");
        User_Designation = loginstatus.getString("user_designation","");

        edt_addmember = (EditText)findViewById(R.id.edt_addmember);
        edt_task = (EditText)findViewById(R.id.edt_task);
        end_date=(TextView)findViewById(R.id.end_date);
        start_date=(TextView)findViewById(R.id.start_date);
        btn_save=(Button)findViewById(R.id.btn_save);
        progress_bar_id=(ProgressBar)findViewById(R.id.progress_bar_id);
        layout_back=(LinearLayout)findViewById(R.id.layout_back);
        layout_members=(LinearLayout)findViewById(R.id.layout_members);
        img_close=(ImageView)findViewById(R.id.img_close);
        txt_head=(TextView)findViewById(R.id.txt_head);
        edt_assignto=(EditText)findViewById(R.id.edt_assignto);
        edt_team=(EditText)findViewById(R.id.edt_team);
        img_checkbox=(CheckBox)findViewById(R.id.img_checkbox);
        layout_priority=(LinearLayout)findViewById(R.id.layout_priority);
        // The members row is shown from the start because an existing project already has members
        // to display.
        layout_members.setVisibility(View.VISIBLE);



        end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                updateDate1();
            }
        });

        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
              finish();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
              finish();
            }
        });



        start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               updateDate();
            }
        });

        txt_head.setText("Edit Project");




        // The project id is placed in Sessiondata instead of a field. The details and update
        // requests and the SubTaskNew intent all read it from there. Without extras nothing is
        // stored, so those calls use whatever the session object already returns.
        Bundle bun = getIntent().getExtras();

        if (bun != null)
        {
            String project_id = bun.getString("project_id");
            Completed_status = bun.getString("completed");
            navigate = bun.getString("navigate");
            Sessiondata.getInstance().setProject_details_id(project_id);
        }

        // A tap anywhere on the priority row flips the checkbox, so the whole row works as its
        // toggle. The value is only read when save is tapped.
        layout_priority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(img_checkbox.isChecked())
                {
                    img_checkbox.setChecked(false);
                }
                else
                {
                    img_checkbox.setChecked(true);
                }

            }
        });

        edt_addmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                sharewith_members();
            }
        });

        edt_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                DialogView1();
            }
        });
        // Builds the notification flag, reads the three text fields and sends the update only when
        // all are non-empty and a network is up.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               if (img_checkbox.isChecked())
               {
                    notification_enabled = "1";
               }
               else
               {
                   notification_enabled = "0";
               }

                str_projectname=edt_task.getText().toString();
                str_starttime=start_date.getText().toString();
                str_endtime=end_date.getText().toString();

                // The checks run in order and the first empty field shows its toast, so at most
                // one message appears and no request starts.
                if(str_projectname.isEmpty())
                {
                    Toast.makeText(editprojectPage.this,"Please enter the project name",Toast.LENGTH_LONG).show();
                }
                else if(str_starttime.isEmpty())
                {
                    Toast.makeText(editprojectPage.this,"Please enter the start date",Toast.LENGTH_LONG).show();
                }
                else if(str_endtime.isEmpty())
                {
                    Toast.makeText(editprojectPage.this,"Please enter the end date",Toast.LENGTH_LONG).show();
                }
                else
                {
                    // With no active network only a toast is shown, and the form keeps its values
                    // for another try.
                    if (checkInternetConenction())
                    {

                        new Asynadd_project().execute();
                    }
                    else {

                        Toast.makeText(editprojectPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        // Starts the load chain: Asynlist, then AsyncTodaylist, then AsynAddtask. Without a
        // network nothing loads and no spinner opens, so the form keeps its layout defaults.
        if (checkInternetConenction())
        {

            new Asynlist().execute();
        }
        else {

            Toast.makeText(editprojectPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }



        edt_assignto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // The keyboard is hidden first so it does not cover the owner dialog.
                // getCurrentFocus can be null when no view has focus, hence the check.
                View view = getCurrentFocus();
                if (view != null)
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                assignto();
            }
        });
    }




    /**
     * Opens a single-choice dialog listing assign_name. Picking row i sets project_owner_id to
     * assign_id[i] and shows the name. Before AsynAddtask finishes, the list is empty.
     */
    private void assignto()
    {
        assignDialog = new Dialog(editprojectPage.this);
        assignDialog.setCanceledOnTouchOutside(true);
        assignDialog.setCancelable(true);
        assignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        assignDialog.setContentView(R.layout.task_assignto);
        ListView projectlist = (ListView) assignDialog.findViewById(R.id.reassign_list);
        // The adapter wraps the list object held at this moment. AsynAddtask swaps in new lists,
        // so a dialog opened after the load shows the new users.
        projectlist.setAdapter(new ArrayAdapter<String>(editprojectPage.this,android.R.layout.simple_list_item_1,assign_name));
        projectlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                assignDialog.dismiss();
                project_owner_id = assign_id.get(position);
                edt_assignto.setText(assign_name.get(position));
            }
        });

        assignDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        assignDialog.show();
    }



    /**
     * Opens a modal multi-choice dialog that cannot be dismissed by tapping outside. It pre-checks
     * the current members, and OK rebuilds the member id string and the names shown in the field.
     */
    private void sharewith_members()
    {
        shareDialog = new Dialog(editprojectPage.this);
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.setCancelable(false);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.dialog_share);
        Button btn_cancel = (Button)shareDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button)shareDialog.findViewById(R.id.btn_ok);
        final ListView reshare =(ListView)shareDialog.findViewById(R.id.reassign_list);
        reshare.setAdapter(new ArrayAdapter<String>(editprojectPage.this,android.R.layout.simple_list_item_multiple_choice,assign_name));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                shareDialog.dismiss();
            }
        });

        // Checks each current member's row by matching ids case-insensitively and stops at the
        // first match. A member whose id is missing from assign_id stays unchecked and is dropped
        // when OK is pressed.
        if(members_array.size()!=0)
        {

            for(int i=0;i<members_array.size();i++)
            {
                for(int j=0;j<assign_id.size();j++)
                {
                    if(members_array.get(i).getId().equalsIgnoreCase(assign_id.get(j).toString()))
                    {
                        reshare.setItemChecked(j,true);
                        break;
                    }
                }
            }
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The three collections are replaced before reading the list, so the new selection
                // fully replaces the old one and is not merged with it.
                str_share_id="";
                share_name=new ArrayList<>();
                share_id = new ArrayList<>();
                members_array = new ArrayList<>();

                // The sparse array can keep false entries for rows that were checked and then
                // unchecked, so only entries whose value is true are used.
                SparseBooleanArray checkedItemPositions = reshare.getCheckedItemPositions();

                for( int i = 0; i < checkedItemPositions.size(); i++)
                {
                    if(checkedItemPositions.valueAt(i) == true)
                    {
                        int index = checkedItemPositions.keyAt(i);

                        if(checkedItemPositions.get(index) == true)
                        {
                            String str=assign_name.get(index).toString();
                            share_name.add(str);
                            share_id.add(assign_id.get(index));
                            Add_lead_data add_lead_data=new Add_lead_data();
                            add_lead_data.setId(assign_id.get(index));
                            add_lead_data.setName(assign_name.get(index).toString());
                            members_array.add(add_lead_data);
                            Log.d("str",""+str);
                        }
                    }
                }

                StringBuffer out = new StringBuffer();
                StringBuffer out1 = new StringBuffer();

                // Joins the ids with "//" and cuts the final two characters. For example, "7" and
                // "9" give "7//9//", which becomes "7//9". No selection gives "".
                if(share_id.size()!=0) {
                    for (int i = 0; i < share_id.size(); i++) {

                        String value = share_id.get(i).toString();
                        out.append(value+"//");

                    }
                    str_share_id = String.valueOf(out);
                    int len = str_share_id.length();
                    str_share_id = str_share_id.substring(0, len - 2);
                }
                else {
                    str_share_id = "";
                }

                // Names are joined with " , " but only two characters are cut. For example, "Ann"
                // and "Bo" give "Ann , Bo , ", which becomes "Ann , Bo ".
                if(share_name.size()!=0) {

                    for (int i = 0; i < share_name.size(); i++) {

                        String value = share_name.get(i).toString();
                        out1.append(value + " , ");
                    }
                    str_share_name = String.valueOf(out1);
                    int len = str_share_name.length();
                    str_share_name = str_share_name.substring(0, len - 2);
                }
                else {
                    str_share_name = "";
                }
                // Only the members field changes here. The team and its id stay as they were.
                edt_addmember.setText(str_share_name);
                shareDialog.dismiss();
            }

        });

        shareDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;

        shareDialog.show();
    }




    /**
     * Stores the picked day in the shared dateTime and shows it as a three-letter US month, a
     * two-digit day and a four-digit year. That text is sent as "start_date" on save.
     */
    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            start_date.setText(sdf.format(dateTime.getTime()));

        }
    };

    /**
     * Same as the start listener, but it writes to the end-date field, whose text is sent as
     * "edit_date".
     */
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            end_date.setText(sdf.format(dateTime.getTime()));
        }
    };




    /**
     * Opens the picker on dateTime's current day. The minimum date is now, so days before today
     * cannot be chosen, even when the loaded project began earlier.
     */
    private void updateDate()
    {
        DatePickerDialog dialog = new DatePickerDialog(editprojectPage.this,R.style.DialogTheme1, startDateListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("");
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }


    /**
     * Same picker set-up as updateDate, but the result goes to endDateListener and so to the
     * end-date field.
     */
    private void updateDate1()
    {
        DatePickerDialog dialog = new DatePickerDialog(editprojectPage.this,R.style.DialogTheme1, endDateListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("");
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected. This says
     * nothing about whether the server answers, and the tasks' own timeouts cover that case.
     */
    private boolean checkInternetConenction()
    {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Builds an application/x-www-form-urlencoded body. Keys and values are UTF-8 percent-encoded,
     * so "a b" becomes "a+b", and pairs are joined with "&" with no leading separator. The order
     * follows HashMap iteration, not the order of the put calls.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet())
        {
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
     * First step of the load chain. It fetches every team with its member ids, then starts
     * AsyncTodaylist, which needs team_names to mark the project's current team.
     */
    public class Asynlist extends AsyncTask<Void,Void,String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The spinner opened here is dismissed in AsynAddtask.onPostExecute. That is the
            // last step of the load chain Asynlist, AsyncTodaylist, AsynAddtask, so the spinner
            // stays up until that step runs, or until an earlier step fails.
            progressBarDialog = new ProgressDialog(editprojectPage.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids)
        {
            URL url;

            try
            {

                HashMap<String, String> params = new HashMap<>();
                params.put("tokenId",Token_ID);
                // Posts only the token. Both timeouts are 15 000 ms, and the socket and connect
                // timeouts end in the empty-response path.
                url = new URL(API_CONSTANT.URL + "/Rest/listTeam");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line read replaces the previous one, so the JSON parsing below sees
                    // only the last line of the body.
                    while ((line = br.readLine()) != null)
                    {
                        responseServer = line;
                    }
                    br.close();
                }
                else
                {
                    // Any status other than 200 is treated like a network failure: an empty reply.
                    responseServer ="";
                }
                conn.disconnect();
            }
            catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer ="";
            }
            catch(Exception e)
            {
                e.printStackTrace();
                responseServer ="";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // The field is tested rather than result, but both hold the same value because
            // doInBackground returns the field.
            if(responseServer.equalsIgnoreCase(""))
            {
                // On failure the spinner closes and the chain stops here, so neither the details
                // nor the users are loaded.
                Toast.makeText(editprojectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                progressBarDialog.dismiss();
            }
            else
            {
                Log.d("Lead_save",""+responseServer.toString());
                String response_result = responseServer;

                try {
                    JSONObject object = new JSONObject(response_result);
                    String status = object.getString("status");
                    String status_code = object.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    // Each "team" entry becomes a Team_Select that starts unselected and carries
                    // its members' "user_id" values. A missing key throws and goes to the catch
                    // below.
                    if (status_code.equalsIgnoreCase("200"))
                    {
                        JSONArray array = object.getJSONArray("team");
                        team_names= new ArrayList<>();
                        for(int i=0;i<array.length();i++)
                        {
                            JSONObject main = array.getJSONObject(i);
                            String team_id = main.getString("team_id");
                            String team_name = main.getString("team_name");
                            Team_Select team_select = new Team_Select();
                            team_select.setTeam_name(team_name);
                            team_select.setTeam_id(team_id);
                            team_select.setTeam_enabled(false);
                            JSONArray array_members = main.getJSONArray("member");
                            ArrayList<String> members_id = new ArrayList<>();
                            for (int j = 0; j < array_members.length(); j++)
                            {
                                JSONObject main_members = array_members.getJSONObject(j);
                                members_id.add(main_members.getString("user_id"));
                            }
                            team_select.setTeam_membersDetails(members_id);
                            team_names.add(team_select);
                        }

                        // Both the 200 and the non-200 branches start AsyncTodaylist, so a failed
                        // team reply still loads the project, just with an empty or earlier
                        // team_names.
                        if (checkInternetConenction())
                        {
                            new AsyncTodaylist().execute();
                        }
                        else
                        {
                            Toast.makeText(editprojectPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }

                    else
                    {
                        if (checkInternetConenction())
                        {
                            new AsyncTodaylist().execute();
                        }
                        else
                        {
                            Toast.makeText(editprojectPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    progressBarDialog.dismiss();
                    Toast.makeText(editprojectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends the edited project. It uses the inline progress bar rather than the modal spinner, so
     * the form stays visible while it runs.
     */
    public class Asynadd_project extends AsyncTask<Void,Void,String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progress_bar_id.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids)
        {
            URL url;

            try
            {

                // Keys as the update endpoint reads them. The end date goes out under "edit_date",
                // the member ids under "user_id" and the project id from Sessiondata under "id".
                HashMap<String, String> params = new HashMap<>();
                params.put("tokenId",Token_ID);
                params.put("project_name",str_projectname);
                params.put("start_date",str_starttime);
                params.put("edit_date",str_endtime);
                // If neither member picker was confirmed, this is the id string built by
                // AsyncTodaylist from the loaded members.
                params.put("user_id",str_share_id);
                params.put("id",Sessiondata.getInstance().getProject_details_id());
                params.put("project_owner_id",project_owner_id);
                params.put("team_id",Team_ID);
                params.put("notification",notification_enabled);

                url = new URL(API_CONSTANT.URL + "/Rest/projectUpdate");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null)
                    {
                        responseServer = line;
                    }
                    br.close();
                }
                else
                {
                    responseServer ="";
                }
                conn.disconnect();
            }
            catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer ="";
            }
            catch(Exception e)
            {
                e.printStackTrace();
                responseServer ="";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // The bar is hidden before the reply is checked, so it never stays visible after the
            // task ends.
            progress_bar_id.setVisibility(View.GONE);

            if(responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(editprojectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else
            {
                Log.d("Lead_save",""+responseServer.toString());
                String response_result = responseServer;

                try {
                    JSONObject object = new JSONObject(response_result);
                    String status = object.getString("status");
                    // This reply uses the key "statusCode", while the list and detail replies use
                    // "status_code". A missing key throws JSONException, and the session's message
                    // is shown.
                    String status_code = object.getString("statusCode");
                    // "statusMessage" is required as well. Its text is shown both on success and
                    // on a non-200 code.
                    String statusMessage = object.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());

                    if (status_code.equalsIgnoreCase("200"))
                    {
                        // After a successful update, SubTaskNew opens with the same project id and
                        // the pass-through extras. This activity is not finished here, so it stays
                        // on the back stack.
                        Intent obj = new Intent(editprojectPage.this,SubTaskNew.class);
                        obj.putExtra("project_id", Sessiondata.getInstance().getProject_details_id());
                        obj.putExtra("completed",Completed_status);
                        obj.putExtra("navigate",navigate);
                        startActivity(obj);
                        Toast.makeText(editprojectPage.this,statusMessage, Toast.LENGTH_LONG).show();
                    }

                    else
                    {
                        Toast.makeText(editprojectPage.this,statusMessage, Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(editprojectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Last step of the load chain. It loads every user into assign_name/assign_id and closes the
     * spinner opened by Asynlist. It runs after AsyncTodaylist so project_owner_id is already set
     * for the owner-name lookup.
     */
    public class AsynAddtask extends AsyncTask<Void,Void,String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids)
        {
            URL url;

            try
            {

                HashMap<String, String> params = new HashMap<>();
                // Unlike the other requests, the token here comes from Sessiondata rather than
                // from the saved preference.
                params.put("tokenId", Sessiondata.getInstance().getUser_token());
                url = new URL(API_CONSTANT.URL + "/Rest/userList");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null)
                    {
                        responseServer = line;
                    }
                    br.close();
                }
                else
                {
                    responseServer ="";
                }
                conn.disconnect();
            }
            catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer ="";
            }
            catch(Exception e)
            {
                e.printStackTrace();
                responseServer ="";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // The spinner closes before the reply is checked, so every outcome of this last step
            // ends the loading state.
            progressBarDialog.dismiss();

            if(responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(editprojectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else
            {
                Log.d("Lead_save",""+responseServer.toString());
                String response_result = responseServer;

                try {
                    JSONObject object = new JSONObject(response_result);
                    String status = object.getString("status");
                    String status_code = object.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    // A non-200 code leaves the lists and the owner field as they were, with no
                    // message.
                    if (status_code.equalsIgnoreCase("200"))
                    {
                        ArrayList<Add_lead_users> arrayList = new ArrayList<>();
                        JSONArray array = object.getJSONArray("users");
                        for(int i=0;i<array.length();i++)
                        {
                            Add_lead_users users = new Add_lead_users();
                            JSONObject main = array.getJSONObject(i);
                            String id = main.getString("id");
                            String name = main.getString("name");
                            users.setUser_id(id);
                            users.setUser_name(name);
                            arrayList.add(users);
                        }

                        // The picker lists are replaced only when at least one user came back. An
                        // empty "users" array keeps the earlier lists.
                        if(arrayList.size() != 0)
                        {
                            assign_name = new ArrayList<>();
                            assign_id = new ArrayList<>();
                            for(int i=0;i<arrayList.size();i++)
                            {
                                assign_name.add(arrayList.get(i).getUser_name());
                                assign_id.add(arrayList.get(i).getUser_id());
                                // Finds the owner's name by a case-insensitive id match, and the
                                // last match wins. If nothing matches, project_owner_name keeps
                                // its earlier value, initially "", and that is what the field
                                // shows.
                                if(project_owner_id.equalsIgnoreCase(assign_id.get(i).toString()))
                                {
                                    project_owner_name = assign_name.get(i).toString();
                                }
                            }
                        }
                        edt_assignto.setText(project_owner_name);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(editprojectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }


    /**
     * Opens a bottom sheet with the team list above a multi-choice member list. Tapping a team
     * sets Team_ID/Team_NAME and checks that team's members, and the save icon copies the checked
     * rows into the member fields.
     */
    public void DialogView1()
    {
        dialog_team = new BottomSheetDialog(this);
        dialog_team.setContentView(R.layout.select_team_dialog);
        count_list = (NonScrollListView) dialog_team.findViewById(R.id.count_list);
        addmember_count_list = (NonScrollListView) dialog_team.findViewById(R.id.reassign_list);
        ImageView img_save = (ImageView) dialog_team.findViewById(R.id.img_save);

        filter_user_adapter = new Filter_user_Adapter(this,team_names);
        count_list.setAdapter(filter_user_adapter);
        // The non-scrolling list is given the summed height of its rows so every team shows inside
        // the sheet.
        justifyListViewHeightBasedOnChildren(count_list);
        ArrayAdapter<String> array_name1 = new ArrayAdapter<>(this,R.layout.spinner_multichs,assign_name);
        addmember_count_list.setAdapter(array_name1);

        // Pre-checks current members the same way as sharewith_members: case-insensitive id match,
        // first match only.
        if(members_array.size()!=0)
        {
            for(int i=0;i<members_array.size();i++)
            {
                for(int j=0;j<assign_id.size();j++)
                {
                    if(members_array.get(i).getId().equalsIgnoreCase(assign_id.get(j).toString()))
                    {
                        addmember_count_list.setItemChecked(j,true);
                        break;
                    }
                }
            }
        }

        // The save icon rebuilds the selection exactly as the share dialog's OK button does, then
        // shows Team_NAME. Team_ID was already set by the team tap, even if the sheet is closed
        // without saving.
        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                share_name=new ArrayList<>();
                share_id = new ArrayList<>();
                members_array = new ArrayList<>();
                SparseBooleanArray checkedItemPositions = addmember_count_list.getCheckedItemPositions();

                for( int i = 0; i < checkedItemPositions.size(); i++)
                {
                    if(checkedItemPositions.valueAt(i) == true)
                    {
                        int index = checkedItemPositions.keyAt(i);

                        if(checkedItemPositions.get(index) == true)
                        {
                            String str=assign_name.get(index).toString();
                            share_name.add(str);
                            share_id.add(assign_id.get(index));
                            Add_lead_data add_lead_data=new Add_lead_data();
                            add_lead_data.setId(assign_id.get(index));
                            add_lead_data.setName(assign_name.get(index).toString());
                            members_array.add(add_lead_data);
                            Log.d("str",""+str);
                        }
                    }
                }



                StringBuffer out = new StringBuffer();
                StringBuffer out1 = new StringBuffer();

                // Same "//" join and two-character cut as in sharewith_members. For example, "3"
                // and "4" become "3//4".
                if(share_id.size()!=0)
                {
                    for (int i = 0; i < share_id.size(); i++)
                    {
                        String value = share_id.get(i).toString();
                        out.append(value+"//");

                    }
                    str_share_id = String.valueOf(out);
                    int len = str_share_id.length();
                    str_share_id = str_share_id.substring(0, len - 2);
                }
                else {
                    str_share_id = "";
                }

                // Same " , " join with a two-character cut, which leaves a trailing space after
                // the last name.
                if(share_name.size()!=0) {

                    for (int i = 0; i < share_name.size(); i++) {

                        String value = share_name.get(i).toString();
                        out1.append(value + " , ");
                    }
                    str_share_name = String.valueOf(out1);
                    int len = str_share_name.length();
                    str_share_name = str_share_name.substring(0, len - 2);
                }
                else {
                    str_share_name = "";
                }

                edt_team.setText(Team_NAME);
                edt_addmember.setText(str_share_name);
                // Closes the sheet and makes sure the members row is visible after a team-based
                // selection.
                dialog_team.cancel();
                layout_members.setVisibility(View.VISIBLE);
            }
        });

        dialog_team.show();
    }


    /**
     * Lists the teams in the sheet. The selected team gets a different text colour, and a tap
     * selects that team and checks its members in the sheet's member list.
     */
    public class Filter_user_Adapter extends BaseAdapter
    {
        Context context;
        TextView textView;
        int[] imageId;
        private LayoutInflater inflater = null;
        ArrayList<Team_Select> result;
        public Filter_user_Adapter(Context context,ArrayList<Team_Select> result)
        {
            this.context = context;
            this.result = result;
            inflater = ( LayoutInflater )context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return result.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position, not the Team_Select. Callers must index result themselves.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }


        private class ViewHolders
        {
            TextView user;
            ImageView img_tick;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer)
        {
            super.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer)
        {
            super.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(final int position , View convertView , ViewGroup parent)
        {
            // A holder is created on every call, but it is replaced by the saved tag when a row
            // view is recycled. Only freshly inflated rows keep the new one.
            ViewHolders holder = new ViewHolders();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.filter, parent, false);

                holder.user =(TextView) convertView.findViewById(R.id.user);
                holder.img_tick =(ImageView) convertView.findViewById(R.id.img_tick);
                holder.img_tick.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            }

            else
            {
                holder = (ViewHolders) convertView.getTag();
            }

            // Both branches set the same transparent image, so only the text colour shows whether
            // the team is selected.
            if(result.get(position).isTeam_enabled())
            {
                holder.img_tick.setImageResource(R.color.color_transparent);
                holder.user.setTextColor(getResources().getColor(R.color.catalog_back));
            }
            else
            {
                holder.img_tick.setImageResource(R.color.color_transparent);
                holder.user.setTextColor(getResources().getColor(R.color.text_gray_color));
            }

            holder.user.setText(result.get(position).getTeam_name());

            // The listener is attached on every bind and captures this row's position, so a
            // recycled view always acts on the row it currently shows.
            holder.user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {

                    // Writes the activity's team fields straight away. The sheet's save icon only
                    // copies Team_NAME into the form.
                    Team_ID = result.get(position).getTeam_id().toString();
                    Team_NAME = result.get(position).getTeam_name();

                    // Rebuilds team_names as copies with only the tapped team enabled, then
                    // installs a new adapter over that list so the colours refresh.
                    team_names= new ArrayList<>();
                    ArrayList<String> team_members = new ArrayList<>();
                    team_members.addAll(result.get(position).getTeam_membersDetails());

                    for(int i=0;i<result.size();i++)
                    {
                        if(position == i)
                        {
                            Team_Select team_select = new Team_Select();
                            team_select.setTeam_name(result.get(i).getTeam_name());
                            team_select.setTeam_enabled(true);
                            team_select.setTeam_id(result.get(i).getTeam_id());
                            team_select.setTeam_membersDetails(result.get(i).getTeam_membersDetails());
                            team_names.add(team_select);
                        }
                        else
                        {
                            Team_Select team_select = new Team_Select();
                            team_select.setTeam_name(result.get(i).getTeam_name());
                            team_select.setTeam_enabled(false);
                            team_select.setTeam_id(result.get(i).getTeam_id());
                            team_select.setTeam_membersDetails(result.get(i).getTeam_membersDetails());
                            team_names.add(team_select);
                        }
                    }


                    filter_user_adapter = new Filter_user_Adapter(editprojectPage.this,team_names);
                    count_list.setAdapter(filter_user_adapter);
                    justifyListViewHeightBasedOnChildren(count_list);
                    // Installing a fresh member adapter clears every check, so member choices made
                    // in the sheet are lost and replaced by the tapped team's members.
                    ArrayAdapter<String> array_name1 = new ArrayAdapter<>(editprojectPage.this,R.layout.spinner_multichs,assign_name);
                    addmember_count_list.setAdapter(array_name1);


                    // Checks each team member's row through a case-insensitive id match. Member
                    // ids not found in assign_id are skipped.
                    if(team_members.size()!=0)
                    {
                        for(int i=0;i<team_members.size();i++)
                        {
                            for(int j=0;j<assign_id.size();j++)
                            {
                                if(team_members.get(i).equalsIgnoreCase(assign_id.get(j).toString()))
                                {
                                    addmember_count_list.setItemChecked(j,true);
                                    break;
                                }

                            }
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Sets the list's height to the sum of its measured rows plus the dividers between them. For
     * example, 3 rows of 48 px with 2 px dividers give 144 + 2 × 2 = 148 px.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        if (adapter == null)
        {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View listItem = adapter.getView(i, null, vg);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height, not a height limited by the list.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Math.max keeps the divider count at zero for an empty adapter, giving a height of 0
        // rather than a negative value.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }




    /**
     * Second step of the load chain. It loads the project itself into the form, the member fields
     * and the selected team, then starts AsynAddtask.
     */
    public class AsyncTodaylist extends AsyncTask<Void,Void,String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids)
        {
            URL url;

            try
            {

                HashMap<String, String> params = new HashMap<>();
                params.put("tokenId",Token_ID);
                // The project id stored in onCreate identifies which project's details to fetch.
                params.put("id",Sessiondata.getInstance().getProject_details_id());
                url = new URL(API_CONSTANT.URL + "/Rest/projectDetails");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Like the other tasks, it keeps only the last line of the body, but in its
                    // own responseServer_today field.
                    while ((line = br.readLine()) != null)
                    {
                        responseServer_today = line;
                    }
                    br.close();
                }
                else
                {
                    responseServer_today ="";
                }
                conn.disconnect();
            }
            catch (SocketTimeoutException | ConnectTimeoutException e)
            {
                responseServer_today ="";
            }
            catch(Exception e)
            {
                e.printStackTrace();
                responseServer_today ="";
            }
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // An empty reply closes the spinner and ends the chain, so the user list never loads
            // and the owner field stays empty.
            if(responseServer_today.equalsIgnoreCase(""))
            {
                Toast.makeText(editprojectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                progressBarDialog.dismiss();
            }
            else
                {
                Log.d("Lead",""+responseServer_today.toString());
                String response_result = responseServer_today;

                try {
                    JSONObject object = new JSONObject(response_result);
                    String status = object.getString("status");
                    String status_code = object.getString("status_code");
                    String statusmsg = object.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // All of "status", "status_code" and "statusMessage" must be present, or the
                    // catch below ends the chain.
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONObject data=object.getJSONObject("project");
                        JSONArray array_projectList=data.getJSONArray("members");

                        // The owner id is read from the top-level reply, while the other project
                        // fields come from the nested "project" object.
                        project_owner_id = object.getString("project_owner_id");

                        edt_task.setText(data.getString("project_name"));
                        // Moves the cursor to the end of the loaded name so typing continues after
                        // it.
                        edt_task.setSelection(edt_task.getText().toString().length());
                        start_date.setText(data.getString("start_date"));
                        end_date.setText(data.getString("edit_date"));

                        notification = data.getString("notification");

                        // Only the text "1" (any case) checks the box. Every other value leaves it
                        // unchecked.
                        if(notification.equalsIgnoreCase("1"))
                        {
                            img_checkbox.setChecked(true);
                        }
                        else
                        {
                            img_checkbox.setChecked(false);
                        }

                        // Rebuilds the member list from the reply. Names are gathered with "," for
                        // the field, and ids with "//" for the request.
                        members_array = new ArrayList<>();

                        StringBuffer out = new StringBuffer();
                        StringBuffer out1 = new StringBuffer();

                        for(int i=0;i<array_projectList.length();i++)
                        {
                            Add_lead_data add_lead_data=new Add_lead_data();
                            JSONObject jsonObject_join_name=array_projectList.getJSONObject(i);
                            add_lead_data.setId(jsonObject_join_name.getString("user_id"));
                            add_lead_data.setName(jsonObject_join_name.getString("name"));
                            members_array.add(add_lead_data);
                            out.append(jsonObject_join_name.getString("name")+",");
                            out1.append(jsonObject_join_name.getString("user_id")+"//");
                        }

                        String add_name =out.toString();

                        // Drops the single trailing comma. For example, "Ann,Bo," becomes
                        // "Ann,Bo". An empty members array leaves "".
                        if (!add_name.isEmpty())
                        {
                             add_name = add_name.substring(0, add_name.length() - 1);
                        }

                        edt_addmember.setText(add_name);

                        str_share_id = String.valueOf(out1);

                        // Cuts the final "//". For example, "7//9//" becomes "7//9". With no
                        // members the string stays "".
                        if(!str_share_id.isEmpty())
                        {
                            int len1 = str_share_id.length();
                            str_share_id = str_share_id.substring(0, len1 - 2);
                        }

                       // A missing "team" object throws here, after the name, dates and members
                       // are already shown, and goes to the catch below.
                       JSONObject main_team = data.getJSONObject("team");

                       String team_name = main_team.getString("team_name");
                       String team_id = main_team.getString("team_id");

                        Team_ID = team_id;
                        Team_NAME = team_name;

                        edt_team.setText(team_name);

                        // Marks the project's team as enabled by replacing the matching entry with
                        // an enabled copy. This only works because Asynlist filled team_names
                        // earlier in the chain.
                        if(team_names.size()!=0)
                        {
                            for(int i=0;i<team_names.size();i++)
                            {
                                if(team_names.get(i).getTeam_id().equalsIgnoreCase(team_id))
                                {
                                    Team_Select team_select = new Team_Select();
                                    team_select.setTeam_name(team_names.get(i).getTeam_name());
                                    team_select.setTeam_enabled(true);
                                    team_select.setTeam_id(team_names.get(i).getTeam_id());
                                    team_select.setTeam_membersDetails(team_names.get(i).getTeam_membersDetails());
                                    team_names.set(i,team_select);
                                }
                            }
                        }




                        // Both outcomes start AsynAddtask, so the user list loads even when the
                        // details reply carries a non-200 code.
                        if (checkInternetConenction())
                        {
                            new AsynAddtask().execute();
                        }
                        else
                        {
                            Toast.makeText(editprojectPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }

                    else
                    {
                        if (checkInternetConenction())
                        {
                            new AsynAddtask().execute();
                        }
                        else
                        {
                            Toast.makeText(editprojectPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                catch (JSONException e)
                {
                    // On a JSON error the spinner closes and AsynAddtask never starts, so the
                    // owner and member pickers have no users.
                    e.printStackTrace();
                    progressBarDialog.dismiss();
                    Toast.makeText(editprojectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
