/*
 * Shows the signed-in user's team as an alphabetically sectioned list with pinned letter headers,
 * and hosts the app's navigation drawer and logout. On create it reads the login preferences,
 * builds the list at once from the team cached in Sessiondata, and then, if a network is up, posts
 * the token to the teamList endpoint. A good reply is parsed into members and pending invites,
 * written back to Sessiondata, and extendeddata rebuilds the adapter from that cache. Logout posts
 * the token, signs out of Firebase and Google, clears the preferences and opens the login screen.
 * ContactsAdapter renders each row with a letter avatar and a pending marker.
 */
package com.brilenix.application.inviteuser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.brilenix.application.contact.ContactMainActivity;
import com.brilenix.application.initial.LoginActivity;
import com.brilenix.application.initial.UpdateDash;
import com.brilenix.application.library.PinnedHeaderListView;
import com.brilenix.application.library.SearchablePinnedHeaderListViewAdapter;
import com.brilenix.application.library.StringArrayAlphabetIndexer;
import com.brilenix.application.object.Add_lead_users;
import com.brilenix.application.others.RoundedImageView;
import com.brilenix.application.ourApps.OtherApps;
import com.brilenix.application.projects.ProjectMainActivity;
import com.brilenix.application.sessionManager.Sessiondata;
import com.brilenix.application.settings.ProfilePageActivity;
import com.brilenix.application.team.TeamListActivity;
import com.brilenix.application.utils.CircularContactView;
import com.brilenix.application.utils.ImageCache;
import com.brilenix.application.utils.async_task_thread_pool.AsyncTaskEx;
import com.brilenix.application.utils.async_task_thread_pool.AsyncTaskThreadPool;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteUserActivity extends  AppCompatActivity{
    /**
     * Drawer root; the toggle built in onCreate opens it from the toolbar, and the invite entry
     * closes it.
     */
    DrawerLayout dashboard_layout;
    LinearLayout layout_calendar,layout_contact,layout_home,layout_project,layout_logout,layout_invite,layout_team,layout_ourapps;
    TextView profile_name;
    TextView profile_email;
    RoundedImageView img_profile;
    public FirebaseAuth firebaseAuth;
    public GoogleApiClient googleApiClient;
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    /**
     * Toolbar title; the list below holds both active members and invites still pending.
     */
    String title="Members";
    ProgressDialog progressDialog;
    /**
     * Last line of the logout reply, or "" when the request failed or returned a non-OK status.
     */
    String responseServer_logout = "";
    private PinnedHeaderListView mListView;
    private ContactsAdapter mAdapter;
    /**
     * Last line of the teamList reply, or "" on any failure; onPostExecute of AsynAddtask reads
     * this field rather than its result parameter.
     */
    String responseServer = "";
    /**
     * False while a team-list request is in flight and true otherwise; onCreate starts a request
     * only when it is true.
     */
    Boolean call_asyntask = true;
    FloatingActionButton fab;
    /**
     * Members and invites parsed from the latest good server reply, before they are copied into
     * Sessiondata.
     */
    ArrayList<Add_lead_users> array_filte_user = new ArrayList<Add_lead_users>();
    /**
     * Sorted copy of the Sessiondata team that backs the adapter currently on screen; it is
     * replaced on each rebuild.
     */
    ArrayList<Add_lead_users> array_filte_user1 = new ArrayList<Add_lead_users>();
    ArrayList<Add_lead_users> add_lead_users = new ArrayList<Add_lead_users>();


    /**
     * Read from the same preference key as User_Designation; the add button checks this one to
     * block the Executive role.
     */
    String user_designation ="";
    /**
     * Session token from the login preferences; it is the only parameter sent to both the teamList
     * and logout endpoints.
     */
    String Token_ID ="";
    String User_Designation ="";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Builds the UI, wires the drawer links, renders the cached team, and then triggers a
        // network refresh, in that order, so the list is never blank while waiting.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_user_main);
        final Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        dashboard_layout= (DrawerLayout) findViewById(R.id.drawer_layout);
        dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorAccent));
        // Ties the drawer to the toolbar's hamburger icon; syncState below makes the icon match
        // the drawer's current open or closed state.
        final ActionBarDrawerToggle actionBarDrawerToggle= new ActionBarDrawerToggle(this, dashboard_layout, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        dashboard_layout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        layout_calendar= (LinearLayout) findViewById(R.id.layout_calendar);
        layout_contact= (LinearLayout) findViewById(R.id.layout_contact);
        layout_home= (LinearLayout) findViewById(R.id.layout_home);

        layout_project= (LinearLayout) findViewById(R.id.layout_project);
        layout_logout= (LinearLayout) findViewById(R.id.layout_logout);
        layout_invite= (LinearLayout) findViewById(R.id.layout_invite);
        layout_team= (LinearLayout) findViewById(R.id.layout_team);
        layout_ourapps= (LinearLayout) findViewById(R.id.layout_ourapps);

        profile_name= (TextView) findViewById(R.id.profile_name);
        profile_email= (TextView) findViewById(R.id.profile_email);
        mListView = (PinnedHeaderListView) findViewById(R.id.list);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        img_profile= (RoundedImageView) findViewById(R.id.img_profile);
        // Every profile value comes from this private preference file; the logout path clears it
        // via loginstatus_editor.
        loginstatus=this.getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        profile_name.setText(loginstatus.getString("name", ""));
        profile_email.setText(loginstatus.getString("user_email", ""));
        String profile_pic = loginstatus.getString("profile_pic","");

        user_designation = loginstatus.getString("user_designation","");

        Token_ID = loginstatus.getString("token","");
        User_Designation = loginstatus.getString("user_designation","");

        // The picture is skipped when the stored value is empty or the literal text "null", so the
        // default avatar stays in place.
        if ((profile_pic.toString().equalsIgnoreCase(""))||(profile_pic.toString().equalsIgnoreCase("null"))){
        }
        else {
            Picasso.with(InviteUserActivity.this).load(profile_pic).into(img_profile);
        }
        firebaseAuth = FirebaseAuth.getInstance();
        // The sign-in options request an ID token for the configured web client plus email and
        // profile, matching what the Google sign-in flow elsewhere expects for Firebase.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile()
                .build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle;
        // the client is needed later by UserSignOutFunction to sign out of Google.
        googleApiClient = new GoogleApiClient.Builder(InviteUserActivity.this)
                .enableAutoManage(InviteUserActivity.this,new GoogleApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                })

                .addApi(Auth.GOOGLE_SIGN_IN_API,gso).build();


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The designation match ignores case, so "executive" is blocked too; any other
                // value, including "", may open the invite screen.
                if (user_designation.equalsIgnoreCase("Executive")){
                    Toast.makeText(InviteUserActivity.this,"You don't have rights to perform this action",Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent = new Intent(InviteUserActivity.this, AddInviteActivity.class);
                    startActivity(intent);
                }

            }
        });


        layout_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteUserActivity.this, TeamListActivity.class);
                startActivity(intent);
            }
        });

        layout_ourapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteUserActivity.this, OtherApps.class);
                startActivity(intent);
            }
        });



        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        InviteUserActivity.this);
                alertDialog.setMessage("Are you sure you want to logout ?");
                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(checkInternetConenction()){
                                    new Asynclogout().execute();
                                }

                                else
                                {
                                    Toast.makeText(InviteUserActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                                }

                                dialog.cancel();
                            }
                        });
                alertDialog.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialog.create().show();


            }
        });

        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteUserActivity.this, ProfilePageActivity.class);
                startActivity(intent);
            }
        });
        profile_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteUserActivity.this, ProfilePageActivity.class);
                startActivity(intent);
            }
        });

        profile_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteUserActivity.this, ProfilePageActivity.class);
                startActivity(intent);
            }
        });


        layout_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteUserActivity.this, CalenderMainActivity.class);
                startActivity(intent);
            }
        });

        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteUserActivity.this, ContactMainActivity.class);
                startActivity(intent);

            }
        });

        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteUserActivity.this, UpdateDash.class);
                startActivity(intent);
            }
        });
        // This screen is the invite section, so its drawer entry only closes the drawer instead of
        // starting another activity.
        layout_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close drawer
                if (dashboard_layout.isDrawerOpen(Gravity.START)) {
                    dashboard_layout.closeDrawer(Gravity.START);
                }
            }
        });
        // Highlights the current section in the drawer.
        layout_invite.setBackgroundColor(getResources().getColor(R.color.gray));
        layout_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteUserActivity.this, ProjectMainActivity.class);
                startActivity(intent);
            }
        });



        // Uses whatever team Sessiondata already holds, so the list can render before the network
        // reply arrives.
        array_filte_user1 = getContacts();
        // Orders by first letter ignoring case, then by the full name with case kept; e.g. "alice"
        // vs "Bob" gives 'A'-'B' = -1 so alice comes first, while "bob" vs "Bill" tie on 'B' and
        // compareTo puts "Bill" first since 'B' (66) < 'b' (98). An empty name uses a space as its
        // first letter, which sorts ahead of letters.
        Collections.sort(array_filte_user1, new Comparator<Add_lead_users>() {

            @Override
            public int compare(Add_lead_users o1, Add_lead_users o2) {
                final char lhsFirstLetter = TextUtils.isEmpty(o1.getUser_name()) ? ' ' : o1.getUser_name().charAt(0);
                final char rhsFirstLetter = TextUtils.isEmpty(o2.getUser_name()) ? ' ' : o2.getUser_name().charAt(0);
                int firstLetterComparison = Character.toUpperCase(lhsFirstLetter) - Character.toUpperCase(rhsFirstLetter);
                if (firstLetterComparison == 0)
                    return o1.getUser_name().compareTo(o2.getUser_name());
                return firstLetterComparison;
            }

        });

        // The section indexer is built from this sorted order, so sorting must come first for the
        // letter sections to be contiguous.
        mAdapter = new ContactsAdapter(array_filte_user1);
        mAdapter.notifyDataSetChanged();
        // Resolves the theme's window background so the pinned header matches the list background.
        final int normalColor = getResources().getColor(getResIdFromAttribute(InviteUserActivity.this, android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(normalColor);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));
        final LayoutInflater inflater = getLayoutInflater();
        final View pinnedHeader = inflater.inflate(R.layout.pinned_header_listview_side_header, mListView, false);
        mListView.setPinnedHeaderView(pinnedHeader);
        mListView.setAdapter(mAdapter);
        // The adapter is also the scroll listener, so it repositions the pinned header as rows
        // move.
        mListView.setOnScrollListener(mAdapter);
        mListView.setEnableHeaderTransparencyChanges(false);

        // Notify the adapter when its data changes. The adapter will re-determine which (if any) pinned header should
        // be shown based on the visible list items.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });


        // The refresh runs only when a network is connected and no earlier request is still
        // running.
        if (checkInternetConenction()){
            if (call_asyntask){
                new AsynAddtask().execute();
            }

        }
        else {
            Toast.makeText(InviteUserActivity.this,"No Internet Connection",Toast.LENGTH_LONG).show();
        }

    }



    /**
     * Caches a row's child views in the row's tag so recycled rows skip repeated findViewById
     * calls.
     */
    private static class ViewHolder {

        TextView friendName;
        public CircularContactView friendProfileCircularContactView;
        TextView txt_companyname,txt_pending;
        LinearLayout layout_list;


        /**
         * A background task that may be attached to the row; getView cancels it before the row is
         * rebound.
         */
        public AsyncTaskEx<Void, Void, Bitmap> updateTask;
    }



    /**
     * Adapter showing the team members and pending invites, grouped by first letter.
     */

    private class ContactsAdapter extends SearchablePinnedHeaderListViewAdapter<Add_lead_users> {
        /**
         * Worker pool owned by the adapter for row image tasks.
         */
        private final AsyncTaskThreadPool mAsyncTaskThreadPool = new AsyncTaskThreadPool(1, 2, 10);
        /**
         * Avatar background colors taken from a resource array and cycled by row position.
         */
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS;
        private final int CONTACT_PHOTO_IMAGE_SIZE;
        /**
         * The list handed to the constructor; getOriginalList returns it as the unfiltered source
         * for searching.
         */
        private ArrayList<Add_lead_users> mContacts;




        /**
         * Builds the letter index from the names and loads the avatar colors and size from
         * resources.
         */
        public ContactsAdapter(ArrayList<Add_lead_users> mCustomer) {
            this.mContacts = mCustomer;
            setData(mCustomer);

            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors1);
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
        }

        @Override
        public CharSequence getSectionTitle(int sectionIndex) {
            // Sections come from the StringArrayAlphabetIndexer set in setData, so the cast holds
            // for any index it reports.
            final StringArrayAlphabetIndexer.AlphaBetSection currentSection = (StringArrayAlphabetIndexer.AlphaBetSection) getSections()[sectionIndex];
            return currentSection.getName();
        }

        public void setData(ArrayList<Add_lead_users> mCustomer) {
            // The indexer is built from the names in list order, which is why callers sort the
            // list before constructing the adapter.
            setSectionIndexer(new StringArrayAlphabetIndexer(generateContactNames(mCustomer), true));


        }

        /**
         * Collects the user names in list order; a null list yields an empty array rather than
         * failing.
         */
        private String[] generateContactNames(List<Add_lead_users> contacts) {

            final List<String> contactNames = new ArrayList<String>();
            if (contacts != null) {
                for (Add_lead_users mCustomer : contacts) {
                    contactNames.add(mCustomer.getUser_name());
                }
            }
            return contactNames.toArray(new String[contactNames.size()]);
        }


        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holderView;
            View rowview = convertView;

            // Only a fresh row is inflated and has its views looked up; a recycled row gets its
            // holder back from the tag.
            if (rowview == null) {
                holderView = new ViewHolder();


                rowview = getLayoutInflater().inflate(R.layout.contact_list_childrow, parent, false);
                holderView.friendProfileCircularContactView =(CircularContactView) rowview.findViewById(R.id.listview_item__friendPhotoImageView);
                (holderView.friendProfileCircularContactView.getTextView()).setTextColor(Color.WHITE);
                holderView.friendName = (TextView) rowview.findViewById(R.id.listview_item__friendNameTextView);
                holderView.txt_companyname  = (TextView) rowview.findViewById(R.id.txt_companyname);
                holderView.txt_pending  = (TextView) rowview.findViewById(R.id.txt_pending);
                holderView.layout_list = (LinearLayout) rowview.findViewById(R.id.layout_list);



                rowview.setTag(holderView);
            } else {
                holderView = (ViewHolder) rowview.getTag();
            }
            final Add_lead_users customermaster = getItem(position);

            final String Customer_Name = customermaster.getUser_name();
            // The email is shown in the field laid out for a company name.
            final String Company_name = customermaster.getUser_email();
            final String Pending = customermaster.getUser_pending();


            holderView.friendName.setText(Customer_Name);
            holderView.txt_companyname.setText(Company_name);


            // Pending is "1" for invites and "0" for accepted members, as set by AsynAddtask; only
            // "1" shows the pending label.
            if (Pending.equalsIgnoreCase("1")) {
                holderView.txt_pending.setVisibility(View.VISIBLE);
            }
            else{
                holderView.txt_pending.setVisibility(View.GONE);
            }

            final boolean hasText = !TextUtils.isEmpty(customermaster.getUser_name());

            // Cancels any task still attached to this holder so it does not write into a row that
            // now shows a different user.
            if (holderView.updateTask != null && !holderView.updateTask.isCancelled()) {
                holderView.updateTask.cancel(true);
            }

            Bitmap mProfileBitmap = null;
            if (hasText) {
                // The memory cache is keyed by user name, so users with the same name share a
                // cached bitmap.
                mProfileBitmap = ImageCache.INSTANCE.getBitmapFromMemCache(customermaster.getUser_name());
            }

            if (mProfileBitmap != null) {
                holderView.friendProfileCircularContactView.setImageBitmap(mProfileBitmap);
            } else {
                // No image found, so display the default image

                // Use a color from a color list to color the background of this list item's default image
                final int photoBgColor = PHOTO_TEXT_BACKGROUND_COLORS[position % PHOTO_TEXT_BACKGROUND_COLORS.length];

                // Set the thumbnail to display the first character of the contact's name
                if (TextUtils.isEmpty(Customer_Name)) {
                    // No name, just use the person icon.
                    holderView.friendProfileCircularContactView.setImageResource(R.drawable.ic_person_white_120dp, photoBgColor);
                } else {
                    // Display the first letter of the contact's name
                    final String firstLetter = TextUtils.isEmpty(Customer_Name) ? "" : Customer_Name.substring(0, 1).toUpperCase(Locale.getDefault());

                    (holderView.friendProfileCircularContactView).setTextAndBackgroundColor(firstLetter, photoBgColor);
                    (holderView.friendProfileCircularContactView).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    (holderView.friendProfileCircularContactView).setTextDirection(View.TEXT_DIRECTION_LOCALE);
                }
            }

            return rowview;
        }

        @Override
        public boolean doFilter(Add_lead_users item, CharSequence constraint) {
            if (TextUtils.isEmpty(constraint)) {
                return true;
            }

            final String filterPattern = constraint.toString().toLowerCase(Locale.getDefault());

            final String contactName = item.getUser_name();
            if (!TextUtils.isEmpty(contactName) && contactName.toLowerCase(Locale.getDefault()).contains(filterPattern)) {
                return true;
            }

            return false;
        }

        @Override
        public ArrayList<Add_lead_users> getOriginalList() {
            return mContacts;
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }

        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {
        }
    }


    /**
     * Rebuilds the list from the refreshed Sessiondata team with a fresh adapter, repeating the
     * setup onCreate does; AsynAddtask calls it after a good reply.
     */
    private void extendeddata() {

        // This empty list is replaced straight away by the result of getContacts.
        array_filte_user1 = new ArrayList<Add_lead_users>();
        array_filte_user1 = getContacts();
        Collections.sort(array_filte_user1, new Comparator<Add_lead_users>() {

            @Override
            public int compare(Add_lead_users o1, Add_lead_users o2) {
                final char lhsFirstLetter = TextUtils.isEmpty(o1.getUser_name()) ? ' ' : o1.getUser_name().charAt(0);
                final char rhsFirstLetter = TextUtils.isEmpty(o2.getUser_name()) ? ' ' : o2.getUser_name().charAt(0);
                int firstLetterComparison = Character.toUpperCase(lhsFirstLetter) - Character.toUpperCase(rhsFirstLetter);
                if (firstLetterComparison == 0)
                    return o1.getUser_name().compareTo(o2.getUser_name());
                return firstLetterComparison;
            }

        });

        // A new adapter is needed because the section indexer is only built in the constructor
        // from the list it is given.
        mAdapter = new ContactsAdapter(array_filte_user1);
        mAdapter.notifyDataSetChanged();
        final int normalColor = getResources().getColor(getResIdFromAttribute(InviteUserActivity.this, android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(normalColor);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));
        final LayoutInflater inflater = getLayoutInflater();
        final View pinnedHeader = inflater.inflate(R.layout.pinned_header_listview_side_header, mListView, false);
        mListView.setPinnedHeaderView(pinnedHeader);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mAdapter);
        mListView.setEnableHeaderTransparencyChanges(false);

        // Notify the adapter when its data changes. The adapter will re-determine which (if any) pinned header should
        // be shown based on the visible list items.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Ends the Firebase session and then the Google session through googleApiClient; the Google
     * result is not acted on.
     */
    public void UserSignOutFunction() {
        //Signing out Firebase.
        firebaseAuth.signOut();

        //Signing out google
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback() {
                    @Override
                    public void onResult(@NonNull Result status) {

                    }
                }
        );
    }

    /**
     * Posts the logout request in the background behind a blocking progress dialog, then ends the
     * session locally whatever the server answered.
     */
    public class Asynclogout extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(InviteUserActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Non-cancellable so the user cannot act during the request; onPostExecute dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setMessage("Processing...");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params1) {

            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", Token_ID);
            try {
                // Sends tokenId as a form-encoded POST body, waiting at most 15 seconds each to
                // connect and to read.
                URL url = new URL(API_CONSTANT.URL + "/Rest/logout");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));


                // The body must be written and the stream closed before getResponseCode, which
                // sends the request and waits for the reply.
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Keep the last line of the response
                    while ((line = in.readLine()) != null) {
                        responseServer_logout = line;
                    }
                    in.close();
                } else {
                    //For Response Failed
                    responseServer_logout = "";
                }
                conn.disconnect();



            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a timeout, leaves the reply empty.
                responseServer_logout = "";
            }



            return responseServer_logout;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Both branches sign out of Firebase and Google, clear every login preference and open
            // the login screen; a non-empty reply is only logged first.
            if(responseServer_logout.equalsIgnoreCase("")){
                UserSignOutFunction();
                loginstatus_editor.clear().commit();
                Intent intent = new Intent(InviteUserActivity.this, LoginActivity.class);
                startActivity(intent);

            }
            else {
                Log.d("login",""+responseServer_logout.toString());
                UserSignOutFunction();
                loginstatus_editor.clear().commit();
                Intent intent = new Intent(InviteUserActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }


    /**
     * Copies each cached invite user from Sessiondata into new objects with email, id, name and
     * pending flag as strings, leaving the cached list unchanged.
     */
    private ArrayList<Add_lead_users> getContacts() {

        ArrayList<Add_lead_users> contactList = new ArrayList<Add_lead_users>();

        // With nothing cached yet the count is 0 and an empty list is returned.
        int getcustomercount = Sessiondata.getInstance().getInvite_User().size();
        for (int i = 0; i < getcustomercount; i++) {
            Add_lead_users custom_master = new Add_lead_users();
            custom_master.setUser_email(Sessiondata.getInstance().getInvite_User().get(i).getUser_email().toString());
            custom_master.setUser_id(Sessiondata.getInstance().getInvite_User().get(i).getUser_id().toString());
            custom_master.setUser_name(Sessiondata.getInstance().getInvite_User().get(i).getUser_name().toString());
            custom_master.setUser_pending(Sessiondata.getInstance().getInvite_User().get(i).getUser_pending().toString());

            contactList.add(custom_master);
        }
        return contactList;
    }



    /**
     * Reports true only when the active network exists and is connected; having a connection does
     * not mean the server is reachable.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;

        } else {

            return false;
        }
    }



    /**
     * Fetches the team list for the current token, and on a status_code of "200" replaces the
     * cached team in Sessiondata and redraws the list.
     */
    public class AsynAddtask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Marks a request in flight; onPostExecute resets it.
            call_asyntask = false;

        }

        @Override
        protected String doInBackground(Void... params1) {

            HashMap<String, String> params = new HashMap<>();
            params.put("tokenId", Token_ID);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/teamList");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));


                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Keep the last line of the response
                    while ((line = in.readLine()) != null) {
                        // Only the last line is kept, so the JSON reply must arrive on a single
                        // final line to parse.
                        responseServer = line;
                    }
                    in.close();
                } else {
                    //For Response Failed
                    responseServer = "";

                }
                conn.disconnect();

            } catch (SocketTimeoutException ste) {
                responseServer = "";
            } catch (ConnectTimeoutException ste1) {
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

                // An empty reply shows the stored session message instead of a fixed text.
                Toast.makeText(InviteUserActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();

            } else {
                String status;
                String statuscode;
                JSONObject jsonObject = null;
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;

                try {
                    jsonObject = new JSONObject(response);
                    status = jsonObject.getString("status");
                    statuscode = jsonObject.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());
                    // Only a status_code of "200" updates the list; any other code leaves the
                    // current list as it is and shows nothing.
                    if (statuscode.equalsIgnoreCase("200")){

                        // A fresh list per reply keeps members from an earlier response from being
                        // duplicated.
                        array_filte_user = new ArrayList<Add_lead_users>();

                        // Members from "users" get pending "0"; each needs id, name and
                        // user_email, and a missing key throws JSONException.
                        JSONArray array_users = jsonObject.getJSONArray("users");
                        for (int u = 0; u < array_users.length(); u++) {
                            Add_lead_users custom_master = new Add_lead_users();
                            JSONObject userobj = array_users.getJSONObject(u);
                            String user_id = userobj.getString("id");
                            String user_name = userobj.getString("name");
                            String user_email = userobj.getString("user_email");

                            custom_master.setUser_id(user_id);
                            custom_master.setUser_name(user_name);
                            custom_master.setUser_email(user_email);
                            custom_master.setUser_enable(false);
                            custom_master.setUser_pending("0");



                            array_filte_user.add(custom_master);
                        }

                        // Entries under "invite" are added after members with pending "1", so
                        // getView shows the pending label for them; the sort in extendeddata then
                        // mixes both by name.
                        JSONArray array_invites = jsonObject.getJSONArray("invite");
                        for (int u = 0; u < array_invites.length(); u++) {
                            Add_lead_users custom_master = new Add_lead_users();
                            JSONObject inviteobj = array_invites.getJSONObject(u);
                            String user_id = inviteobj.getString("id");
                            String user_name = inviteobj.getString("name");
                            String user_email = inviteobj.getString("user_email");

                            custom_master.setUser_id(user_id);
                            custom_master.setUser_name(user_name);
                            custom_master.setUser_email(user_email);
                            custom_master.setUser_enable(false);
                            custom_master.setUser_pending("1");



                            array_filte_user.add(custom_master);
                        }

                        // The cache must be updated before extendeddata, since that method reads
                        // the team only from Sessiondata.
                        Sessiondata.getInstance().setInvite_User(array_filte_user);
                        extendeddata();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(InviteUserActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }


            }
        }

    }

    /**
     * Joins the map as key=value pairs separated by '&', URL-encoding both sides as UTF-8; e.g.
     * {tokenId: "a b"} gives "tokenId=a+b". Pair order follows HashMap iteration.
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

    public static int getResIdFromAttribute(final Activity activity, final int attr) {
        // Attribute id 0 short-circuits to resource id 0 without touching the theme.
        if (attr == 0)
            return 0;
        final TypedValue typedValue = new TypedValue();
        // Resolves the attribute in the activity's theme, following references, and returns the
        // resource id it ends on.
        activity.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }


    /**
     * Sizes a list to show every row at once by measuring each row unconstrained and adding the
     * dividers between them; e.g. three 100px rows with a 2px divider give 300 + 2 * 2 = 304px.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        // With no adapter there is nothing to measure and the height is left unchanged.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(par);
        listView.requestLayout();

    }
    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, and then the dashboard is started
        // explicitly as the next screen.
        super.onBackPressed();

        startActivity(new Intent(InviteUserActivity.this, UpdateDash.class));

    }

}
