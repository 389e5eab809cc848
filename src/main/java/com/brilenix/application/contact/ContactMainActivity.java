/*
 * Shows the signed-in user's contacts from a REST server in an alphabetically sectioned list with
 * a pinned header, and hosts the navigation drawer, live search, filter, add-contact dialog and
 * logout. Pages are fetched by POST with limit 100 in AsyncTasks; each parsed page is appended to
 * contatct_list, published to the Sessiondata singleton, and LoadData rebuilds a sorted
 * ContactsAdapter from that session copy. Scrolling to the bottom while idle calls additems, which
 * asks for the next page through either the list task or the search task, depending on which one
 * ran last. The call_asyntask flag is cleared in each network task's onPreExecute and set again in
 * onPostExecute, and every task start except logout checks it first. A list load chains
 * AsynAddContact, whose settings feed the country spinner of the add-contact dialog opened from
 * the floating button.
 */
package com.brilenix.application.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.calender.CalenderMainActivity;
import com.brilenix.application.initial.LoginActivity;
import com.brilenix.application.initial.UpdataDashboard;
import com.brilenix.application.inviteuser.InviteUserActivity;
import com.brilenix.application.library.PinnedHeaderListView;
import com.brilenix.application.library.SearchablePinnedHeaderListViewAdapter;
import com.brilenix.application.library.StringArrayAlphabetIndexer;
import com.brilenix.application.object.Add_lead_data;
import com.brilenix.application.object.Add_lead_object;
import com.brilenix.application.object.ContactrecentObject;
import com.brilenix.application.others.RoundedImageView;
import com.brilenix.application.projects.ProjectMainActivity;
import com.brilenix.application.sessionManager.Sessiondata;
import com.brilenix.application.settings.ProfilePageActivity;
import com.brilenix.application.utils.CircularContactView;
import com.brilenix.application.utils.ImageCache;
import com.brilenix.application.utils.async_task_thread_pool.AsyncTaskEx;
import com.brilenix.application.utils.async_task_thread_pool.AsyncTaskThreadPool;
import com.squareup.picasso.Picasso;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactMainActivity extends AppCompatActivity {

    DrawerLayout dashboard_layout = null;
    Toolbar mToolbar = null;

    LinearLayout layout_calendar,layout_contact,layout_home,layout_project,layout_logout,layout_invite,layout_nocontact;
    TextView empty_msg,profile_name,profile_email;

    ProgressBar mprogressBar;
    private PinnedHeaderListView mListView;
    private ContactsAdapter mAdapter;
    private LayoutInflater mInflater;
    CoordinatorLayout coordinatellayout;
    Snackbar snackbar;


    /**
     * Accumulates every contact parsed from the list and search responses. Callers that start a
     * fresh first page replace it with a new empty list, while additems keeps it, so the next page
     * is appended after the rows already loaded.
     */
    ArrayList<ContactrecentObject> contatct_list = new ArrayList<>();
    FloatingActionButton fab;

    /**
     * Copied from the adapter's onScroll on each callback, so onScrollStateChanged can tell
     * whether the last row is on screen when scrolling stops.
     */
    private int totalItemCount,visibleItemCount,firstVisibleItem;
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;



    String responseServer;
    /**
     * Sent as the limit and end POST fields. First-page loads use limit 100 with an empty end.
     * additems sets end to the count already loaded plus 100, so after 100 rows the next request
     * sends limit 100 and end 200.
     */
    String LimitValue,EndValue;
    /**
     * Last statusMessage from a list or search response; LoadData shows it as the empty-list
     * message.
     */
    String statusmsg;



    Boolean flag_loading;

    int currentScrollState = 0;
    /**
     * Row count before the latest paged request. LoadData scrolls to this position after
     * rebuilding the adapter, so the user lands on the first row of the new page; first-page loads
     * reset it to 0.
     */
    int old_end_value = 0;

    /**
     * Copied from the nextData field of each list or search response. additems requests another
     * page only while it equals YES, ignoring case; otherwise it shows the loaded total instead.
     */
    String NextDATA = "YES";
    ProgressDialog progressDialog;


    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Current search text, sent as the search field by every list task. The swipe refresh clears
     * it, so a refresh reloads the unfiltered list.
     */
    String search_word = "";
    /**
     * Becomes 1 after the first non-empty search made while online. Until then an empty query
     * change does not trigger a reload.
     */
    int searchemptyvalue = 0;
    int searchwordfilter = 0;

    public GoogleApiClient googleApiClient;
    /**
     * Busy gate shared by the network tasks: set false in onPreExecute and true in onPostExecute.
     * It is checked before starting a list, refresh, search, settings or save task, so a request
     * made while another runs is dropped rather than queued.
     */
    Boolean call_asyntask = true;
    public FirebaseAuth firebaseAuth;

    Dialog add_contact_Dialog = null;

    RoundedImageView img_profile;

    /**
     * Form values copied from the add-contact dialog on submit and read by AsynSaveContact on its
     * background thread. str_company_id is set only in onResume, from the account picked in
     * AccountMainActivity, not from the typed company text.
     */
    String str_contactname,str_companyname,str_mobilenumber,str_email,str_address,str_city,str_state,str_postalcode,str_country,str_company_id;
    EditText edt_company;
    /**
     * Field groups parsed by AsynAddContact from the settings object. senddata_spinner reads the
     * country group from here, so the spinner gets real countries only if that task finished
     * before the dialog opened.
     */
    ArrayList<Add_lead_object> settings_array = new ArrayList<>();
    List<String> categories_title = new ArrayList<String>();
    List<String> categories_title_ID = new ArrayList<String>();
    List<String> catrgories_country = new ArrayList<String>();


    String title = "Team";
    SearchableSpinner spinner_country;

    /**
     * Sorted copy of the session list that backs the current ContactsAdapter.
     */
    ArrayList<ContactrecentObject> contacts;


    /**
     * Response bodies of the search, save and logout tasks. Only responseServer_logout gets the
     * empty-string initialiser here; the other two start null and are assigned in their task's
     * background step before any read.
     */
    String responseServer_search,responseServer_submit,responseServer_logout = "";

    /**
     * Wires up the toolbar, drawer, list, swipe refresh and click handlers, then starts the first
     * page load if a network is up. The adapter built here comes from the session list, which was
     * set a few steps earlier to the still-empty contatct_list. So the list starts empty and is
     * rebuilt by LoadData once AsynContactlist returns.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_main);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Contact");


        dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorAccent));

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,dashboard_layout,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(toggle);
        toggle.syncState();

        layout_calendar = (LinearLayout)findViewById(R.id.layout_calendar);
        layout_contact = (LinearLayout)findViewById(R.id.layout_contact);
        layout_home = (LinearLayout)findViewById(R.id.layout_home);
        layout_project = (LinearLayout)findViewById(R.id.layout_project);
        layout_logout = (LinearLayout)findViewById(R.id.layout_logout);
        layout_invite = (LinearLayout)findViewById(R.id.layout_invite);

        layout_nocontact = (LinearLayout)findViewById(R.id.layout_nocontact);
        empty_msg = (TextView)findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);

        profile_name = (TextView)findViewById(R.id.profile_name);
        profile_email = (TextView)findViewById(R.id.profile_email);

        mprogressBar = (ProgressBar)findViewById(R.id.progress_bar_id);

        mListView = (PinnedHeaderListView) findViewById(R.id.list);

        coordinatellayout = (CoordinatorLayout)findViewById(R.id.coordinatellayout);

        // Publishes the initial empty list to the session so getContacts below has a list to size.
        // The new ArrayList created later in the load branch does not replace this session
        // reference; only the task's onPostExecute does.
        Sessiondata.getInstance().setContactList_session(contatct_list);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        fab = (FloatingActionButton) findViewById(R.id.fab);


        img_profile = (RoundedImageView)findViewById(R.id.img_profile);


        loginstatus = getSharedPreferences("loginPrefs_status", 0);
        loginstatus_editor = loginstatus.edit();


        profile_name.setText(loginstatus.getString("name", ""));
        profile_email.setText(loginstatus.getString("user_email", ""));

        String profile_url = loginstatus.getString("profile_pic", "");

        // Skips Picasso when the stored URL is empty or the text null, leaving the layout's
        // default image in place.
        if (!profile_url.toString().equalsIgnoreCase("") && !profile_url.toString().equalsIgnoreCase("null")) {
            Picasso.with(ContactMainActivity.this).load(profile_url).into(img_profile);
        }


        // [START initialize_auth]
        firebaseAuth = FirebaseAuth.getInstance();
        // [END initialize_auth]

        // [START config_signin]
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile()
                .build();
        // [END config_signin]

        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                } /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();



        boolean network_value = checkInternetConenction();

        if (network_value)
        {
            // First page: limit 100 with an empty end. A fresh list replaces the field so the
            // response is not appended to earlier rows.
            LimitValue = "100";
            EndValue = "";
            if (call_asyntask) {

                contatct_list = new ArrayList<ContactrecentObject>();

                new AsynContactlist().execute();
            }

        }
        else
        {
            Toast.makeText(ContactMainActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
        }



        // Builds the initial adapter from the session copy. The fetch above runs asynchronously,
        // so this sees the empty list, and LoadData repeats these same steps once data arrives.
        contacts = getContacts();

        // Orders by the upper-cased first letter, treating an empty name as a space so it sorts
        // ahead of letters; ties fall back to String.compareTo, which is case-sensitive. For
        // example, alice and Bob compare A to B, so alice comes first. bob and Bob share B, and
        // compareTo puts Bob first because B is 66 and b is 98.
        Collections.sort(contacts, new Comparator<ContactrecentObject>() {
            @Override
            public int compare(ContactrecentObject lhs, ContactrecentObject rhs) {
                char lhsFirstLetter = TextUtils.isEmpty(lhs.getContact_name()) ? ' ' : lhs.getContact_name().charAt(0);
                char rhsFirstLetter = TextUtils.isEmpty(rhs.getContact_name()) ? ' ' : rhs.getContact_name().charAt(0);

                int firstLetterComparison = Character.toUpperCase(lhsFirstLetter) - Character.toUpperCase(rhsFirstLetter);
                return firstLetterComparison == 0 ? lhs.getContact_name().compareTo(rhs.getContact_name()) : firstLetterComparison;
            }
        });

        mAdapter = new ContactsAdapter(contacts);

        mAdapter.notifyDataSetChanged();

        // Resolves the theme's colorBackground attribute to a resource id so the pinned header
        // matches the window background.
        final int backroundColor = getResources().getColor(getResIdFromAttribute(this, android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(backroundColor);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));


        // The list is passed as parent only for layout params; false leaves attaching the header
        // to PinnedHeaderListView.
        mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.pinned_header_listview_side_header, mListView, false));



        mListView.setAdapter(mAdapter);

        // The adapter is also the scroll listener: it moves the pinned header, toggles swipe
        // refresh and triggers paging.
        mListView.setOnScrollListener(mAdapter);

        mListView.setEnableHeaderTransparencyChanges(false);




        // Posts one more change notification to run after the list's current layout pass.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });


        // Reloads the first page without the progress bar, clearing the search text and scroll
        // position. When a task is already running or there is no network, it just stops the
        // spinner so the gesture does not hang.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean network_values = checkInternetConenction();

                if (network_values) {
                    LimitValue = "100";
                    EndValue = "";
                    search_word = "";

                    old_end_value = 0;
                    if (call_asyntask) {

                        contatct_list = new ArrayList<ContactrecentObject>();
                        new AsynContactlistrefresh().execute();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    Toast.makeText(ContactMainActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });


        // Opens the add contact dialog.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sharewith();

            }
        });


        // Asks for confirmation. OK starts Asynclogout only when a network is up, and the dialog
        // closes either way.
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(ContactMainActivity.this);
                alertDialog1.setMessage("Are you sure you want to logout ?");
                alertDialog1.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                boolean network_value = checkInternetConenction();

                                if (network_value) {
                                    new Asynclogout().execute();
                                } else {
                                    Toast.makeText(ContactMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                                }
                                dialog.cancel();

                            }
                        });
                alertDialog1.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = alertDialog1.create();
                alert11.show();



            }
        });




        // Highlights the contact entry in the drawer as the current page.
        layout_contact.setBackgroundColor(getResources().getColor(R.color.gray));



        // Tapping the photo opens the profile page; the name and email rows below do the same.
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ContactMainActivity.this, ProfilePageActivity.class);
                startActivity(intent);

            }
        });

        profile_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ContactMainActivity.this, ProfilePageActivity.class);
                startActivity(intent);


            }
        });

        profile_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, ProfilePageActivity.class);
                startActivity(intent);
            }
        });




        layout_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ContactMainActivity.this, CalenderMainActivity.class);
                startActivity(intent);



            }
        });

        // This page is already shown, so the contact entry only closes the drawer.
        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dashboard_layout.isDrawerOpen(GravityCompat.START)){

                    dashboard_layout.closeDrawer(GravityCompat.START);
                }

            }
        });

        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, UpdataDashboard.class);
                startActivity(intent);
            }
        });


        layout_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, InviteUserActivity.class);
                startActivity(intent);
            }
        });


        layout_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactMainActivity.this, ProjectMainActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Rebuilds the whole list from the session copy after each successful fetch. It toggles the
     * empty view against the list, then sorts a fresh copy, creates a new adapter, and reattaches
     * the header, scroll listener and adapter. The new adapter resets the list position, so the
     * last step scrolls back to old_end_value; after a second page was appended to 100 rows, this
     * is row 100, the first new one.
     */
    private void LoadData() {

        int lenth = Sessiondata.getInstance().getContactList_session().size();


        if (lenth == 0) {


            layout_nocontact.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);

            empty_msg.setVisibility(View.VISIBLE);
            // statusmsg was filled from the same response that produced this empty list.
            empty_msg.setText(statusmsg);
        } else {

            empty_msg.setVisibility(View.GONE);

            layout_nocontact.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

        }


        contacts = new ArrayList<ContactrecentObject>();
        contacts = getContacts();

        // Same ordering as in onCreate. The adapter's section indexer is built from the names in
        // this order.
        Collections.sort(contacts, new Comparator<ContactrecentObject>() {
            @Override
            public int compare(ContactrecentObject lhs, ContactrecentObject rhs) {
                char lhsFirstLetter = TextUtils.isEmpty(lhs.getContact_name()) ? ' ' : lhs.getContact_name().charAt(0);
                char rhsFirstLetter = TextUtils.isEmpty(rhs.getContact_name()) ? ' ' : rhs.getContact_name().charAt(0);

                int firstLetterComparison = Character.toUpperCase(lhsFirstLetter) - Character.toUpperCase(rhsFirstLetter);
                return firstLetterComparison == 0 ? lhs.getContact_name().compareTo(rhs.getContact_name()) : firstLetterComparison;
            }
        });

        mAdapter = new ContactsAdapter(contacts);

        mAdapter.notifyDataSetChanged();

        final int backroundColor = getResources().getColor(getResIdFromAttribute(this, android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(backroundColor);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));


        mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.pinned_header_listview_side_header, mListView, false));




        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(mAdapter);

        mListView.setEnableHeaderTransparencyChanges(false);




        mListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });

        mListView.setSelection(old_end_value);





    }


    /**
     * Copies the four displayed fields of each session contact into new objects, so sorting and
     * the adapter never reorder the session list itself. Each field goes through toString, so
     * every one must be non-null.
     */
    private ArrayList<ContactrecentObject> getContacts()
    {
        ArrayList<ContactrecentObject> contacts = new ArrayList<ContactrecentObject>();

        int lead_size = Sessiondata.getInstance().getContactList_session().size();



        for (int i=0;i<lead_size;i++)
        {
            ContactrecentObject elements = new ContactrecentObject();

            elements.setContact_companyname(Sessiondata.getInstance().getContactList_session().get(i).getContact_companyname().toString());
            elements.setContact_companyid(Sessiondata.getInstance().getContactList_session().get(i).getContact_companyid().toString());
            elements.setContact_cratedate(Sessiondata.getInstance().getContactList_session().get(i).getContact_cratedate().toString());
            elements.setContact_name(Sessiondata.getInstance().getContactList_session().get(i).getContact_name().toString());

            contacts.add(elements);
        }



        return contacts;
    }


    /**
     * Builds a form-encoded body by UTF-8 encoding each key and value and joining the pairs with
     * an ampersand, in the HashMap's iteration order. For example, type=list and search set to a b
     * yield type=list&search=a+b, or the same pairs reversed. An empty map gives an empty string.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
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
     * Adapter for the contacts pinned header ListView.
     *
     */
    private class ContactsAdapter extends SearchablePinnedHeaderListViewAdapter<ContactrecentObject> {

        /**
         * Full unfiltered list given to the constructor; getOriginalList hands it to the base
         * class as the source for filtering.
         */
        private ArrayList<ContactrecentObject> mContacts;



        /**
         * Tile colours for rows without a cached bitmap, picked by row position.
         */
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS;

        /** The size of the contact's photo */
        private final int CONTACT_PHOTO_IMAGE_SIZE;

        private final AsyncTaskThreadPool mAsyncTaskThreadPool = new AsyncTaskThreadPool(1, 2, 10);


        /**
         * Builds the section indexer before loading resources. The list should already be sorted,
         * as onCreate and LoadData do, because the indexer is built from the names in list order.
         */
        public ContactsAdapter(ArrayList<ContactrecentObject> contacts) {
            mContacts = contacts;

            setData(mContacts);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors1);

            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(
                    R.dimen.list_item__contact_imageview_size);

        }

        /**
         * Returns the title of the given section, shown in the pinned header.
         *
         * @param sectionIndex
         *            The section index to use to populate the header view.
         * @return The section title.
         */
        @Override
        public CharSequence getSectionTitle(final int sectionIndex) {

            // The cast relies on the indexer installed in setData returning AlphaBetSection
            // objects from getSections.
            final StringArrayAlphabetIndexer.AlphaBetSection section = (StringArrayAlphabetIndexer.AlphaBetSection) getSections()[sectionIndex];
            return section.getName();
        }

        /**
         * Initialize the indexer sections from the contact names.
         *
         * @param sectionedList
         *            the ordered list.
         */
        public void setData(final ArrayList<ContactrecentObject> sectionedList) {
            final String[] contactNames = generateContactNames(sectionedList);
            final StringArrayAlphabetIndexer indexer = new StringArrayAlphabetIndexer(contactNames, true);
            setSectionIndexer(indexer);
        }

        /**
         * Collects names in list order. A null list yields an empty array, and a null name stays
         * null in the array.
         */
        private String[] generateContactNames(final List<ContactrecentObject> list) {

            final List<String> contactNames = new ArrayList<String>();
            if (list != null) {
                for (final ContactrecentObject anObject : list) {
                    contactNames.add(anObject.getContact_name());
                }
            }
            final String[] out = new String[contactNames.size()];
            return contactNames.toArray(out);
        }

        /**
         * Inflates a row once and keeps its views in a ViewHolder tag, then fills the name,
         * company, avatar and section header for the given position.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            final ViewHolder holder;
            View view = null;
            if (convertView == null) {

                holder = new ViewHolder();

                view = getLayoutInflater().inflate(R.layout.contact_list_childrow, parent, false);
                holder.friendProfileCircularContactView = (CircularContactView) view
                        .findViewById(R.id.listview_item__friendPhotoImageView);
                holder.friendProfileCircularContactView.getTextView().setTextColor(Color.WHITE);
                holder.friendName = (TextView) view.findViewById(R.id.listview_item__friendNameTextView);
                holder.txt_companyname = (TextView) view.findViewById(R.id.txt_companyname);
                holder.headerView = (TextView) view.findViewById(R.id.header_text);
                holder.layout_list = (LinearLayout) view.findViewById(R.id.layout_list);

                view.setTag(holder);
            } else {

                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final ContactrecentObject contact = getItem(position);
            final String contactName = contact.getContact_name();
            final String company_name = contact.getContact_companyname();


            holder.friendName.setText(contactName);
            holder.txt_companyname.setText(company_name);


            final boolean hasName = !TextUtils.isEmpty(contact.getContact_name());

            // If there is an existing task to load this thumbnail. cancel it as
            // we are about to re-assign this view to a different contact.
            // Canceling here allows us to use one task per view


            if (holder.updateTask != null && !holder.updateTask.isCancelled())
            {

                holder.updateTask.cancel(true);
            }


            // A bitmap cached under the contact's name is used before the letter tile. An empty
            // name skips the cache lookup.
            final Bitmap mPlaceHolderBitmap =
                    hasName ? ImageCache.INSTANCE.getBitmapFromMemCache(contact.getContact_name()) :
                            null;



            if (mPlaceHolderBitmap != null)
            {


                holder.friendProfileCircularContactView.setImageBitmap(mPlaceHolderBitmap);

            }
            else
            {
                // The colour cycles with the position; with five colours, for example, row 7 uses
                // index 2.
                final int tileBackgroundColor = PHOTO_TEXT_BACKGROUND_COLORS[position
                        % PHOTO_TEXT_BACKGROUND_COLORS.length];

                if (TextUtils.isEmpty(contactName)) // if the contact has no name,
                    // set a blank circular drawable

                {
                    holder.friendProfileCircularContactView.setImageResource(R.drawable.ic_person_white_120dp,
                            tileBackgroundColor);
                }
                else
                // otherwise show the first letter of the name
                {

                    // First character upper-cased in the default locale, so anna shows A.
                    final String firstLetter = TextUtils.isEmpty(contactName) ? "" : contactName
                            .substring(0, 1).toUpperCase(Locale.getDefault());
                    holder.friendProfileCircularContactView.setTextAndBackgroundColor(firstLetter,
                            tileBackgroundColor);

                    holder.friendProfileCircularContactView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    holder.friendProfileCircularContactView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

                }





                // Set inside the branch for rows without a cached bitmap. A tap opens
                // ContactDetailsPage and stores this row's contact id as the contact-details id in
                // Sessiondata.
                holder.layout_list.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(getApplicationContext(), ContactDetailsPage.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setContact_details_id(contact.getContact_companyid());

                    }
                });


            }

            bindSectionHeader(holder.headerView, null, position);

            return view;
        }

        /**
         * Case-insensitive substring match on the name in the default locale. An empty constraint
         * keeps every item, and a contact with an empty name is dropped by any non-empty
         * constraint. For example, ann keeps Joanna but not Jon.
         */
        @Override
        public boolean doFilter(final ContactrecentObject item, final CharSequence constraint) {

            if (TextUtils.isEmpty(constraint))
            {
                return true;
            }

            final String comparison = item.getContact_name();

            return !TextUtils.isEmpty(comparison)
                    && comparison.toLowerCase(Locale.getDefault()).contains(
                    constraint.toString().toLowerCase(Locale.getDefault()));
        }

        @Override
        public ArrayList<ContactrecentObject> getOriginalList() {
            return mContacts;
        }


        /**
         * Requests the next page when scrolling comes to rest (state 0 is idle) with the last row
         * on screen. The counts come from the activity fields that onScroll updates. With first
         * visible 90, 10 visible and 100 total, 90 + 10 equals 100 and additems runs; at first
         * visible 89 nothing happens.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (firstVisibleItem + visibleItemCount == totalItemCount && scrollState == 0)
            {


                additems();
            }


        }

        /**
         * Keeps the pinned header in step with the first visible row and allows pull-to-refresh
         * only when row 0 is shown with its top at the list's top edge. It then records the scroll
         * counts in the activity fields. A missing list or one with no child views enables the
         * refresh gesture.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount)
        {

            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);

            if (mListView == null || mListView.getChildCount() <= 0) {

                mSwipeRefreshLayout.setEnabled(true);

            } else {
                boolean enable;

                boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                // Equivalent to firstItemVisible && topOfFirstItemVisible, so a list scrolled by
                // even one pixel keeps the refresh gesture off and the swipe scrolls the list
                // instead.
                enable = !(!firstItemVisible || !topOfFirstItemVisible);
                mSwipeRefreshLayout.setEnabled(enable);
            }


            // Qualified with the outer class because the parameters shadow the activity fields of
            // the same names.
            ContactMainActivity.this.firstVisibleItem = firstVisibleItem;

            ContactMainActivity.this.visibleItemCount = visibleItemCount;
            ContactMainActivity.this.totalItemCount = totalItemCount;
        }

    }

    /**
     * Short cut method that converts an attribute id to its corresponding resource id.
     *
     * @param activity - The current activity.
     * @return Returns 0 if not found or the resourceId */
    public static int getResIdFromAttribute(final Activity activity, final int attr) {
        // Attribute 0 returns 0 without touching the theme. resolveRefs true follows references,
        // so resourceId names the final resource.
        if (attr == 0)
            return 0;

        final TypedValue typedvalueattr = new TypedValue();
        activity.getTheme().resolveAttribute(attr, typedvalueattr, true);
        return typedvalueattr.resourceId;

    }


    /**
     * True only when an active network exists and reports itself connected. This does not prove
     * the server is reachable, so requests can still fail and take a task's empty-response path.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null
                && connec.getActiveNetworkInfo().isConnected()) {
            return true;

        }

        else {
            return false;
        }
    }

    /**
     * Views of one list row, kept as the row's tag so a recycled row reuses them without another
     * findViewById.
     */
    private static class ViewHolder {
        public CircularContactView friendProfileCircularContactView;

        TextView friendName,txt_companyname,headerView;
        public AsyncTaskEx<Void, Void, Bitmap> updateTask;
        LinearLayout layout_list;



    }

    /**
     * Loads the next page when the server reported more data and at least one row is loaded. A
     * session flag chooses the task: Yes, set by the list and refresh tasks, pages the normal
     * list, and No, set by the search task, pages the search. When nextData is not YES, it shows a
     * snackbar with the loaded total instead, such as Total 240 Contacts.
     */
    private void additems()
    {
        int lead_total = contatct_list.size();
        if (Sessiondata.getInstance().getLead_search_list_variant().equalsIgnoreCase("Yes"))
        {
            if (NextDATA.equalsIgnoreCase("YES"))
            {
                // Zero rows means there is nothing to page from, so no request is made.
                if (lead_total != 0)
                {



                    boolean network_values = checkInternetConenction();
                    if (network_values) {



                        // Unlike first-page loads, contatct_list is not replaced here, so parsed
                        // rows are appended to those already loaded. With 100 rows loaded,
                        // old_end_value becomes 100 and end becomes 200.
                        old_end_value = lead_total;
                        int end = lead_total + 100;

                        String end_value = String.valueOf(end);
                        LimitValue = "100";
                        EndValue = end_value;

                        if (call_asyntask) {
                            new AsynContactlist().execute();
                        }

                    } else {
                        Toast.makeText(ContactMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }


                }

            }
            else
            {

                // Styles the snackbar text white and centred. Text alignment needs API 17, so
                // older releases centre by gravity instead.
                String message = "Total " + lead_total + " Contacts";
                snackbar = Snackbar
                        .make(coordinatellayout, message, Snackbar.LENGTH_LONG);

                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);

                if (Build.VERSION.SDK_INT >= 17)
                {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                else
                {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();

            }

        }
        else
        {

            // Same paging for search results. search_word is reused, so the next page stays within
            // the current query.
            if (NextDATA.equalsIgnoreCase("YES"))
            {
                if (lead_total != 0)
                {



                    boolean network_values = checkInternetConenction();
                    if (network_values) {



                        old_end_value = lead_total;
                        int end = lead_total + 100;

                        String end_value = String.valueOf(end);
                        LimitValue = "100";
                        EndValue = end_value;

                        if (call_asyntask) {
                            new AsyncContactlistSearch().execute();
                        }

                    } else {
                        Toast.makeText(ContactMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }


                }

            }
            else
            {


                String message = "Total " + lead_total + " Contacts";
                snackbar = Snackbar
                        .make(coordinatellayout, message, Snackbar.LENGTH_LONG);

                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);

                if (Build.VERSION.SDK_INT >= 17)
                {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                else
                {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();

            }
        }


    }

    /**
     * Shows the filter item and turns the search action into a live search: each text change
     * restarts the first page on the server with the new query instead of filtering locally.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.leads, menu);
        menu.findItem(R.id.filter).setVisible(true);


        MenuItem item = menu.findItem(R.id.action_search);
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(item);
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting only hides the keyboard by dropping focus; the search already ran on
                // the text change.
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                search_word = newText;

                // Clearing the query reloads the full list, but only once a non-empty search has
                // been made.
                if (search_word.equalsIgnoreCase("")) {
                    if (searchemptyvalue != 0) {


                        boolean network_values = checkInternetConenction();

                        if (network_values) {


                            old_end_value = 0;
                            LimitValue = "100";
                            EndValue = "";

                            if (call_asyntask) {
                                contatct_list = new ArrayList<ContactrecentObject>();
                                new AsynContactlist().execute();
                            }


                        } else {
                            Toast.makeText(ContactMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    }
                } else {


                    boolean network_value = checkInternetConenction();

                    if (network_value) {
                        // Set only when a network is up, so a search typed offline does not arm
                        // the reload on clear.
                        searchemptyvalue = 1;

                        old_end_value = 0;
                        LimitValue = "100";
                        EndValue = "";

                        // A keystroke that arrives while a task runs is skipped rather than
                        // queued, so results can lag the final text until the next change.
                        if (call_asyntask) {
                            contatct_list = new ArrayList<ContactrecentObject>();
                            new AsyncContactlistSearch().execute();
                        }


                    } else {
                        Toast.makeText(ContactMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

                    }


                }


                return true;
            }
        });
        return true;
    }

    /**
     * Opens ContactListFilter for the filter item. The chosen filters come back through
     * Sessiondata and are applied in onResume.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            startActivity(new Intent(ContactMainActivity.this, ContactListFilter.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies results that Sessiondata holds for this page: the account picked for the add-contact
     * form and the list filter. invalidateOptionsMenu rebuilds the menu, so the search view gets
     * its listener again.
     */
    @Override
    public void onResume() {
        super.onResume();
        invalidateOptionsMenu();



        // Copies the first selected account into the form's company field and id, then clears the
        // selection so it is applied only once. edt_company must already be set, which happens
        // when the add-contact dialog is opened.
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0)
        {
            edt_company.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
            str_company_id = Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id().toString();
            Sessiondata.getInstance().getAccouname_object_select().clear();
        }


        // While the filter flag is yes, every resume reloads the first page. The filter pairs
        // themselves are added to the request inside the task.
        if (Sessiondata.getInstance().getFilter_apply_value_List().equalsIgnoreCase("yes"))
        {

            boolean network_values = checkInternetConenction();

            if (network_values) {

                old_end_value = 0;
                LimitValue = "100";
                EndValue = "";
                if (call_asyntask) {

                    contatct_list = new ArrayList<ContactrecentObject>();


                    new AsynContactlist().execute();
                }

            } else {
                Toast.makeText(ContactMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Fetches one page of contacts with the progress bar shown and, on a 200 status, appends it,
     * republishes the list and refreshes the view. On both the success and the error status, it
     * then chains AsynAddContact to load the form settings.
     */
    public class AsynContactlist extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> params_value = new HashMap<String, String>();

            params_value.put("tokenId", Sessiondata.getInstance().getUser_token());
            params_value.put("type","list");
            params_value.put("limit", LimitValue);
            params_value.put("end", EndValue);
            params_value.put("search", search_word);


            // Each filter adds its head as a key and its id as the value. A head equal to one of
            // the fixed keys replaces that value, since a HashMap keeps one value per key.
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for(int i=0;i<Sessiondata.getInstance().getFilter_apply_session_List().size();i++)
                {
                    params_value.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }


            try
            {
                URL url = new URL(API_CONSTANT.URL + "/Rest/contacts");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Read and connect timeouts of 15000 ms each. A timeout lands in the first catch
                // and yields an empty response.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params_value));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    // Each line overwrites responseServer, so only the final line of the body is
                    // kept and the JSON must arrive on one line.
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer = "";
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

            // The body is both returned and left in the shared field; onPostExecute reads the
            // field. An empty string stands for no usable response.
            return responseServer;
        }




        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // The gate is reopened before the chained AsynAddContact checks below, which would
            // otherwise find it closed and skip the settings fetch.
            call_asyntask = true;

            // Hide progress bar
            mprogressBar.setVisibility(View.GONE);

            mSwipeRefreshLayout.setRefreshing(false);

            // The session list is cleared before parsing. On an empty, non-200 or unparsable
            // response, it stays null until a later successful load, and LoadData is not called on
            // those paths.
            Sessiondata.getInstance().setContactList_session(null);
            // Marks the list, not search, as the source that additems should page.
            Sessiondata.getInstance().setLead_search_list_variant("Yes");

            // An empty body covers HTTP errors, timeouts and other exceptions. The generic message
            // shown comes from Sessiondata.
            if (responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(ContactMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else
            {

                Log.d("Lead", "" + responseServer.toString());


                String strJson = responseServer;

                try {

                    JSONObject jobj = new JSONObject(strJson);
                    // getString throws JSONException for a missing key, so a response lacking
                    // status, status_code, statusMessage or nextData falls to the catch and shows
                    // the generic message.
                    String status = jobj.getString("status");
                    String status_code = jobj.getString("status_code");


                    statusmsg = jobj.getString("statusMessage");


                    NextDATA = jobj.getString("nextData");


                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusmsg.toString());


                    // status_code is compared as text. getString renders a numeric 200 as the
                    // string 200, so both forms match.
                    if (status_code.equalsIgnoreCase("200")) {


                        JSONArray data = jobj.getJSONArray("contacts");


                        for (int i = 0; i < data.length(); i++) {


                            ContactrecentObject elements = new ContactrecentObject();
                            JSONObject json_data = data.getJSONObject(i);


                            // Every contact must carry all four keys. One missing key aborts the
                            // loop through JSONException, after the rows parsed so far were
                            // already added to contatct_list.
                            String company_name = json_data.getString("company_name");
                            String contact_id = json_data.getString("contact_id");
                            String contact_name = json_data.getString("contact_name");
                            String contact_date = json_data.getString("createdate");

                            elements.setContact_companyname(company_name);
                            elements.setContact_companyid(contact_id);
                            elements.setContact_cratedate(contact_date);
                            elements.setContact_name(contact_name);


                            contatct_list.add(elements);


                        }

                        // Republishes the accumulated list; LoadData reads it back through
                        // getContacts.
                        Sessiondata.getInstance().setContactList_session(contatct_list);

                        LoadData();

                        boolean network_value = checkInternetConenction();


                        if (network_value) {

                            if (call_asyntask) {
                                new AsynAddContact().execute();
                            }

                        } else {
                            Toast.makeText(ContactMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }






                    } else {


                        boolean network_value = checkInternetConenction();


                        if (network_value) {

                            if (call_asyntask) {
                                new AsynAddContact().execute();
                            }

                        } else {
                            Toast.makeText(ContactMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }


                        // The settings fetch is started before the server's status message is
                        // shown.
                        Toast.makeText(ContactMainActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }









            }

        }

    }

    /**
     * Same request and parsing as AsynContactlist, used by pull-to-refresh. It shows no progress
     * bar, relies on the swipe spinner, and does not chain the settings fetch.
     */
    public class AsynContactlistrefresh extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> params_value = new HashMap<String, String>();

            params_value.put("tokenId", Sessiondata.getInstance().getUser_token());
            params_value.put("type","list");
            params_value.put("limit", LimitValue);
            params_value.put("end", EndValue);
            params_value.put("search", search_word);


            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for(int i=0;i<Sessiondata.getInstance().getFilter_apply_session_List().size();i++)
                {
                    params_value.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }


            try
            {
                URL url = new URL(API_CONSTANT.URL + "/Rest/contacts");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params_value));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer = "";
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
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            call_asyntask = true;


            // Stops the pull-to-refresh spinner whatever the outcome.
            mSwipeRefreshLayout.setRefreshing(false);

            Sessiondata.getInstance().setContactList_session(null);
            Sessiondata.getInstance().setLead_search_list_variant("Yes");

            if (responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(ContactMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else
            {

                Log.d("Lead", "" + responseServer.toString());


                String strJson = responseServer;

                try {

                    JSONObject jobj = new JSONObject(strJson);
                    String status = jobj.getString("status");
                    String status_code = jobj.getString("status_code");


                    statusmsg = jobj.getString("statusMessage");


                    NextDATA = jobj.getString("nextData");


                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusmsg.toString());


                    if (status_code.equalsIgnoreCase("200")) {


                        JSONArray data = jobj.getJSONArray("contacts");


                        for (int i = 0; i < data.length(); i++) {


                            ContactrecentObject elements = new ContactrecentObject();
                            JSONObject json_data = data.getJSONObject(i);


                            String company_name = json_data.getString("company_name");
                            String contact_id = json_data.getString("contact_id");
                            String contact_name = json_data.getString("contact_name");
                            String contact_date = json_data.getString("createdate");

                            elements.setContact_companyname(company_name);
                            elements.setContact_companyid(contact_id);
                            elements.setContact_cratedate(contact_date);
                            elements.setContact_name(contact_name);


                            contatct_list.add(elements);


                        }

                        Sessiondata.getInstance().setContactList_session(contatct_list);

                        LoadData();






                    } else {



                        Toast.makeText(ContactMainActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }









            }

        }

    }


    /**
     * Same request as AsynContactlist with search_word, but it keeps the body in
     * responseServer_search and marks the search as the source for paging. It neither stops the
     * swipe spinner nor chains the settings fetch.
     */
    public class AsyncContactlistSearch extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> params_value = new HashMap<String, String>();

            params_value.put("tokenId", Sessiondata.getInstance().getUser_token());
            params_value.put("type","list");
            params_value.put("limit", LimitValue);
            params_value.put("end", EndValue);
            params_value.put("search", search_word);


            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for(int i=0;i<Sessiondata.getInstance().getFilter_apply_session_List().size();i++)
                {
                    params_value.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }


            try
            {
                URL url = new URL(API_CONSTANT.URL + "/Rest/contacts");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params_value));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer_search = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_search = line;
                    }
                    br.close();

                } else {
                    responseServer_search = "";
                }
                conn.disconnect();



            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_search = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_search = "";

            }

            return responseServer_search;
        }




        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            call_asyntask = true;

            // Hide progress bar
            mprogressBar.setVisibility(View.GONE);



            Sessiondata.getInstance().setContactList_session(null);
            // No tells additems to continue with this task when the user scrolls to the end.
            Sessiondata.getInstance().setLead_search_list_variant("No");

            if (responseServer_search.equalsIgnoreCase(""))
            {
                Toast.makeText(ContactMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else
            {

                Log.d("Lead", "" + responseServer_search.toString());


                String strJson = responseServer_search;

                try {

                    JSONObject jobj = new JSONObject(strJson);
                    String status = jobj.getString("status");
                    String status_code = jobj.getString("status_code");


                    statusmsg = jobj.getString("statusMessage");


                    NextDATA = jobj.getString("nextData");


                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusmsg.toString());


                    if (status_code.equalsIgnoreCase("200")) {


                        JSONArray data = jobj.getJSONArray("contacts");


                        for (int i = 0; i < data.length(); i++) {


                            ContactrecentObject elements = new ContactrecentObject();
                            JSONObject json_data = data.getJSONObject(i);


                            String company_name = json_data.getString("company_name");
                            String contact_id = json_data.getString("contact_id");
                            String contact_name = json_data.getString("contact_name");
                            String contact_date = json_data.getString("createdate");

                            elements.setContact_companyname(company_name);
                            elements.setContact_companyid(contact_id);
                            elements.setContact_cratedate(contact_date);
                            elements.setContact_name(contact_name);


                            contatct_list.add(elements);


                        }

                        Sessiondata.getInstance().setContactList_session(contatct_list);

                        LoadData();






                    } else {



                        Toast.makeText(ContactMainActivity.this, statusmsg, Toast.LENGTH_LONG).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }









            }

        }

    }


    /**
     * Posts only the token to the addContact endpoint and parses its settings object into
     * settings_array: one Add_lead_object per key, holding that key's name and id pairs. It writes
     * the shared responseServer field that the list tasks also use.
     */
    public class AsynAddContact extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> params_value = new HashMap<String, String>();

            params_value.put("tokenId", Sessiondata.getInstance().getUser_token());

            try
            {
                URL url = new URL(API_CONSTANT.URL + "/Rest/addContact");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params_value));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer = "";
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
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            call_asyntask = true;

            if (responseServer.equalsIgnoreCase(""))
            {
                Toast.makeText(ContactMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else
            {

                Log.d("Lead", "" + responseServer.toString());


                String strJson = responseServer;

                try {

                    JSONObject jobj = new JSONObject(strJson);
                    String status = jobj.getString("status");
                    String status_code = jobj.getString("status_code");


                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());


                    if (status_code.equalsIgnoreCase("200")) {


                        // Replaced only on a 200 status; on other outcomes the previous settings
                        // stay.
                        settings_array = new ArrayList<Add_lead_object>();
                        ArrayList<String> head_list = new ArrayList<String>();

                        JSONObject jsonObject = jobj.getJSONObject("settings");

                        jsonObject.length();
                        // Keys are gathered into head_list first, and each key's array is read
                        // afterwards.
                        Iterator<String> keys = jsonObject.keys();

                        while(keys.hasNext())
                        {
                            String   key = keys.next();
                            head_list.add(key);
                        }


                        for (int i=0;i<head_list.size();i++)
                        {


                            // Every settings value must be an array of objects with name and id.
                            // Anything else throws, the generic message is shown, and
                            // settings_array keeps the groups parsed before the failure.
                            JSONArray data = jsonObject.getJSONArray(head_list.get(i));


                            Add_lead_object add_lead_object = new Add_lead_object();
                            add_lead_object.setLead_field_name(head_list.get(i));

                            ArrayList<Add_lead_data> lead_temp = new ArrayList<Add_lead_data>();


                            for (int j = 0; j < data.length(); j++) {


                                Add_lead_data lead_data = new Add_lead_data();
                                JSONObject json_data = data.getJSONObject(j);


                                String name = json_data.getString("name");
                                String id = json_data.getString("id");


                                lead_data.setId(id);
                                lead_data.setName(name);


                                lead_temp.add(lead_data);


                            }


                            add_lead_object.setAdd_lead_datas(lead_temp);


                            settings_array.add(add_lead_object);


                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }









            }

        }

    }


    /**
     * Builds and shows the two-page add-contact dialog. The first page takes contact, account,
     * mobile and email; the second takes the address and country. The floating buttons switch
     * pages and submit. Touch outside and back do not dismiss it; only the close icon and submit
     * close it.
     */
    private void sharewith() {



        add_contact_Dialog = new Dialog(ContactMainActivity.this);
        add_contact_Dialog.setCanceledOnTouchOutside(false);
        add_contact_Dialog.setCancelable(false);
        add_contact_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_contact_Dialog.setContentView(R.layout.dialog_add_contact);


        final FloatingActionButton img_ok = (FloatingActionButton) add_contact_Dialog.findViewById(R.id.img_next);

        final FloatingActionButton img_submit = (FloatingActionButton) add_contact_Dialog.findViewById(R.id.img_submit);

        final ImageView back_img = (ImageView) add_contact_Dialog.findViewById(R.id.back_img);

        ImageView img_close = (ImageView) add_contact_Dialog.findViewById(R.id.img_close);

        final LinearLayout layout_firstpage = (LinearLayout)add_contact_Dialog.findViewById(R.id.layout_firstpage);
        final LinearLayout layout_address = (LinearLayout)add_contact_Dialog.findViewById(R.id.layout_address);


        LinearLayout layout_arrow = (LinearLayout)add_contact_Dialog.findViewById(R.id.layout_arrow);


        // Kept in a field because onResume writes the picked account name into it.
        edt_company = (EditText)add_contact_Dialog.findViewById(R.id.edt_company);

        final EditText edt_contact = (EditText)add_contact_Dialog.findViewById(R.id.edt_contact);
        final EditText edt_mobile = (EditText)add_contact_Dialog.findViewById(R.id.edt_mobile);
        final EditText edt_email = (EditText)add_contact_Dialog.findViewById(R.id.edt_email);

        final EditText edt_address1 = (EditText)add_contact_Dialog.findViewById(R.id.edt_address1);
        final EditText edt_city = (EditText)add_contact_Dialog.findViewById(R.id.edt_city);
        final EditText edt_state = (EditText)add_contact_Dialog.findViewById(R.id.edt_state);
        final EditText edt_zipcode = (EditText)add_contact_Dialog.findViewById(R.id.edt_zipcode);
        spinner_country = (SearchableSpinner) add_contact_Dialog.findViewById(R.id.spinner_country);


        categories_title = new ArrayList<String>();
        categories_title_ID = new ArrayList<String>();
        catrgories_country = new ArrayList<String>();

        // Placeholder entry so the spinner has an item before settings arrive. senddata_spinner
        // replaces this list when country settings are loaded.
        catrgories_country.add("Select option");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(ContactMainActivity.this, android.R.layout.simple_spinner_item, catrgories_country);
        dataAdapter1.setDropDownViewResource(R.layout.spinner_addlead_status);
        spinner_country.setAdapter(dataAdapter1);

        senddata_spinner();


        // Tapping the company field, or the arrow below, opens AccountMainActivity; the choice
        // comes back through Sessiondata in onResume.
        edt_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ContactMainActivity.this, AccountMainActivity.class);
                startActivity(intent);



            }
        });

      layout_arrow.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {


              Intent intent = new Intent(ContactMainActivity.this, AccountMainActivity.class);
              startActivity(intent);


          }
      });



        img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves to the address page only when contact and mobile are filled and a company
                // name is present. The company check shows a toast instead of a field error.
                if (validate()) {

                    if (edt_company.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(ContactMainActivity.this, "Please enter the account name !", Toast.LENGTH_LONG).show();

                    } else {
                        back_img.setImageResource(R.mipmap.back_w);

                        layout_firstpage.setVisibility(View.GONE);
                        layout_address.setVisibility(View.VISIBLE);
                        img_submit.setVisibility(View.VISIBLE);
                        img_ok.setVisibility(View.GONE);

                    }
                }

            }

            // Flags each empty required field with an inline error and checks both before
            // returning, so the user sees all missing fields at once. Company and email are read
            // but not checked here.
            private boolean validate() {
                boolean valid = true;

                String contact = edt_contact.getText().toString();
                String company = edt_company.getText().toString();
                String mobile = edt_mobile.getText().toString();
                String email = edt_email.getText().toString();


                if (contact.isEmpty()) {
                    valid = false;

                    edt_contact.setError("Contact should not be empty");
                }

                if (mobile.isEmpty()) {

                    edt_mobile.setError("Mobile should not be empty");
                    valid = false;

                }

                return valid;
            }
        });




        // Copies all form values into the fields that AsynSaveContact reads. It then checks
        // contact, account and mobile in that order, reporting the first missing one, and starts
        // the save when a network is up and no other task runs.
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                str_contactname = edt_contact.getText().toString();
                str_companyname = edt_company.getText().toString();
                str_mobilenumber = edt_mobile.getText().toString();
                str_email = edt_email.getText().toString();
                str_address = edt_address1.getText().toString();
                str_city = edt_city.getText().toString();
                str_state = edt_state.getText().toString();
                str_postalcode = edt_zipcode.getText().toString();
                // This is the visible country text, which is Select option when no settings were
                // loaded.
                str_country = spinner_country.getSelectedItem().toString();





                if (str_contactname.equalsIgnoreCase(""))
                {
                    Toast.makeText(ContactMainActivity.this,"Please enter the contact name !", Toast.LENGTH_LONG).show();
                }
                else if (str_companyname.equalsIgnoreCase(""))
                {

                    Toast.makeText(ContactMainActivity.this,"Please enter the account name !", Toast.LENGTH_LONG).show();
                }
                else if (str_mobilenumber.equalsIgnoreCase(""))
                {
                    Toast.makeText(ContactMainActivity.this,"Please enter the phone number !", Toast.LENGTH_LONG).show();
                }
                else
                {



                    boolean network_value = checkInternetConenction();


                    if (network_value)
                    {


                        if (call_asyntask) {
                            new AsynSaveContact().execute();
                        } else {
                            Toast.makeText(ContactMainActivity.this, "Please wait and try again", Toast.LENGTH_LONG).show();
                            return;
                        }


                    }
                    else
                    {
                        Toast.makeText(ContactMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }






                // Closes the dialog after every submit tap, except when another request is still
                // running, so entries rejected by these checks must be typed again.
                add_contact_Dialog.cancel();

            }
        });


        // Returns to the first page and swaps the header icon back.
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                img_submit.setVisibility(View.GONE);
                img_ok.setVisibility(View.VISIBLE);
                img_ok.setTag("next");

                back_img.setImageResource(R.mipmap.contact_add);

                layout_firstpage.setVisibility(View.VISIBLE);
                layout_address.setVisibility(View.GONE);

            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ContactMainActivity.this.getCurrentFocus();

                // Hide the soft keyboard before closing the dialog.
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) ContactMainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                add_contact_Dialog.cancel();

            }
        });

        // Sizes the dialog to 90% of the activity's visible frame, which excludes the status bar.
        // For example, a 1080 by 1776 frame gives 972 by 1598.
        final Rect rectgle= new Rect();
        final Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);







        add_contact_Dialog.getWindow().setLayout((int) (rectgle.width()*0.9f),(int) (rectgle.height()*0.9f));
        // A transparent window background means only the layout's own background is drawn.
        add_contact_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        add_contact_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;


        add_contact_Dialog.show();



    }


    /**
     * Posts the new contact to contactSubmit. Fields the form does not collect are sent as empty
     * strings, and associate_to is fixed to company. On a 200 status, it opens ContactDetailsPage
     * with the returned url stored as the contact-details id.
     */
    public class AsynSaveContact extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... params) {


            HashMap<String, String> params_value = new HashMap<String, String>();


            params_value.put("tokenId",Sessiondata.getInstance().getUser_token());

            params_value.put("title","");
            params_value.put("first_name",str_contactname);
            params_value.put("last_name","");
            params_value.put("company_id",str_company_id);
            params_value.put("mobile",str_mobilenumber);
            params_value.put("email",str_email);
            params_value.put("designation","");
            params_value.put("department","");
            params_value.put("alt_email","");
            params_value.put("phone","");
            params_value.put("address",str_address);
            params_value.put("address1","");
            params_value.put("city",str_city);
            params_value.put("state",str_state);
            params_value.put("postal_code",str_postalcode);
            params_value.put("country",str_country);
            params_value.put("associate_to","company");
            params_value.put("con_description","");



            try
            {
                URL url = new URL(API_CONSTANT.URL + "/Rest/contactSubmit");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params_value));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer_submit = "";
                    while ((line = br.readLine()) != null) {
                        responseServer_submit = line;
                    }
                    br.close();

                } else {
                    responseServer_submit = "";
                }
                conn.disconnect();



            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer_submit = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_submit = "";

            }

            return responseServer_submit;
        }




        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            call_asyntask = true;

            if (responseServer_submit.equalsIgnoreCase(""))
            {
                Toast.makeText(ContactMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }
            else
            {

                Log.d("Lead_save", "" + responseServer_submit.toString());


                String strJson = responseServer_submit;

                try {

                    JSONObject jobj = new JSONObject(strJson);
                    String status = jobj.getString("status");
                    String status_code = jobj.getString("status_code");
                    String statusmessage = jobj.getString("statusMessage");



                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+statusmessage.toString());



                    if (status_code.equalsIgnoreCase("200"))
                    {

                        // The url value is stored as the details id, just as list rows store their
                        // contact_id.
                        String url = jobj.getString("url");


                        Intent intent = new Intent(ContactMainActivity.this, ContactDetailsPage.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setContact_details_id(url);


                        Toast.makeText(ContactMainActivity.this, statusmessage, Toast.LENGTH_LONG).show();

                    }
                    else
                    {

                        Toast.makeText(ContactMainActivity.this, statusmessage, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }









            }

        }

    }

    /**
     * Fills the country spinner from the settings group whose name is country, ignoring case. The
     * default pick is the index of the last entry named India, ignoring case, or 0 if none; for
     * Austria, India, Japan it is 1. The new list replaces the Select option placeholder.
     */
    private void senddata_spinner() {

        int settings_count = settings_array.size();
        // With no settings loaded, the placeholder adapter stays.
        if (settings_count != 0)
        {

            for (int i = 0; i < settings_count; i++) {

                String head = settings_array.get(i).getLead_field_name();

                if (!head.equalsIgnoreCase("name_title") && head.equalsIgnoreCase("country")) {


                    int country_size = settings_array.get(i).getAdd_lead_datas().size();

                    if (country_size != 0) {

                        catrgories_country = new ArrayList<String>();

                        int india = 0;

                        for (int k = 0; k < country_size; k++) {
                            catrgories_country.add(settings_array.get(i).getAdd_lead_datas().get(k).getName());

                            if (settings_array.get(i).getAdd_lead_datas().get(k).getName().equalsIgnoreCase("India"))
                            {
                                india = k;
                            }
                        }

                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter_stagename = new ArrayAdapter<String>(ContactMainActivity.this, android.R.layout.simple_spinner_item, catrgories_country);
                        dataAdapter_stagename.setDropDownViewResource(R.layout.spinner_addlead_status);
                        spinner_country.setAdapter(dataAdapter_stagename);
                        spinner_country.setSelection(india);

                    }


                }
            }
        }
    }

    /**
     * Tells the server to end the session behind a non-cancelable progress dialog, then signs out
     * locally in both outcomes. That covers Facebook login, Firebase and Google sign-out, cleared
     * login preferences and a jump to LoginActivity. The server's answer is only logged, so a
     * failed request still logs the user out on the device.
     */
    public class Asynclogout extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(ContactMainActivity.this);
            // Style 0 is ProgressDialog's spinner style.
            progressDialog.setProgressStyle(0);
            progressDialog.setCancelable(false);

            progressDialog.setTitle("Please Wait...");
            progressDialog.setMessage("Processing...");
            progressDialog.show();


        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> params_value = new HashMap<String, String>();
            params_value.put("tokenId",Sessiondata.getInstance().getUser_token().toString());


            try
            {
                URL url = new URL(API_CONSTANT.URL + "/Rest/logout");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params_value));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Only the last line is kept, and it is used just for the log in
                    // onPostExecute.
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
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            progressDialog.dismiss();


            if (responseServer_logout.equalsIgnoreCase("")) {


                LoginManager.getInstance().logOut();
                UserSignOutFunction();

                // commit writes the cleared preferences synchronously, before LoginActivity
                // starts.
                loginstatus_editor.clear().commit();

                Intent intent = new Intent(ContactMainActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            else
            {



                Log.d("login",""+responseServer_logout.toString());


                LoginManager.getInstance().logOut();
                UserSignOutFunction();

                loginstatus_editor.clear().commit();

                Intent intent = new Intent(ContactMainActivity.this, LoginActivity.class);
                startActivity(intent);

            }

        }

    }



    /**
     * Signs out of Firebase, then of Google through the client built in onCreate with
     * enableAutoManage. The Google result callback ignores the returned status.
     */
    public void UserSignOutFunction() {
        // Firebase sign out
        firebaseAuth.signOut();

        // Google sign out
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {

                    }
                });



    }


}
