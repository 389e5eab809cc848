/*
 * Shows the signed-in user's projects, fetched from a REST backend, inside a navigation-drawer
 * screen. The screen also has a team filter sheet, a sort sheet, local search, an add-project
 * dialog and logout. onCreate reads the login preferences and, when online, starts Asynlist.
 * Asynlist rebuilds team_names and then chains AsyncProjectlist, which parses projects into
 * projects_objects, reorders them into projects_objects_sort and binds a new Projects_Adapter. The
 * request parameters str_type, LimitValue, EndValue, search_word and Team_ID are fields set before
 * each load. Most task launches first check the shared call_asyntask flag, which the list and add
 * tasks clear while they run.
 */
package com.brilenix.application.projects;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brilenix.application.circleprogress.CircleProgressView;
import com.brilenix.application.contact.ContactMainActivity;
import com.brilenix.application.initial.LoginActivity;
import com.brilenix.application.initial.UpdateDash;
import com.brilenix.application.inviteuser.InviteUserActivity;
import com.brilenix.application.object.Projects_Objects;
import com.brilenix.application.object.Team_Select;
import com.brilenix.application.others.RoundedImageView;
import com.brilenix.application.ourApps.OtherApps;
import com.brilenix.application.sessionManager.Sessiondata;
import com.brilenix.application.settings.ProfilePageActivity;
import com.brilenix.application.team.TeamListActivity;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectMainActivity extends AppCompatActivity
{
    /**
     * Root drawer; the project-entry click and the toggle built in onCreate open and close its
     * START drawer.
     */
    DrawerLayout dashboard_layout;
    /**
     * List inside the team bottom sheet; reassigned each time DialogView1 builds a new sheet.
     */
    ListView count_list;
    RoundedImageView img_profile;
    ListView list_projects;
    /**
     * Replaced by a new adapter after each successful load and each sort choice; the search
     * listener filters whichever adapter is current.
     */
    Projects_Adapter projectsAdapter;
    /**
     * Full parsed result of the last project load. Callers replace it with an empty list before
     * each request, and onPostExecute replaces it again. dialog_view reads it to build each
     * ordering.
     */
    ArrayList<Projects_Objects> projects_objects;
    TextView profile_name, profile_email, empty_msg;

    FloatingActionButton fab;
    Toolbar mToolbar;
    public FirebaseAuth firebaseAuth;
    public GoogleApiClient googleApiClient;
    /**
     * The add-project dialog from the most recent sharewith call; Asynadd_project cancels it on
     * success.
     */
    Dialog add_account_Dialog = null;
    /**
     * Point at the date views of the latest add-project dialog, so the date listeners write into
     * that dialog.
     */
    TextView start_date, end_date;
    /**
     * One calendar shared by both date pickers. Each opens on the last date picked in either one.
     */
    Calendar dateTime = Calendar.getInstance();

    TextView txt_teamname;

    /**
     * Cleared in onPreExecute of the list and add tasks and set again in their onPostExecute.
     * Launch sites skip starting a task while it is false, so those requests do not overlap from
     * these paths.
     */
    Boolean call_asyntask = true;

    /**
     * Preferences file holding the login profile and token; the editor is kept so logout can clear
     * it.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    /**
     * responseServer is written by both Asynlist and Asynadd_project; responseServer_today by both
     * project-list tasks. Each onPostExecute reads the field rather than its parameter.
     */
    String responseServer = "", responseServer_today = "";
    /**
     * Sent as the "type" parameter; the menu sets "open", "completed" or "cancelled", and a team
     * change or the first load sets "open".
     */
    String str_type = "open";
    /**
     * Sent as "limit" and "end". Every shown reset path sets them back to "100" and "" before a
     * load.
     */
    String LimitValue = "100", EndValue = "";
    /**
     * Sent as "search"; the search box also stores its text here, but each reset path clears it
     * before a request.
     */
    String search_word = "";
    /**
     * Holds the "nextData" value of the last project-list response; a response without that key
     * throws before it is assigned.
     */
    String NextDATA = "YES";
    /**
     * Spinner shared by Asynlist, Asynadd_project and AsyncProjectlist; the last two dismiss it,
     * so whichever task finishes last leaves it closed.
     */
    ProgressDialog progressBarDialog;
    ProgressBar mProgressbar;
    String title = "Projects";
    ImageView img_empty, img_team;
    LinearLayout layout_calendar, layout_contact, layout_home, layout_project, layout_logout,
            layout_invite, layout_ourapps, layout_team, layout_team_action, layout_addproject;
    BottomSheetDialog dialog_team;
    SearchView searchViewAndroidActionBar;
    String str_projectname, str_starttime, str_endtime;
    /**
     * Separate spinner used only by Asynclogout, so a logout does not dismiss the list spinner or
     * the reverse.
     */
    ProgressDialog progressDialog;
    String responseServer_logout = "";

    /**
     * Current choice in the sort sheet; it decides which option is highlighted when the sheet
     * opens and which type dialog_view puts first.
     */
    String SORT_TYPE = "Active";
    ArrayList<String> str_array = new ArrayList<>();
    /**
     * Rows of the team sheet. After a selection or a successful Asynlist, exactly one entry has
     * team_enabled set. Both rebuild it as a new list rather than editing it in place.
     */
    ArrayList<Team_Select> team_names = new ArrayList<>();
    String Token_ID = "";
    String User_Designation = "";
    /**
     * Sent as "team_id"; stays "" until a team is chosen, and choosing the "All" row also sets "".
     */
    String Team_ID = "";
    /**
     * When not "1", a successful AsyncProjectlist calls invalidateOptionsMenu so the checked
     * filter item is refreshed.
     */
    String Menu_Search = "0";
    /**
     * Copied from onScroll's arguments so onScrollStateChanged can read the last known window of
     * rows.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * The reordered copy of projects_objects actually bound to the list; the adapter's filter
     * clears and refills this same list object.
     */
    ArrayList<Projects_Objects> projects_objects_sort;
    /**
     * Adapter of the team sheet, recreated in DialogView1 over the current team_names.
     */
    Filter_user_Adapter filter_user_adapter;
    int searchemptyvalue = 0;
    /**
     * "1" when the activity was started with a "notify" extra. Each successful AsyncProjectlist
     * then applies the overdue-first ordering.
     */
    String OVERDUE = "0";

    /**
     * Builds the toolbar, drawer and profile header, then wires every navigation click. When
     * online it starts the team-then-projects load. The layout must be set before any findViewById
     * below, and the adapter must exist before the first load binds a new one.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_main);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(mToolbar);
        // The custom view from dash_actionbar only shows because setDisplayShowCustomEnabled(true)
        // is called first.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.dash_actionbar, null);
        actionBar.setCustomView(v);

        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorAccent));

        // Ties the toolbar's navigation icon to the drawer. syncState after attaching the listener
        // makes the icon match the drawer's current open state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, dashboard_layout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        /******************************  Sort options  *************************/
        str_array = new ArrayList<>();
        // Labels for the three sort choices; DialogView and dialog_view compare against the same
        // words, ignoring case.
        str_array.add("Active");
        str_array.add("Upcoming");
        str_array.add("Overdue");

        team_names = new ArrayList<>();
        // Placeholder team row shown if the team sheet opens before Asynlist succeeds; a
        // successful Asynlist replaces the whole list.
        Team_Select team_select = new Team_Select();
        team_select.setTeam_id("1");
        team_select.setTeam_enabled(false);
        team_select.setTeam_name("All Visits");
        team_names.add(team_select);
        /**************************** Find View By ID *********************************/
        txt_teamname = (TextView) findViewById(R.id.txt_teamname);
        img_team = (ImageView) findViewById(R.id.img_team);
        layout_calendar = (LinearLayout) findViewById(R.id.layout_calendar);
        layout_contact = (LinearLayout) findViewById(R.id.layout_contact);
        layout_home = (LinearLayout) findViewById(R.id.layout_home);
        layout_project = (LinearLayout) findViewById(R.id.layout_project);
        layout_logout = (LinearLayout) findViewById(R.id.layout_logout);
        layout_invite = (LinearLayout) findViewById(R.id.layout_invite);
        layout_team_action = (LinearLayout) findViewById(R.id.layout_team_action);
        layout_team = (LinearLayout) findViewById(R.id.layout_team);
        layout_ourapps = (LinearLayout) findViewById(R.id.layout_ourapps);
        profile_name = (TextView) findViewById(R.id.profile_name);
        profile_email = (TextView) findViewById(R.id.profile_email);
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        img_empty = (ImageView) findViewById(R.id.img_empty);
        list_projects = (ListView) findViewById(R.id.list_projects);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        mProgressbar = (ProgressBar) findViewById(R.id.progress_bar_id);
        layout_addproject = (LinearLayout) findViewById(R.id.layout_addproject);

        /************************************ Set Adapter *********************************************************/
        projects_objects = new ArrayList<>();
        // Binding an adapter over an empty list gives the ListView an adapter before any response.
        // The height pass then computes 0, as divider times max(0 - 1, 0) is 0.
        projectsAdapter = new Projects_Adapter(ProjectMainActivity.this, projects_objects);
        list_projects.setAdapter(projectsAdapter);
        justifyListViewHeightBasedOnChildren(list_projects);

        /************************************ Get Sharedpreference *********************************************************/

        img_profile = (RoundedImageView) findViewById(R.id.img_profile);
        // Same preferences file that Asynclogout clears; the keys read here fill the drawer header
        // and the request token.
        loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        profile_name.setText(loginstatus.getString("name", ""));
        profile_email.setText(loginstatus.getString("user_email", ""));
        String profile_pic = (loginstatus.getString("profile_pic", ""));
        // Every request in this activity sends this as "tokenId"; a missing key gives "", which is
        // still sent.
        Token_ID = (loginstatus.getString("token", ""));
        User_Designation = (loginstatus.getString("user_designation", ""));
        // Any designation other than "Admin", compared ignoring case, hides the invite and team
        // entries; an empty designation hides them too.
        if (!User_Designation.equalsIgnoreCase("Admin"))
        {
            layout_invite.setVisibility(View.GONE);
            layout_team.setVisibility(View.GONE);
        }
        // Only the presence of the "notify" key matters; its value is not read.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("notify"))
            {
                OVERDUE = "1";
            }
        }
        // Picasso loads the picture only when the stored value is neither empty nor the text
        // "null" in any case; otherwise the layout's own image stays.
        if (profile_pic.toString().equalsIgnoreCase("") || (profile_pic.toString().equalsIgnoreCase("null")))
        {
        } else
            Picasso.with(this).load(profile_pic).into(img_profile);

        /*********************************** GoogleApiClient *********************************************************/
        firebaseAuth = FirebaseAuth.getInstance();
        // Requests an ID token for the web client id plus email and profile. The client built
        // below uses these options, and UserSignOutFunction signs out through that client.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().requestProfile().build();

        // enableAutoManage ties the client's connection to this activity's lifecycle; connection
        // failures go to an empty listener and are not reported to the user.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener()
        {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
            {
            }
        }).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        /***************************** Navigation Function ****************************************************************/
        {
            /***************************** Layout_team  ******************************************************************/
            layout_team.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The drawer entries only start the target activity; none of them closes the
                    // drawer or finishes this one.
                    Intent teamactivity = new Intent(ProjectMainActivity.this, TeamListActivity.class);
                    startActivity(teamactivity);
                }
            });

            /***************************** OnClick FAB_ Add Project  ******************************************************************/
            fab.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Opens the add-project dialog, whose success reloads this list.
                    sharewith();
                }
            });

            /***************************** OnclickListener_our apps *************************************/
            layout_ourapps.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent interOurapps = new Intent(ProjectMainActivity.this, OtherApps.class);
                    startActivity(interOurapps);
                }
            });
            /*********************************** Txt_Team_name _ Select Team Bottom Sheet  ****************************************/
            txt_teamname.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Each of the three team controls opens a freshly built sheet over the current
                    // team_names.
                    DialogView1();
                }
            });
            /*********************************** Img_Team _ Select Team  ****************************************/
            img_team.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    DialogView1();
                }
            });
            /************************************** Layout Team Action _ Select Team ***********************************/
            layout_team_action.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    DialogView1();
                }
            });
            /************************************** OnCLick EmptyMsg _ Add Project ***********************************/
            empty_msg.setText(Html.fromHtml("<u>" + "Add Project" + "</u>"));
            // Opens the add-project dialog even while the text reads "No result found".
            empty_msg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    sharewith();
                }
            });


            /************************************ Team select calling asynclist **********************************************************/
            if (checkInternetConenction())
            {
                // Startup load: call_asyntask starts true, so Asynlist runs and, on success,
                // chains AsyncProjectlist. Offline, only a toast is shown and the list stays
                // empty.
                if (call_asyntask)
                {
                    new Asynlist().execute();
                }
            } else
                Toast.makeText(ProjectMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

            /*********************************** Layout_ logout Click **********************************************************************/
            layout_logout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Logout asks for confirmation first; OK runs Asynclogout when online, and the
                    // dialog is cancelled in both branches.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProjectMainActivity.this);
                    builder.setMessage("Are you sure you want to logout ?");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Logout is not gated by call_asyntask, so it can start while
                                    // a list or add request is running.
                                    if (checkInternetConenction())
                                        new Asynclogout().execute();
                                    else
                                        Toast.makeText(ProjectMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

                                    dialog.cancel();
                                }
                            });

                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            /*********************************** Layout_ open Calendar **********************************************************************/
            layout_calendar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent CalenderMainActivity = new Intent(ProjectMainActivity.this, CalenderMainActivity.class);
                    startActivity(CalenderMainActivity);
                }
            });
            /*********************************** Layout_ open Contact Activity**********************************************************************/
            layout_contact.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent ContactMainActivity = new Intent(ProjectMainActivity.this, ContactMainActivity.class);
                    startActivity(ContactMainActivity);
                }
            });
            /*********************************** Layout_ open Dashboard Activity**********************************************************************/
            layout_home.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent UpdateDash = new Intent(ProjectMainActivity.this, UpdateDash.class);
                    startActivity(UpdateDash);
                }
            });
            /*********************************** Layout_ open Invite User Activity**********************************************************************/
            layout_invite.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent inviteuseractivity = new Intent(ProjectMainActivity.this, InviteUserActivity.class);
                    startActivity(inviteuseractivity);
                }
            });
            /*********************************** Layout_ Project: close the drawer **********************************************************************/
            layout_project.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // This screen is already the projects entry, so tapping it only closes an open
                    // drawer.
                    if (dashboard_layout.isDrawerOpen(GravityCompat.START))
                    {
                        dashboard_layout.closeDrawer(GravityCompat.START);
                    }
                }
            });
            // Marks the projects entry as the current screen in the drawer.
            layout_project.setBackgroundColor(ProjectMainActivity.this.getResources().getColor(R.color.gray));

            /*********************************** Profile_img Activity**********************************************************************/
            img_profile.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent ProfilePageActivity = new Intent(ProjectMainActivity.this, ProfilePageActivity.class);
                    startActivity(ProfilePageActivity);
                }
            });



            /*********************************** Profile_name Activity**********************************************************************/
            profile_name.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent ProfilePageActivity = new Intent(ProjectMainActivity.this, ProfilePageActivity.class);
                    startActivity(ProfilePageActivity);
                }
            });


            /*********************************** Profile_ Email Activity**********************************************************************/
            profile_email.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent ProfilePageActivity = new Intent(ProjectMainActivity.this, ProfilePageActivity.class);
                    startActivity(ProfilePageActivity);
                }
            });
        }
        // onScroll records the three counters into fields; onScrollStateChanged reads them back
        // into locals.
        list_projects.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                int lastitem = firstVisibleItem + visibleItemCount;
                int total = totalItemCount;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Checking the child count first keeps getChildAt(0) from being called on a list
                // with no rows.
                if (list_projects == null || list_projects.getChildCount() <= 0)
                {
                } else
                {
                    boolean firstItemVisible = (list_projects.getFirstVisiblePosition() == 0);
                    boolean topOfFirstItemVisible = (list_projects.getChildAt(0).getTop() == 0);
                }
                // The parameters shadow the fields of the same names, so the assignments must name
                // the outer instance.
                ProjectMainActivity.this.firstVisibleItem = firstVisibleItem;
                ProjectMainActivity.this.visibleItemCount = visibleItemCount;
                ProjectMainActivity.this.totalItemCount = totalItemCount;
            }
        });
    }

    /**
     * Builds a new add-project dialog on every call and points the start_date and end_date fields
     * at its views. Submit validates the name, then the start date, then the end date, then
     * connectivity. It copies the three texts into the str_ fields that Asynadd_project reads in
     * its background thread.
     */
    private void sharewith()
    {
        ImageView back_img, closeImg;
        add_account_Dialog = new Dialog(ProjectMainActivity.this);
        // With both cancel options off, the dialog closes only through the close image or a
        // successful submit.
        add_account_Dialog.setCanceledOnTouchOutside(false);
        add_account_Dialog.setCancelable(false);
        add_account_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_account_Dialog.setContentView(R.layout.add_project);

        FloatingActionButton img_submit = (FloatingActionButton) add_account_Dialog.findViewById(R.id.img_submit);
        back_img = (ImageView) add_account_Dialog.findViewById(R.id.back_img);
        closeImg = (ImageView) add_account_Dialog.findViewById(R.id.img_close);
        EditText edt_contact = (EditText) add_account_Dialog.findViewById(R.id.edt_contact);
        // The date fields are plain text views filled by the pickers, so an empty text means no
        // date has been picked.
        start_date = (TextView) add_account_Dialog.findViewById(R.id.start_date);
        end_date = (TextView) add_account_Dialog.findViewById(R.id.end_date);

        end_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateDate1();
            }
        });


        start_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateDate();
            }
        });

        // The first failing check shows its toast and stops. For example, a name with no start
        // date shows only the start-date message, even if the end date is also empty.
        img_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // The focused view is looked up but not used; the keyboard is hidden with the
                // clicked button's window token.
                ProjectMainActivity.this.getCurrentFocus();
                if (view != null)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(ProjectMainActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // isEmpty does not trim, so a name made only of spaces passes validation and is
                // sent.
                str_projectname = edt_contact.getText().toString();
                str_starttime = start_date.getText().toString();
                str_endtime = end_date.getText().toString();
                if (str_projectname.isEmpty())
                {
                    Toast.makeText(ProjectMainActivity.this, "Please enter the project name", Toast.LENGTH_LONG).show();
                } else if (str_starttime.isEmpty())
                {
                    Toast.makeText(ProjectMainActivity.this, "Please enter the start date", Toast.LENGTH_LONG).show();
                } else if (str_endtime.isEmpty())
                {
                    Toast.makeText(ProjectMainActivity.this, "Please enter the end date", Toast.LENGTH_LONG).show();
                } else if (checkInternetConenction())
                {
                    // If another list or add task is running, the tap does nothing and shows no
                    // message.
                    if (call_asyntask)
                        new Asynadd_project().execute();
                } else
                    Toast.makeText(ProjectMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        // Hides submit and swaps the icon; submit stays hidden for the rest of this dialog, since
        // nothing in it shows it again.
        back_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                img_submit.setVisibility(View.GONE);
                back_img.setImageResource(R.mipmap.contact_add);
            }
        });

        // Closing hides the keyboard before cancelling; the typed text is lost because the next
        // sharewith builds a new dialog.
        closeImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ProjectMainActivity.this.getCurrentFocus();
                if (view != null)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(ProjectMainActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                add_account_Dialog.cancel();
            }
        });

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The activity window's visible frame, which excludes the status bar and the area the
        // keyboard covers, is the base for the dialog size.
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // Sized to 90 percent of the frame's width and 60 percent of its height; a 1080 by 1800
        // frame gives a 972 by 1080 dialog after int truncation.
        add_account_Dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.9f), (int) (displayRectangle.height() * 0.6f));
        // A transparent window background lets the add_project layout's own background and shape
        // show instead of the default frame.
        add_account_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The animation style is set on the window attributes before show, so it applies to this
        // showing.
        add_account_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        add_account_Dialog.show();

    }

    /**
     * Inflates the project menu and wires the search box. Typing filters the current adapter
     * locally; no request is sent.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.project_menu, menu);

        searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Submit only drops focus, which hides the keyboard. Returning true stops the
                // SearchView's default submit handling.
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // The text is lowercased here and again inside filter. The filter runs on
                // whichever adapter is bound at the moment of typing.
                search_word = newText;
                String text = search_word.toString().toLowerCase(Locale.getDefault());
                projectsAdapter.filter(text);
                return true;
            }
        });
        return true;
    }


    /**
     * The alarm item opens the sort sheet. Open, completed and cancelled each reset paging and
     * search and reload with their type. The selection is stored in Sessiondata even when offline,
     * so the menu check mark moves while the list keeps its previous contents.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_create_alarm)
        {
            DialogView();
        } else if (id == R.id.open)
        {
            if (checkInternetConenction())
            {
                // Same reset as the team-change and startup paths: limit "100", empty end and
                // empty search, so each filter change starts from the first page without a search
                // term.
                LimitValue = "100";
                EndValue = "";
                str_type = "open";
                search_word = "";
                if (call_asyntask)
                {
                    // projects_objects is emptied before the request, but the bound adapter still
                    // holds the previous sorted list until the response arrives.
                    projects_objects = new ArrayList<>();
                    new AsyncProjectlist().execute();
                }
            } else
                Toast.makeText(ProjectMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

            Sessiondata.getInstance().setProject_Action_bar("open");
        } else if (id == R.id.completed)
        {
            if (checkInternetConenction())
            {
                LimitValue = "100";
                EndValue = "";
                str_type = "completed";
                search_word = "";
                if (call_asyntask)
                {
                    projects_objects = new ArrayList<>();
                    new AsyncProjectlist().execute();
                }
            } else
                Toast.makeText(ProjectMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            Sessiondata.getInstance().setProject_Action_bar("completed");
        } else if (id == R.id.cancelled)
        {
            if (checkInternetConenction())
            {
                LimitValue = "100";
                EndValue = "";
                str_type = "cancelled";
                search_word = "";
                if (call_asyntask)
                {
                    projects_objects = new ArrayList<>();
                    new AsyncProjectlist().execute();
                }
            } else
                Toast.makeText(ProjectMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            Sessiondata.getInstance().setProject_Action_bar("cancelled");
        }
        // The three filter items are handled above and still passed to the superclass; its return
        // value is what this method reports.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-checks the filter item that matches the value stored in Sessiondata; it runs after
     * invalidateOptionsMenu as well as when the menu first shows.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        MenuItem item_open = menu.findItem(R.id.open);
        MenuItem item_completed = menu.findItem(R.id.completed);
        MenuItem item_cancelled = menu.findItem(R.id.cancelled);
        MenuItem item_upcoming = menu.findItem(R.id.upcoming);

        // Values are compared ignoring case; a value matching none of the four leaves the menu's
        // own check state unchanged.
        if (Sessiondata.getInstance().getProject_Action_bar().equalsIgnoreCase("open"))
        {
            item_open.setChecked(true);

        } else if (Sessiondata.getInstance().getProject_Action_bar().equalsIgnoreCase("completed"))
        {
            item_completed.setChecked(true);
        } else if (Sessiondata.getInstance().getProject_Action_bar().equalsIgnoreCase("cancelled"))
        {
            item_cancelled.setChecked(true);

        } else if (Sessiondata.getInstance().getProject_Action_bar().equalsIgnoreCase("upcoming"))
        {
            item_upcoming.setChecked(true);
        }
        return true;
    }


    /**
     * Sets the list's height to the sum of every row's measured height plus its dividers, so all
     * rows are laid out at once instead of scrolling inside the list. For example, three 120-pixel
     * rows with a 2-pixel divider give 360 + 2 * 2 = 364.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null)
        {
            // With no adapter the layout params are left as they are.
            return;
        }
        int totalHeight = 0;
        // getView builds a new row for every item on each call, so the cost grows with the item
        // count.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // height regardless of the list's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one; max keeps the term at zero for an
        // empty adapter.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Writes the picked date into the shared calendar and into the start field. The format is a
     * three-letter month, a two-digit day and a four-digit year, with US month names whatever the
     * device locale. That text is sent to the server as start_date.
     */
    DatePickerDialog.OnDateSetListener s_date = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The formatter is built on every pick, and its output is exactly the text that
            // Asynadd_project posts.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            start_date.setText(sdf.format(dateTime.getTime()));
        }
    };
    /**
     * Same as the start listener but fills the end field, whose text is posted under the key
     * edit_date.
     */
    DatePickerDialog.OnDateSetListener e_date = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            end_date.setText(sdf.format(dateTime.getTime()));
        }
    };

    /**
     * Both pickers open on the shared calendar's date, so after picking an end date the start
     * picker opens on that end date.
     */
    private void updateDate()
    {
        DatePickerDialog dpDialog = new DatePickerDialog(ProjectMainActivity.this, R.style.DialogTheme1, s_date, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dpDialog.setTitle("");
        // The minimum is the current instant, so days before today cannot be chosen.
        dpDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dpDialog.show();
    }

    /**
     * End-date picker; it differs from updateDate only in writing through e_date.
     */
    private void updateDate1()
    {
        DatePickerDialog dpDialog = new DatePickerDialog(ProjectMainActivity.this, R.style.DialogTheme1, e_date, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dpDialog.setTitle("");
        dpDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dpDialog.show();
    }

    /**
     * Returns true only when there is an active network that reports itself connected;
     * reachability of the backend is not checked.
     */
    private boolean checkInternetConenction()
    {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is URL-encoded as
     * UTF-8, pairs are joined with "&", and order follows HashMap iteration. For example, a map
     * holding only tokenId with value "a b" gives "tokenId=a+b". An empty map gives "".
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
            // URLEncoder.encode throws NullPointerException on a null key or value; the callers'
            // catch-all blocks turn that into an empty response.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Signs out of Firebase first, then out of Google sign-in through the auto-managed client; the
     * Google result arrives in an empty callback and is not checked.
     */
    public void UserSignOutFunction()
    {
        firebaseAuth.signOut();
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback()
        {
            @Override
            public void onResult(@NonNull Result status)
            {
            }
        });
    }


    /**
     * super.onBackPressed finishes this activity by default, and UpdateDash is then started as a
     * new screen, so back always leads to the dashboard.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent UpdateDash = new Intent(ProjectMainActivity.this, UpdateDash.class);
        startActivity(UpdateDash);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /************************************* Dialog Bottom Sheet for Dashboard ********************************************/

    public void DialogView()
    {

        // Sort sheet: the current SORT_TYPE is highlighted on open. Each option closes the sheet,
        // stores its type and reorders the already loaded projects through dialog_view, without a
        // network request.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_view);

        // The three ids must exist in dialog_view; findViewById returns null otherwise and the
        // color calls below throw.
        final TextView txt_active = (TextView) dialog.findViewById(R.id.txt_active);
        final TextView txt_upcoming = (TextView) dialog.findViewById(R.id.txt_upcoming);
        final TextView txt_overdue = (TextView) dialog.findViewById(R.id.txt_overdue);

        /*********************************** Select Projects On Sort *******************************/
        if (SORT_TYPE.equalsIgnoreCase("Active"))
        {
            txt_active.setTextColor(getResources().getColor(R.color.colorAccent));
            txt_upcoming.setTextColor(getResources().getColor(R.color.text_gray_color));
            txt_overdue.setTextColor(getResources().getColor(R.color.text_gray_color));
        } else if (SORT_TYPE.equalsIgnoreCase("Upcoming"))
        {
            txt_upcoming.setTextColor(getResources().getColor(R.color.colorAccent));
            txt_active.setTextColor(getResources().getColor(R.color.text_gray_color));
            txt_overdue.setTextColor(getResources().getColor(R.color.text_gray_color));

        } else if (SORT_TYPE.equalsIgnoreCase("Overdue"))
        {
            txt_overdue.setTextColor(getResources().getColor(R.color.colorAccent));
            txt_active.setTextColor(getResources().getColor(R.color.text_gray_color));
            txt_upcoming.setTextColor(getResources().getColor(R.color.text_gray_color));

        }

        // Each option recolors its labels after cancel; the next DialogView call recolors from
        // SORT_TYPE anyway.
        txt_active.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                txt_active.setTextColor(getResources().getColor(R.color.colorAccent));
                txt_upcoming.setTextColor(getResources().getColor(R.color.text_gray_color));
                txt_overdue.setTextColor(getResources().getColor(R.color.text_gray_color));
                SORT_TYPE = "Active";
                dialog_view(SORT_TYPE);
            }
        });
        txt_upcoming.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                txt_upcoming.setTextColor(getResources().getColor(R.color.colorAccent));
                txt_active.setTextColor(getResources().getColor(R.color.text_gray_color));
                txt_overdue.setTextColor(getResources().getColor(R.color.text_gray_color));
                SORT_TYPE = "Upcoming";
                dialog_view(SORT_TYPE);
            }
        });
        txt_overdue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                txt_overdue.setTextColor(getResources().getColor(R.color.colorAccent));
                txt_active.setTextColor(getResources().getColor(R.color.text_gray_color));
                txt_upcoming.setTextColor(getResources().getColor(R.color.text_gray_color));
                SORT_TYPE = "Overdue";
                dialog_view(SORT_TYPE);
            }
        });

        dialog.show();
    }

    /************************************* Dialog Bottom Sheet for Team ********************************************/

    public void DialogView1()
    {
        // Builds a new team sheet over the current team_names. Because a selection replaces
        // team_names with a new list, the next opening shows the updated tick.
        dialog_team = new BottomSheetDialog(this);
        dialog_team.setContentView(R.layout.dialog_view_team);
        count_list = (ListView) dialog_team.findViewById(R.id.count_list);
        // The adapter keeps a reference to the list passed here, not to the team_names field.
        filter_user_adapter = new Filter_user_Adapter(ProjectMainActivity.this, team_names);
        count_list.setAdapter(filter_user_adapter);
        // Sizes the sheet's list so every team row is laid out at once.
        justifyListViewHeightBasedOnChildren(count_list);
        dialog_team.show();
    }

    /**********************************  Adapter for Team Select ***********************************************/
    public class Filter_user_Adapter extends BaseAdapter
    {

        /**
         * Rows for the team sheet. A tap on a row's text selects that team and reloads open
         * projects for it.
         */
        private LayoutInflater inflater = null;
        TextView textView;
        Context context;
        /**
         * The list given at construction, read by getCount, getView and the click handler.
         */
        ArrayList<Team_Select> result;
        int imageId[];

        public Filter_user_Adapter(Context activity, ArrayList<Team_Select> result)
        {
            context = activity;
            this.result = result;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return result.size();
        }

        /**
         * Returns the position as an Integer rather than the Team_Select at that position.
         */
        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Both observer overrides only delegate to BaseAdapter.
         */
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

        /**
         * Reuses rows through the holder pattern. An enabled team gets a visible blue tick and
         * accent text. Other teams get a transparent drawable and gray text, so a recycled row
         * that once showed a tick shows nothing there.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            final ViewHolders holder;
            if (convertView == null)
            {
                convertView = vi.inflate(R.layout.filter, parent, false);
                holder = new ViewHolders();
                holder.user = (TextView) convertView.findViewById(R.id.user);
                holder.img_tick = (ImageView) convertView.findViewById(R.id.img_tick);
                // The tick starts hidden on a new row and is made visible only for the enabled
                // team.
                holder.img_tick.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolders) convertView.getTag();
            }

            // isTeam_enabled is compared with true; exactly one row is enabled after Asynlist or a
            // selection.
            if (result.get(position).isTeam_enabled() == true)
            {
                holder.img_tick.setVisibility(View.VISIBLE);
                holder.img_tick.setImageResource(R.mipmap.tick_blue);
                holder.user.setTextColor(ProjectMainActivity.this.getResources().getColor(R.color.colorAccent));
            } else
            {
                holder.img_tick.setImageResource(R.color.color_transparent);
                holder.user.setTextColor(ProjectMainActivity.this.getResources().getColor(R.color.text_gray_color));
            }
            holder.user.setText(result.get(position).getTeam_name());

            // The listener is set on every bind and captures the final position, so it always
            // refers to the row's current item.
            holder.user.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    txt_teamname.setText(result.get(position).getTeam_name());
                    dialog_team.cancel();
                    // Builds a new list of copies with only the tapped index enabled, leaving the
                    // adapter's own list untouched. Tapping index 2 of three teams gives enabled
                    // flags false, false, true.
                    team_names = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++)
                    {
                        if (position == i)
                        {
                            Team_Select team_select = new Team_Select();
                            team_select.setTeam_name(result.get(i).getTeam_name());
                            team_select.setTeam_enabled(true);
                            team_select.setTeam_id(result.get(i).getTeam_id());
                            team_names.add(team_select);
                        } else
                        {
                            Team_Select team_select = new Team_Select();
                            team_select.setTeam_name(result.get(i).getTeam_name());
                            team_select.setTeam_enabled(false);
                            team_select.setTeam_id(result.get(i).getTeam_id());
                            team_names.add(team_select);
                        }
                    }
                    // The "All" row added by Asynlist carries "", so choosing it sends an empty
                    // team_id.
                    Team_ID = result.get(position).getTeam_id();
                    if (checkInternetConenction())
                    {
                        // A team change resets the filter to open and clears paging and search,
                        // and it marks "open" in Sessiondata even when offline.
                        Sessiondata.getInstance().setProject_Action_bar("open");
                        LimitValue = "100";
                        EndValue = "";
                        str_type = "open";
                        search_word = "";
                        if (call_asyntask)
                        {
                            projects_objects = new ArrayList<>();
                            new AsyncProjectlist().execute();
                        }
                    } else
                        Toast.makeText(ProjectMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            });
            return convertView;
        }

        private class ViewHolders
        {
            TextView user;
            ImageView img_tick;
        }
    }

    /*************************************** AsyncTask Team List ******************************************/


    public class Asynlist extends AsyncTask<Void, Void, String>
    {
        /**
         * Fetches the team list and, on a 200 status, rebuilds team_names and chains
         * AsyncProjectlist. When connectivity is checked again and holds, the first project load
         * of the screen comes through this task.
         */
        @Override
        protected void onPreExecute()
        {
            // On failure this task dismisses the spinner shown here. On success it stays up until
            // the chained AsyncProjectlist dismisses progressBarDialog in its own onPostExecute.
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(ProjectMainActivity.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0)
        {
            try
            {

                // POSTs only tokenId to /Rest/listTeam under the base URL held in API_CONSTANT.
                URL url = new URL(API_CONSTANT.URL + "/Rest/listTeam");
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("tokenId", Token_ID);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Reading and connecting each have a 15-second limit; exceeding either surfaces as
                // an exception that the catch blocks below turn into "".
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush(); // clean up
                writer.close();
                os.close();
                // Only an HTTP 200 body is read; any other code is treated like a failure with an
                // empty response.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine;
                    // Each line overwrites the field, so only the last line of the body is kept;
                    // the JSON must arrive on a single line to parse.
                    while ((inputLine = in.readLine()) != null)
                    {
                        responseServer = inputLine.toString();
                    }
                    in.close();
                } else
                {
                    responseServer = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e)
            {
                responseServer = "";
            } catch (ConnectTimeoutException e1)
            {
                responseServer = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer = "";
            }
            // The same string is stored in the field and returned; onPostExecute reads the field.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // Reset before the parse, so the call_asyntask check guarding the chained project load
            // passes.
            call_asyntask = true;
            if (responseServer.equalsIgnoreCase(""))
            {
                // The same generic toast as every other empty response. The spinner from
                // onPreExecute is dismissed on this path.
                progressBarDialog.dismiss();
                Toast.makeText(ProjectMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            } else
            {
                Log.d("Lead_save", "" + responseServer.toString());
            }

            String mm = responseServer;
            JSONObject jsonObject;
            try
            {
                // Both "status" and "status_code" must be present; only status_code decides the
                // outcome, compared with "200" ignoring case, and status is only logged.
                jsonObject = new JSONObject(mm);
                String status = jsonObject.getString("status");
                String statusCode = jsonObject.getString("status_code");

                Log.d("status", "" + status.toString());
                Log.d("statuscode", "" + statusCode.toString());
                /********************************************  Status Code start  **********************************************/

                if (statusCode.equalsIgnoreCase("200"))
                {
                    // Each entry of the "team" array needs team_id and team_name, and one missing
                    // key abandons the whole team list.
                    JSONArray teams = jsonObject.getJSONArray("team");
                    // "All" goes first with an empty id, enabled, and the header is set to match.
                    // Teams A and B in the response give the rows All, A, B with only All ticked.
                    team_names = new ArrayList<>();
                    Team_Select team_select = new Team_Select();
                    team_select.setTeam_name("All");
                    team_select.setTeam_id("");
                    team_select.setTeam_enabled(true);
                    txt_teamname.setText("All");
                    team_names.add(team_select);
                    // Team rows keep the response order after "All"; an empty array leaves only
                    // the "All" row.
                    for (int i = 0; i < teams.length(); i++)
                    {
                        JSONObject team = teams.getJSONObject(i);
                        String team_id = team.getString("team_id");
                        String team_name = team.getString("team_name");

                        Team_Select team_select1 = new Team_Select();
                        team_select1.setTeam_name(team_name);
                        team_select1.setTeam_id(team_id);
                        team_select1.setTeam_enabled(false);
                        team_names.add(team_select1);
                    }
                /******* Call Async Task 2*************************/
                    if (checkInternetConenction())
                    {
                        // Online, the chained load resets the filter to open and leaves the
                        // spinner from onPreExecute for AsyncProjectlist to dismiss.
                        Sessiondata.getInstance().setProject_Action_bar("open");
                        LimitValue = "100";
                        EndValue = "";
                        str_type = "open";
                        search_word = "";
                        if (call_asyntask)
                        {
                            projects_objects = new ArrayList<>();
                            new AsyncProjectlist().execute();
                        }
                    } else
                    {
                        progressBarDialog.dismiss();
                        Toast.makeText(ProjectMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else
                    progressBarDialog.dismiss();


                /********************************************  Status Code End  **********************************************/
            } catch (JSONException e)
            {
                e.printStackTrace();
                // Malformed JSON or a missing key dismisses the spinner and shows the session's
                // generic message.
                progressBarDialog.dismiss();
                Toast.makeText(ProjectMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /********************************************************************************************************************************/


    /*************************************** AsyncTask Project list ******************************************/


    public class AsyncProjectlist extends AsyncTask<Void, Void, String>
    {
        /**
         * Project-list load with no spinner of its own. On success it rebuilds projects_objects,
         * binds the active-first ordering, refreshes the menu and applies the overdue ordering
         * when OVERDUE is "1".
         */
        @Override
        protected void onPreExecute()
        {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0)
        {
            try
            {

                // POSTs to /Rest/projects; the six parameters are read from fields when the
                // background thread runs, not when the task is created.
                URL url = new URL(API_CONSTANT.URL + "/Rest/projects");
                HashMap<String, String> postDataParams = new HashMap<>();

                // A typical first-page body carries tokenId, type=open, limit=100, an empty end,
                // an empty search and an empty team_id, in HashMap order.
                postDataParams.put("tokenId", Token_ID);
                postDataParams.put("type", str_type);
                postDataParams.put("limit", LimitValue);
                postDataParams.put("end", EndValue);
                postDataParams.put("search", search_word);
                postDataParams.put("team_id", Team_ID);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush(); // clean up
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine;
                    // Only the last line of the body is kept in responseServer_today, as in the
                    // team request.
                    while ((inputLine = in.readLine()) != null)
                    {
                        responseServer_today = inputLine.toString();
                    }
                    in.close();
                } else
                {
                    responseServer_today = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e)
            {
                responseServer_today = "";
            } catch (ConnectTimeoutException e1)
            {
                responseServer_today = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer_today = "";
            }
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            call_asyntask = true;
            // The dialog is only created by the team list or add task; it may not exist yet
            if (progressBarDialog != null)
                progressBarDialog.dismiss();
            // An empty response shows the generic toast and returns. projects_objects is already
            // empty from the caller, while the screen still shows the previous sorted list.
            if (responseServer_today.equalsIgnoreCase(""))
            {
                Toast.makeText(ProjectMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            } else
            {
                Log.d("Lead", "" + responseServer_today.toString());
            }

            String mm = responseServer_today;
            JSONObject jsonObject;
            try
            {
                // The top-level keys status, status_code, statusMessage and nextData must all be
                // present. A missing one throws JSONException before the list is touched, and the
                // catch below shows the session's message.
                jsonObject = new JSONObject(mm);
                String status = jsonObject.getString("status");
                String statusCode = jsonObject.getString("status_code");
                String statusMessage = jsonObject.getString("statusMessage");

                NextDATA = jsonObject.getString("nextData");

                Log.d("status", "" + status.toString());
                Log.d("statuscode", "" + statusCode.toString());
                Log.d("statusmsg", "" + statusMessage.toString());
                /********************************************  Status Code Start  **********************************************/

                if (statusCode.equalsIgnoreCase("200"))
                {
                    // Each project must carry all ten keys. A missing one throws midway, and the
                    // projects parsed before it stay in projects_objects while the bound list is
                    // not updated.
                    projects_objects = new ArrayList<>();
                    Projects_Objects projects_objects_local;
                    JSONArray projects = jsonObject.getJSONArray("projects");

                    // Projects are parsed in response order; the display order is set by the
                    // passes below.
                    for (int i = 0; i < projects.length(); i++)
                    {
                        JSONObject project = projects.getJSONObject(i);
                        String completed = project.getString("completed");
                        String create_date = project.getString("create_date");
                        String create_user = project.getString("create_user");
                        String editDate = project.getString("editDate");
                        String name = project.getString("name");
                        String project_id = project.getString("project_id");
                        String project_name = project.getString("project_name");
                        String startDate = project.getString("startDate");
                        String status_ = project.getString("status");
                        String project_type = project.getString("project_type");

                        projects_objects_local = new Projects_Objects();
                        projects_objects_local.setProject_completed(completed);
                        projects_objects_local.setProject_create_date(create_date);
                        projects_objects_local.setProject_create_user(create_user);
                        projects_objects_local.setProject_editDate(editDate);
                        projects_objects_local.setProject_name(name);
                        projects_objects_local.setProject_project_id(project_id);
                        projects_objects_local.setProject_project_name(project_name);
                        projects_objects_local.setProject_startDate(startDate);
                        projects_objects_local.setProject_status(status_);
                        projects_objects_local.setProject_type(project_type);
                        projects_objects.add(projects_objects_local);
                    }

                    // Three passes put active projects first, then upcoming, then overdue,
                    // matching project_type ignoring case. Types [overdue, active, upcoming,
                    // active] become [active, active, upcoming, overdue], keeping response order
                    // within each type. Other types are left out of the display but stay in
                    // projects_objects.
                    if (projects_objects.size() != 0)
                    {
                        layout_addproject.setVisibility(View.GONE);
                        img_empty.setVisibility(View.GONE);
                        list_projects.setVisibility(View.VISIBLE);
                        // If no project has one of the three types, the list is shown with no rows
                        // and the empty-state views stay hidden.
                        projects_objects_sort = new ArrayList<>();
                        for (int i = 0; i < projects_objects.size(); i++)
                        {
                            if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("active"))
                            {
                                projects_objects_sort.add(projects_objects.get(i));
                            }
                        }
                        for (int i = 0; i < projects_objects.size(); i++)
                        {
                            if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("upcoming"))
                            {
                                projects_objects_sort.add(projects_objects.get(i));
                            }
                        }
                        for (int i = 0; i < projects_objects.size(); i++)
                        {
                            if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("overdue"))
                            {
                                projects_objects_sort.add(projects_objects.get(i));
                            }
                        }

                        // A new adapter copies the sorted list as its search source, so search
                        // text typed before this load is not reapplied.
                        projectsAdapter = new Projects_Adapter(ProjectMainActivity.this, projects_objects_sort);
                        list_projects.setAdapter(projectsAdapter);
                        justifyListViewHeightBasedOnChildren(list_projects);
                    } else
                    {
                        // An empty projects array shows the add-project prompt and image in place
                        // of the list.
                        layout_addproject.setVisibility(View.VISIBLE);
                        img_empty.setVisibility(View.VISIBLE);

                        list_projects.setVisibility(View.GONE);
                    }
                    // invalidateOptionsMenu leads to onPrepareOptionsMenu, which checks the item
                    // stored in Sessiondata; the assignment inside keeps Menu_Search at "0".
                    if (!Menu_Search.equalsIgnoreCase("1"))
                    {
                        invalidateOptionsMenu();
                        Menu_Search = "0";
                    }
                    // With OVERDUE set, every successful load is re-sorted overdue-first.
                    // SORT_TYPE is also switched, so the sort sheet highlights Overdue.
                    if (OVERDUE.equalsIgnoreCase("1"))
                    {
                        SORT_TYPE = "Overdue";
                        dialog_view(SORT_TYPE);
                    }
                } else
                {
                    // A non-200 status shows the server's statusMessage and leaves the list as it
                    // was.
                    Toast.makeText(ProjectMainActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                }


                /********************************************  Status Code End  **********************************************/
            } catch (JSONException e)
            {
                // Malformed JSON shows the session's generic message; the spinner was already
                // dismissed above.
                e.printStackTrace();
                Toast.makeText(ProjectMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Reorders the already loaded projects_objects with the chosen type first and the other two
     * after it, then binds a new adapter. No request is made. A sort_type matching none of the
     * three words changes nothing.
     */
    public void dialog_view(String sort_type)
    {
        if (sort_type.equalsIgnoreCase("Active"))
        {
            // The empty check uses the full list, so a non-empty load whose types match none of
            // the three still hides the empty views.
            if (projects_objects.size() != 0)
            {
                layout_addproject.setVisibility(View.GONE);
                img_empty.setVisibility(View.GONE);
                list_projects.setVisibility(View.VISIBLE);
                projects_objects_sort = new ArrayList<>();
                for (int i = 0; i < projects_objects.size(); i++)
                {
                    if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("active"))
                    {
                        projects_objects_sort.add(projects_objects.get(i));
                    }
                }
                for (int i = 0; i < projects_objects.size(); i++)
                {
                    if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("upcoming"))
                    {
                        projects_objects_sort.add(projects_objects.get(i));
                    }
                }
                for (int i = 0; i < projects_objects.size(); i++)
                {
                    if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("overdue"))
                    {
                        projects_objects_sort.add(projects_objects.get(i));
                    }
                }

                // A new adapter drops any active search filter, although the search box may still
                // show its text.
                projectsAdapter = new Projects_Adapter(ProjectMainActivity.this, projects_objects_sort);
                list_projects.setAdapter(projectsAdapter);
                justifyListViewHeightBasedOnChildren(list_projects);
            } else
            {
                layout_addproject.setVisibility(View.VISIBLE);
                img_empty.setVisibility(View.VISIBLE);

                list_projects.setVisibility(View.GONE);
            }
        } else if (sort_type.equalsIgnoreCase("Upcoming"))
        {
            if (projects_objects.size() != 0)
            {
                layout_addproject.setVisibility(View.GONE);
                img_empty.setVisibility(View.GONE);
                list_projects.setVisibility(View.VISIBLE);
                projects_objects_sort = new ArrayList<>();

                // Upcoming ordering: upcoming, then active, then overdue. [active a, upcoming u,
                // overdue o] becomes [u, a, o].
                for (int i = 0; i < projects_objects.size(); i++)
                {
                    if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("upcoming"))
                    {
                        projects_objects_sort.add(projects_objects.get(i));
                    }
                }
                for (int i = 0; i < projects_objects.size(); i++)
                {
                    if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("active"))
                    {
                        projects_objects_sort.add(projects_objects.get(i));
                    }
                }
                for (int i = 0; i < projects_objects.size(); i++)
                {
                    if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("overdue"))
                    {
                        projects_objects_sort.add(projects_objects.get(i));
                    }
                }

                projectsAdapter = new Projects_Adapter(ProjectMainActivity.this, projects_objects_sort);
                list_projects.setAdapter(projectsAdapter);
                justifyListViewHeightBasedOnChildren(list_projects);
            } else
            {
                layout_addproject.setVisibility(View.VISIBLE);
                img_empty.setVisibility(View.VISIBLE);

                list_projects.setVisibility(View.GONE);
            }
        } else if (sort_type.equalsIgnoreCase("Overdue"))
        {

            if (projects_objects.size() != 0)
            {
                layout_addproject.setVisibility(View.GONE);
                img_empty.setVisibility(View.GONE);
                list_projects.setVisibility(View.VISIBLE);
                projects_objects_sort = new ArrayList<>();

                // Overdue ordering: overdue, then active, then upcoming. This is the ordering that
                // a "notify" launch applies after each load.
                for (int i = 0; i < projects_objects.size(); i++)
                {
                    if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("overdue"))
                    {
                        projects_objects_sort.add(projects_objects.get(i));
                    }
                }
                for (int i = 0; i < projects_objects.size(); i++)
                {
                    if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("active"))
                    {
                        projects_objects_sort.add(projects_objects.get(i));
                    }
                }
                for (int i = 0; i < projects_objects.size(); i++)
                {
                    if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("upcoming"))
                    {
                        projects_objects_sort.add(projects_objects.get(i));
                    }
                }
                projectsAdapter = new Projects_Adapter(ProjectMainActivity.this, projects_objects_sort);
                list_projects.setAdapter(projectsAdapter);
                justifyListViewHeightBasedOnChildren(list_projects);
            } else
            {
                layout_addproject.setVisibility(View.VISIBLE);
                img_empty.setVisibility(View.VISIBLE);

                list_projects.setVisibility(View.GONE);
            }
        }
    }


    /********************************************************************************************************************************/


    /*************************************** AsyncTask Project ADD ******************************************/


    public class Asynadd_project extends AsyncTask<Void, Void, String>
    {
        /**
         * Submits a new project from the add dialog's copied fields under a blocking spinner. On a
         * 200 status it closes the dialog and reloads the list with the current filter.
         */
        @Override
        protected void onPreExecute()
        {
            call_asyntask = false;
            progressBarDialog = new ProgressDialog(ProjectMainActivity.this);
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBarDialog.setCancelable(false);
            progressBarDialog.setMessage("Please Wait...");
            progressBarDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0)
        {
            try
            {

                // POSTs tokenId, project_name, start_date and edit_date; the end date's text is
                // sent under edit_date.
                URL url = new URL(API_CONSTANT.URL + "/Rest/projectSubmit");
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("tokenId", Token_ID);
                postDataParams.put("project_name", str_projectname);
                postDataParams.put("start_date", str_starttime);
                // The dates are the picker texts in "MMM dd yyyy" form, not timestamps.
                postDataParams.put("edit_date", str_endtime);


                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush(); // clean up
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null)
                    {
                        responseServer = inputLine.toString();
                    }
                    in.close();
                } else
                {
                    responseServer = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e)
            {
                responseServer = "";
            } catch (ConnectTimeoutException e1)
            {
                responseServer = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            call_asyntask = true;
            // The spinner is dismissed before parsing, so the chained reload runs with no spinner;
            // AsyncProjectlist dismisses this already dismissed dialog again.
            progressBarDialog.dismiss();
            if (responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(ProjectMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            } else
            {
                Log.d("Lead_save", "" + responseServer.toString());
            }

            String mm = responseServer;
            JSONObject jsonObject;
            try
            {
                jsonObject = new JSONObject(mm);
                String status = jsonObject.getString("status");
                // This endpoint reports its code under "statusCode", not "status_code" as the list
                // endpoints do. A missing key throws, and the session's message is shown.
                String statusCode = jsonObject.getString("statusCode");
                String statusMessage = jsonObject.getString("statusMessage");

                Log.d("status", "" + status.toString());
                Log.d("statuscode", "" + statusCode.toString());
                /********************************************  Status Code Start  **********************************************/

                if (statusCode.equalsIgnoreCase("200"))
                {
                    // Success closes the dialog and reloads without resetting str_type, Team_ID,
                    // paging or search, so the list keeps its current filter.
                    add_account_Dialog.cancel();
                    if (checkInternetConenction())
                    {
                        // call_asyntask was set true at the top of onPostExecute, so this check
                        // passes unless another list or add task started in between.
                        if (call_asyntask)
                        {
                            projects_objects = new ArrayList<>();
                            new AsyncProjectlist().execute();
                        }

                    } else
                        Toast.makeText(ProjectMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

                    // The server's message is shown after the reload has been started, even when
                    // the device went offline and no reload ran.
                    Toast.makeText(ProjectMainActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                } else
                {
                    // On failure the dialog stays open with its input, so the user can correct it
                    // and submit again.
                    Toast.makeText(ProjectMainActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                }

                /********************************************  Status Code End  **********************************************/
            } catch (JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(ProjectMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /********************************************************************************************************************************/


    /*************************************** AsyncTask Project List without progress dialog ******************************************/


    public class AsyncProjectlistre extends AsyncTask<Void, Void, String>
    {
        /**
         * Same request and parsing as AsyncProjectlist, without dismissing the spinner, refreshing
         * the menu or applying the overdue ordering.
         */
        @Override
        protected void onPreExecute()
        {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0)
        {
            try
            {

                // Sends the same six parameters as AsyncProjectlist, read from the same fields at
                // run time.
                URL url = new URL(API_CONSTANT.URL + "/Rest/projects");
                HashMap<String, String> postDataParams = new HashMap<>();

                postDataParams.put("tokenId", Token_ID);
                postDataParams.put("type", str_type);
                postDataParams.put("limit", LimitValue);
                postDataParams.put("end", EndValue);
                postDataParams.put("search", search_word);
                postDataParams.put("team_id", Team_ID);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush(); // clean up
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null)
                    {
                        responseServer_today = inputLine.toString();
                    }
                    in.close();
                } else
                {
                    responseServer_today = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e)
            {
                responseServer_today = "";
            } catch (ConnectTimeoutException e1)
            {
                responseServer_today = "";
            } catch (Exception e)
            {
                e.printStackTrace();
                responseServer_today = "";
            }
            return responseServer_today;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // The flag is restored before any early return, so a failed response still allows the
            // next request.
            call_asyntask = true;
            if (responseServer_today.equalsIgnoreCase(""))
            {
                Toast.makeText(ProjectMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                return;
            } else
            {
                Log.d("Lead", "" + responseServer_today.toString());
            }

            String mm = responseServer_today;
            JSONObject jsonObject;
            try
            {
                jsonObject = new JSONObject(mm);
                String status = jsonObject.getString("status");
                String statusCode = jsonObject.getString("status_code");
                String statusMessage = jsonObject.getString("statusMessage");

                NextDATA = jsonObject.getString("nextData");

                Log.d("status", "" + status.toString());
                Log.d("statuscode", "" + statusCode.toString());
                Log.d("statusmsg", "" + statusMessage.toString());
                /********************************************  Status Code Start  **********************************************/

                if (statusCode.equalsIgnoreCase("200"))
                {
                    // Same ten required keys per project as the other list task; a missing key
                    // leaves a partial projects_objects.
                    projects_objects = new ArrayList<>();
                    Projects_Objects projects_objects_local;
                    JSONArray projects = jsonObject.getJSONArray("projects");

                    for (int i = 0; i < projects.length(); i++)
                    {
                        JSONObject project = projects.getJSONObject(i);
                        String completed = project.getString("completed");
                        String create_date = project.getString("create_date");
                        String create_user = project.getString("create_user");
                        String editDate = project.getString("editDate");
                        String name = project.getString("name");
                        String project_id = project.getString("project_id");
                        String project_name = project.getString("project_name");
                        String startDate = project.getString("startDate");
                        String status_ = project.getString("status");
                        String project_type = project.getString("project_type");

                        projects_objects_local = new Projects_Objects();
                        projects_objects_local.setProject_completed(completed);
                        projects_objects_local.setProject_create_date(create_date);
                        projects_objects_local.setProject_create_user(create_user);
                        projects_objects_local.setProject_editDate(editDate);
                        projects_objects_local.setProject_name(name);
                        projects_objects_local.setProject_project_id(project_id);
                        projects_objects_local.setProject_project_name(project_name);
                        projects_objects_local.setProject_startDate(startDate);
                        projects_objects_local.setProject_status(status_);
                        projects_objects_local.setProject_type(project_type);
                        projects_objects.add(projects_objects_local);
                    }

                    // Binds the active-first ordering regardless of SORT_TYPE or OVERDUE.
                    if (projects_objects.size() != 0)
                    {
                        layout_addproject.setVisibility(View.GONE);
                        img_empty.setVisibility(View.GONE);
                        list_projects.setVisibility(View.VISIBLE);
                        projects_objects_sort = new ArrayList<>();
                        for (int i = 0; i < projects_objects.size(); i++)
                        {
                            if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("active"))
                            {
                                projects_objects_sort.add(projects_objects.get(i));
                            }
                        }
                        for (int i = 0; i < projects_objects.size(); i++)
                        {
                            if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("upcoming"))
                            {
                                projects_objects_sort.add(projects_objects.get(i));
                            }
                        }
                        for (int i = 0; i < projects_objects.size(); i++)
                        {
                            if (projects_objects.get(i).getProject_type().toString().equalsIgnoreCase("overdue"))
                            {
                                projects_objects_sort.add(projects_objects.get(i));
                            }
                        }
                        projectsAdapter = new Projects_Adapter(ProjectMainActivity.this, projects_objects_sort);
                        list_projects.setAdapter(projectsAdapter);
                        justifyListViewHeightBasedOnChildren(list_projects);
                    } else
                    {
                        layout_addproject.setVisibility(View.VISIBLE);
                        img_empty.setVisibility(View.VISIBLE);

                        list_projects.setVisibility(View.GONE);
                    }
                } else
                {
                    Toast.makeText(ProjectMainActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                }

                /********************************************  Status Code End  **********************************************/
            } catch (JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(ProjectMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /********************************************************************************************************************************/

    /*************************************** Project Adapter listview ******************************************/

    public class Projects_Adapter extends BaseAdapter
    {
        /**
         * The list passed in and displayed; filter clears and refills this same object, so it
         * changes the caller's list in place.
         */
        private ArrayList<Projects_Objects> worldpopulationlist = null;
        private LayoutInflater inflater = null;
        Context context;
        /**
         * Copy taken at construction; every filter call rebuilds the shown list from this copy, so
         * cleared rows can come back.
         */
        ArrayList<Projects_Objects> arraylist;
        int imageId[];

        /**
         * Copies the given list once; later changes to that list outside filter are not reflected
         * in the search source.
         */
        public Projects_Adapter(Context activity, ArrayList<Projects_Objects> result)
        {
            context = activity;
            worldpopulationlist = result;
            arraylist = new ArrayList<>();
            arraylist.addAll(worldpopulationlist);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            // Row count follows the filtered list, which filter changes before
            // notifyDataSetChanged.
            return worldpopulationlist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return worldpopulationlist.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Binds the name, the date range text and the completion value, and sets a click handler
         * that opens the project's detail screen with a flag for completed projects.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            final ViewHolders holder;
            if (convertView == null)
            {
                convertView = vi.inflate(R.layout.project_child_row, parent, false);
                holder = new ViewHolders();
                holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
                holder.progress_p = (CircleProgressView) convertView.findViewById(R.id.progress_p);
                holder.layout_project = (LinearLayout) convertView.findViewById(R.id.layout_project);


                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolders) convertView.getTag();
            }
            // Called with false on every bind.
            holder.progress_p.setSeekModeEnabled(false);
            holder.txt_title.setText(worldpopulationlist.get(position).getProject_project_name());

            // Overdue rows get the fabacc color for their date range; a recycled row gets its
            // gray back.
            if (worldpopulationlist.get(position).getProject_type().toString().equalsIgnoreCase("overdue"))
            {
                holder.txt_time.setTextColor(ProjectMainActivity.this.getResources().getColor(R.color.fabacc));
            } else
            {
                holder.txt_time.setTextColor(ProjectMainActivity.this.getResources().getColor(R.color.text_gray_color));
            }

            // Date text is the start date and the edit date joined with " - ", both taken as sent
            // by the server.
            final String StrCreateDate = worldpopulationlist.get(position).getProject_startDate();
            final String StrEnDate = worldpopulationlist.get(position).getProject_editDate();
            final String datename = StrCreateDate + " - " + StrEnDate;
            holder.txt_time.setText(datename);

            // completed is parsed as a float, so "42.5" gives 42.5f. An empty or non-numeric value
            // throws NumberFormatException from getView.
            float b = Float.parseFloat(worldpopulationlist.get(position).getProject_completed());

            holder.progress_p.setValue(b);
            /************************************************ Layout Project Click **********************************************/
            holder.layout_project.setOnClickListener(new View.OnClickListener()
            {
                // The position is final and the listener is set on every bind, so a recycled row
                // opens the project it currently shows.
                @Override
                public void onClick(View view)
                {
                    // The only difference between the branches is the "completed" extra: "yes"
                    // when the status equals "completed" ignoring case, otherwise "no". Both also
                    // store the id in Sessiondata.
                    if (worldpopulationlist.get(position).getProject_status().equalsIgnoreCase("completed"))
                    {
                        Sessiondata.getInstance().setProject_details_id(worldpopulationlist.get(position).getProject_project_id());
                        Intent detailsproject = new Intent(ProjectMainActivity.this, SubTaskNew.class);
                        detailsproject.putExtra("project_id", worldpopulationlist.get(position).getProject_project_id());
                        detailsproject.putExtra("completed", "yes");
                        detailsproject.putExtra("navigate", "");
                        startActivity(detailsproject);
                    } else
                    {
                        Sessiondata.getInstance().setProject_details_id(worldpopulationlist.get(position).getProject_project_id());
                        Intent detailsproject = new Intent(ProjectMainActivity.this, SubTaskNew.class);
                        detailsproject.putExtra("project_id", worldpopulationlist.get(position).getProject_project_id());
                        detailsproject.putExtra("completed", "no");
                        detailsproject.putExtra("navigate", "");
                        startActivity(detailsproject);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolders
        {
            TextView txt_type;
            TextView txt_time, txt_title;
            CircleProgressView progress_p;
            LinearLayout layout_project;
        }


        /**
         * Case-insensitive substring match on project_project_name against the snapshot: names
         * "Alpha" and "Beta" with query "al" keep only "Alpha". An empty query restores every
         * snapshot row.
         */
        public void filter(String charText)
        {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing first means each call starts from the full snapshot rather than narrowing
            // the previous result.
            worldpopulationlist.clear();
            if (charText.length() == 0)
            {
                worldpopulationlist.addAll(arraylist);
            } else
            {
                // A project whose name is null throws from toLowerCase here, ending the filter
                // midway.
                for (Projects_Objects wp : arraylist)
                {
                    if (wp.getProject_project_name().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        worldpopulationlist.add(wp);
                    }
                }
            }
            // No match shows the add-project area with "No result found". A match restores the
            // underlined prompt so that later empty states read "Add Project" again.
            if (worldpopulationlist.size() != 0)
            {
                layout_addproject.setVisibility(View.GONE);
                empty_msg.setText(Html.fromHtml("<u>" + "Add Project" + "</u>"));
                list_projects.setVisibility(View.VISIBLE);
            } else
            {
                layout_addproject.setVisibility(View.VISIBLE);
                empty_msg.setText("No result found");
                list_projects.setVisibility(View.GONE);
            }
            // Notifies observers after the list and the empty-state views are updated; the list
            // height set by the last height pass is not recalculated.
            notifyDataSetChanged();
        }


    }

    /********************************************************************************************************************************/
    public class Asynclogout extends AsyncTask<Void, Void, String>
    {
        /**
         * Posts the token to /Rest/logout under its own spinner. The outcome is the same whatever
         * the server returns: sign out, clear the login preferences and open the login screen.
         */
        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(ProjectMainActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0)
        {
            try
            {
                // Only tokenId is sent; the response body is logged but not parsed.
                URL url1 = new URL(API_CONSTANT.URL + "/Rest/logout");
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("tokenId", Token_ID);
                HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush(); // clean up
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null)
                    {
                        responseServer_logout = inputLine.toString();
                    }
                    in.close();
                } else
                {
                    responseServer_logout = "";
                }
                conn.disconnect();
            } catch (Exception e)
            {
                // Any failure leaves "", which leads to the same local sign-out as a success.
                e.printStackTrace();
                responseServer_logout = "";
            }
            return responseServer_logout;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            {
                // The spinner is dismissed first so it does not remain over the login screen.
                progressDialog.dismiss();
                if (responseServer_logout.equalsIgnoreCase(""))
                {
                    UserSignOutFunction();
                    // commit writes synchronously, so the cleared preferences are on disk before
                    // LoginActivity starts and reads them.
                    loginstatus_editor.clear().commit();
                    Intent loginActivity = new Intent(ProjectMainActivity.this, LoginActivity.class);
                    startActivity(loginActivity);
                    return;
                } else
                {
                    Log.d("login", "" + responseServer_logout.toString());

                    // Same steps as the empty-response branch; the response only changes what is
                    // logged.
                    UserSignOutFunction();
                    loginstatus_editor.clear().commit();
                    Intent loginActivity = new Intent(ProjectMainActivity.this, LoginActivity.class);
                    startActivity(loginActivity);
                }

            }

        }

    }
}
