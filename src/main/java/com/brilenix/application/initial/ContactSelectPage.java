/*
 * Shows the user's contacts from a REST server in an alphabetically sectioned list with pinned
 * headers, lets the user pick one or create a new one, and hands the choice back through the
 * Sessiondata singleton before finishing. Contacts arrive a hundred at a time from
 * AsynContactlist, AsynContactlistrefresh or AsyncContactlistSearch. Each of these appends to
 * contatct_list, stores it in the session, and calls LoadData, which rebuilds a ContactsAdapter
 * from a sorted copy. Scrolling to the bottom calls additems, which asks for the next page while
 * the server's nextData flag reads YES. The call_asyntask flag is cleared in every task's
 * onPreExecute and set again in onPostExecute, so a new request starts only when none is running.
 * The add-contact dialog depends on AsynAddContact having filled settings_array, and on onResume
 * to copy back the account picked in AccountMainActivity.
 */
package com.brilenix.application.initial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.contact.AccountMainActivity;
import com.brilenix.application.library.PinnedHeaderListView;
import com.brilenix.application.library.SearchablePinnedHeaderListViewAdapter;
import com.brilenix.application.library.StringArrayAlphabetIndexer;
import com.brilenix.application.object.Add_lead_data;
import com.brilenix.application.object.Add_lead_object;
import com.brilenix.application.object.ContactrecentObject;
import com.brilenix.application.sessionManager.Sessiondata;
import com.brilenix.application.utils.CircularContactView;
import com.brilenix.application.utils.ImageCache;
import com.brilenix.application.utils.async_task_thread_pool.AsyncTaskEx;
import com.brilenix.application.utils.async_task_thread_pool.AsyncTaskThreadPool;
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

public class ContactSelectPage extends AppCompatActivity {
    CoordinatorLayout coordinatellayout;
    private PinnedHeaderListView mListView;
    TextView empty_msg;
    LinearLayout layout_nocontact;
    Boolean flag_loading;
    ProgressBar mprogressBar;
    /**
     * Rows gathered so far for the current listing. Each page is appended here and the whole list
     * is placed in the session. Fresh loads swap in a new empty list before the first page is
     * requested, so old rows are dropped.
     */
    ArrayList<ContactrecentObject> contatct_list = new ArrayList<>();
    int currentScrollState = 0;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Row count before the latest page request. LoadData scrolls to this index so the first newly
     * appended row stays in view. For example, after 100 rows it is 100, and after a fresh load it
     * is reset to 0.
     */
    int old_end_value = 0;
    Snackbar snackbar;
    /**
     * The server's nextData value from the last list response. additems requests another page only
     * while it reads YES, ignoring case; any other value makes it show the total count instead.
     */
    String NextDATA = "YES";
    Toolbar mToolbar;
    /**
     * Paging values sent as the limit and end request fields. end is empty for the first page and
     * becomes the current row count plus 100 for later pages, while limit stays 100.
     */
    String EndValue, LimitValue;
    String search_word = "";
    /**
     * Stays 0 until the first non-empty search, so clearing a search box that was never used does
     * not trigger a reload.
     */
    int searchemptyvalue = 0;
    int searchwordfilter = 0;
    /**
     * True only while no server task is running. Each task clears it in onPreExecute and sets it
     * back in onPostExecute, and every caller checks it before starting another task.
     */
    Boolean call_asyntask = true;
    /**
     * Body of the last list, refresh or settings response. Those tasks share this field, and their
     * onPostExecute reads it rather than the result argument.
     */
    String responseServer;
    String statusmsg;
    SwipeRefreshLayout mSwipeRefreshLayout;
    FloatingActionButton fab;

    ArrayList<ContactrecentObject> contacts;
    /**
     * Body of the last search response, held apart from responseServer so a search does not
     * overwrite the list response.
     */
    String responseServer_search;
    private LayoutInflater mInflater;
    private ContactsAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_select_page);

        //set toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Contacts");

        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        mListView = (PinnedHeaderListView) findViewById(R.id.list);
        layout_nocontact = (LinearLayout) findViewById(R.id.layout_nocontact);
        coordinatellayout = (CoordinatorLayout) findViewById(R.id.coordinatellayout);
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        // The session list starts as this empty list, so getContacts further down yields no rows
        // and the adapter starts empty until the first page arrives.
        Sessiondata.getInstance().setContactList_session(contatct_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        fab = (FloatingActionButton) findViewById(R.id.fab);


        // Only the first page is requested here, with an empty end value and a limit of 100. The
        // task runs after onCreate returns, and its onPostExecute rebuilds the list through
        // LoadData.
        if (checkInternetConenction()) {
            LimitValue = "100";
            EndValue = "";
            if (call_asyntask) {
                contatct_list = new ArrayList<>();
                new AsynContactlist().execute();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        /**contacts*/
        contacts = getContacts();
        // Orders by the upper-cased first letter, then by case-sensitive full name when letters
        // tie, so rows group the same way as the alphabet sections. For example, alice against Bob
        // gives 'A' (65) minus 'B' (66) = -1, so alice comes first; bob against Bob tie on the
        // letter and compareTo puts Bob first because 'B' is 66 and 'b' is 98. An empty name
        // counts as a space (32) and sorts ahead of letters.
        Collections.sort(contacts, new Comparator<ContactrecentObject>() {
            @Override
            public int compare(final ContactrecentObject object1, final ContactrecentObject object2) {
                final char FIRST_CHAR_1 = TextUtils.isEmpty(object1.getContact_name()) ? ' ' : object1.getContact_name().charAt(0);
                final char FIRST_CHAR_2 = TextUtils.isEmpty(object2.getContact_name()) ? ' ' : object2.getContact_name().charAt(0);
                int result = Character.toUpperCase(FIRST_CHAR_1) - Character.toUpperCase(FIRST_CHAR_2);
                if (result == 0) {
                    return object1.getContact_name().compareTo(object2.getContact_name());
                } else {
                    return result;
                }
            }
        });
        // The adapter is also the scroll listener, so paging and the pull-to-refresh toggle both
        // follow the list's scroll events.
        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();
        // Pinned headers take the theme's background colour, resolved from
        // android:attr/colorBackground to a colour resource id first.
        int colorBackgroundId = getResIdFromAttribute(this, android.R.attr.colorBackground);
        int colorBackground = getResources().getColor(colorBackgroundId);
        mAdapter.setPinnedHeaderBackgroundColor(colorBackground);
        int pinnedHeaderTextColor = getResources().getColor(R.color.pinned_header_text);
        mAdapter.setPinnedHeaderTextColor(pinnedHeaderTextColor);
        mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.pinned_header_listview_side_header, mListView, false));
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mAdapter);
        mListView.setEnableHeaderTransparencyChanges(false);
        // Posting defers one more data-changed notice until the list has been laid out.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });


        // Pull-to-refresh restarts from the first page with no search word and no saved scroll
        // position. If a task is already running, the spinner is stopped at once instead of
        // waiting, and without a network the spinner is stopped after the toast.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (checkInternetConenction()) {
                            LimitValue = "100";
                            EndValue = "";
                            search_word = "";
                            old_end_value = 0;
                            if (call_asyntask) {
                                contatct_list = new ArrayList<>();
                                // The refresh task shows no progress bar, since the swipe spinner
                                // is already visible, and it stops that spinner itself when it
                                // finishes.
                                new AsynContactlistrefresh().execute();
                            } else {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            Toast.makeText(ContactSelectPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }


                    }
                }
        );

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharewith();
            }
        });
    }


    /**
     * Load Data in List
     */
    private void LoadData() {
        // Visibility follows the session list: when it is empty, the server's last statusMessage
        // is shown in place of the list.
        if (Sessiondata.getInstance().getContactList_session().size() == 0) {
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
            layout_nocontact.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            empty_msg.setVisibility(View.GONE);
            layout_nocontact.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        // The adapter is rebuilt on every page because its section indexer is computed once from
        // the names in its constructor, so appending rows to an existing adapter would leave the
        // sections stale.
        contacts = new ArrayList<>();
        contacts = getContacts();
        Collections.sort(contacts, new Comparator<ContactrecentObject>() {
            @Override
            public int compare(final ContactrecentObject object1, final ContactrecentObject object2) {
                final char FIRST_CHAR_1 = TextUtils.isEmpty(object1.getContact_name()) ? ' ' : object1.getContact_name().charAt(0);
                final char FIRST_CHAR_2 = TextUtils.isEmpty(object2.getContact_name()) ? ' ' : object2.getContact_name().charAt(0);
                int result = Character.toUpperCase(FIRST_CHAR_1) - Character.toUpperCase(FIRST_CHAR_2);
                if (result == 0) {
                    return object1.getContact_name().compareTo(object2.getContact_name());
                } else {
                    return result;
                }
            }
        });
        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();
        int colorBackgroundId = getResIdFromAttribute(this, android.R.attr.colorBackground);
        int colorBackground = getResources().getColor(colorBackgroundId);
        mAdapter.setPinnedHeaderBackgroundColor(colorBackground);
        int pinnedHeaderTextColor = getResources().getColor(R.color.pinned_header_text);
        mAdapter.setPinnedHeaderTextColor(pinnedHeaderTextColor);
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
        // Jumps to the first row of the newly appended page, or to the top after a fresh load,
        // where old_end_value is 0.
        mListView.setSelection(old_end_value);
    }


    /**
     * fetch contact list
     *
     * @return
     */
    private ArrayList<ContactrecentObject> getContacts() {
        // Builds new objects copying six fields from each session entry, so sorting for display
        // never reorders the session list itself. The id, date, email and number are copied too,
        // because a tapped row reports them back through the session.
        ArrayList<ContactrecentObject> mock_contact = new ArrayList<>();
        int size = Sessiondata.getInstance().getContactList_session().size();
        for (int i = 0; i < size; i++) {
            ContactrecentObject contactrecentObject = new ContactrecentObject();
            contactrecentObject.setContact_companyname((Sessiondata.getInstance().getContactList_session().get(i).getContact_companyname()).toString());
            contactrecentObject.setContact_companyid((Sessiondata.getInstance().getContactList_session().get(i).getContact_companyid()).toString());
            contactrecentObject.setContact_cratedate((Sessiondata.getInstance().getContactList_session().get(i).getContact_cratedate()).toString());
            contactrecentObject.setContact_name((Sessiondata.getInstance().getContactList_session().get(i).getContact_name()).toString());
            contactrecentObject.setContact_company_number((Sessiondata.getInstance().getContactList_session().get(i).getContact_company_number()).toString());
            contactrecentObject.setContact_company_email((Sessiondata.getInstance().getContactList_session().get(i).getContact_company_email()).toString());
            mock_contact.add(contactrecentObject);
        }
        return mock_contact;
    }


    /**
     * Form-encodes the map as key=value pairs joined by &, with both sides URL-encoded as UTF-8,
     * so a space becomes + and & becomes %26. HashMap order is unspecified, so the pairs may come
     * out in any order, for example limit=100&type=list. URLEncoder.encode needs every key and
     * value to be non-null.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag puts the separator before every pair except the first, so the body has no
            // leading or trailing &.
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
     * Returns the resource id a theme attribute points to, or 0 when attr is 0. resolveAttribute
     * with resolveRefs true follows references, and resourceId is 0 when the attribute holds a
     * literal value rather than a resource.
     */
    public static int getResIdFromAttribute(final Activity activity, final int attr) {
        if (attr == 0)
            return 0;
        final TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * True only when there is an active network and it reports connected; it says nothing about
     * whether the server itself can be reached.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * adapter
     */
    private static class ViewHolder {
        /**
         * Views of one recycled row, stored as the row's tag so getView finds them once.
         * updateTask belongs to the row's previous binding and is cancelled when the row is bound
         * to another contact.
         */
        public CircularContactView friendProfileCircularContactView;
        public AsyncTaskEx<Void, Void, Bitmap> updateTask;
        TextView friendName, txt_companyname;
        TextView headerView;
        LinearLayout layout_list;
    }

    /**
     * Loads the next page of contacts when more data is available,
     * otherwise shows the total number of contacts
     */
    private void additems() {

        // Runs when the list was scrolled to its end. The session variant picks the task: Yes, set
        // by the list and refresh tasks, pages through AsynContactlist; anything else, as set to
        // No by the search task, pages through AsyncContactlistSearch. When nextData is not YES it
        // only shows a snackbar with the row count.
        int size = contatct_list.size();
        if (Sessiondata.getInstance().getLead_search_list_variant().equalsIgnoreCase("Yes")) {
            if (NextDATA.equalsIgnoreCase("YES")) {
                // With no rows loaded there is nothing to page from, so an empty list never starts
                // a request here.
                if (size != 0) {
                    if (checkInternetConenction()) {

                        // Example: with 100 rows loaded, old_end_value becomes 100 and end becomes
                        // 200, while limit stays 100. The new rows are appended to contatct_list,
                        // which is not reset on this path.
                        old_end_value = size;
                        int size_end = size + 100;
                        String end_val = String.valueOf(size_end);

                        LimitValue = "100";
                        EndValue = end_val;
                        if (call_asyntask) {
                            new AsynContactlist().execute();
                        }

                    } else {

                        Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();

                    }
                }
            } else {
                {
                    // Reached once the server reports no more data; the count is the rows already
                    // loaded, for example Total 234 Contacts.
                    snackbar = Snackbar
                            .make(coordinatellayout, "Total " + size + " Contacts", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    // setTextAlignment exists only from API 17, so older devices centre the text
                    // with horizontal gravity instead.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        // This param changes method depending on constant value for older devices.
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    snackbar.show();
                }
            }


        } else {
            // Same paging as the branch above, but the next page comes from the search task, so
            // the current search word and the No variant carry over to the new page.
            if (NextDATA.equalsIgnoreCase("YES")) {
                if (size != 0) {
                    if (checkInternetConenction()) {
                        old_end_value = size;
                        int size_end = size + 100;
                        String end_val = String.valueOf(size_end);
                        LimitValue = "100";
                        EndValue = end_val;
                        if (call_asyntask) {
                            new AsyncContactlistSearch().execute();
                        }

                    } else {

                        Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();

                    }
                }
            } else {

                {
                    snackbar = Snackbar
                            .make(coordinatellayout, "Total " + size + " Contacts", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                    TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        // This param changes method depending on constant value for older devices.
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    snackbar.show();

                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Wires the action-bar search box to server-side searching. The menu is rebuilt on each
        // onResume through invalidateOptionsMenu, so this listener is attached again each time.
        getMenuInflater().inflate(R.menu.leads, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard, because the search already ran as the text
                // changed.
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke starts a fresh search from the first page unless a task is
                // already running, in which case that change starts no request.
                search_word = newText;
                if (search_word.equalsIgnoreCase("")) {
                    // Clearing the box reloads the unfiltered list, but only once a non-empty
                    // search has happened.
                    if (searchemptyvalue != 0) {
                        if (checkInternetConenction()) {
                            old_end_value = 0;
                            LimitValue = "100";
                            EndValue = "";
                            if (call_asyntask) {
                                contatct_list = new ArrayList<>();
                                // search_word is now empty, so this request returns the plain list
                                // and the variant goes back to Yes.
                                new AsynContactlist().execute();
                            }

                        } else {

                            Toast.makeText(ContactSelectPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();

                        }
                    }
                } else {
                    if (checkInternetConenction()) {
                        searchemptyvalue = 1;
                        old_end_value = 0;
                        LimitValue = "100";
                        EndValue = "";
                        if (call_asyntask) {
                            contatct_list = new ArrayList<>();
                            new AsyncContactlistSearch().execute();
                        }
                    } else {

                        Toast.makeText(ContactSelectPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();

                    }
                }

                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        return super.onOptionsItemSelected(item);
    }

    /**
     * Asyntask class to get the contact list data from server
     */
    public class AsynContactlist extends AsyncTask<Void, Void, String> {


        /**
         * Shows the progress bar and blocks other tasks until onPostExecute.
         */
        @Override
        protected void onPreExecute() {

            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // Each list request sends the session token, paging values and search word, plus one
            // field per applied filter, named by its lead head and carrying its lead id. A filter
            // whose head matches a fixed field name replaces that field's value in the map.
            HashMap<String, String> postDataParams = new HashMap<String, String>();

            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "list");
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);
            postDataParams.put("search", search_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session_List().size(); i++) {
                    postDataParams.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }

            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/contacts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both connecting and reading give up after 15000 ms, and a timeout leaves the
                // response empty.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                // Any status other than 200 is handled like a failed connection, with an empty
                // response.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer = "";
                    // Only the last line read is kept, so the body is expected on a single line.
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
            mprogressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            // The session list is cleared before parsing and set again only on a 200 response; the
            // Yes variant tells additems to page through this task.
            Sessiondata.getInstance().setContactList_session(null);
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            // An empty response covers timeouts, non-200 replies and exceptions, and shows the
            // session's generic toast message.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(ContactSelectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String Sstatus = responseServer;
                try {
                    JSONObject jobj = new JSONObject(Sstatus);
                    String status = jobj.getString("status");
                    String status_code = jobj.getString("status_code");
                    statusmsg = jobj.getString("statusMessage");

                    // nextData is read before the status check, so even an error reply decides
                    // whether additems may page further.
                    NextDATA = jobj.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray jarry = jobj.getJSONArray("contacts");
                        int leng = jarry.length();

                        // Each JSON contact maps to one row, with contact_id stored in the company
                        // id field. A missing key throws JSONException, which ends parsing and
                        // falls to the generic toast; rows added before it stay in contatct_list.
                        for (int j = 0; j < jarry.length(); j++) {
                            ContactrecentObject contactrecentObject = new ContactrecentObject();
                            JSONObject subObj = jarry.getJSONObject(j);

                            String company_name = subObj.getString("company_name");
                            String contact_id = subObj.getString("contact_id");
                            String contact_name = subObj.getString("contact_name");
                            String createdate = subObj.getString("createdate");
                            String email = subObj.getString("email");
                            String mobile = subObj.getString("mobile");

                            contactrecentObject.setContact_companyname(company_name);
                            contactrecentObject.setContact_companyid(contact_id);
                            contactrecentObject.setContact_cratedate(createdate);
                            contactrecentObject.setContact_name(contact_name);
                            contactrecentObject.setContact_company_email(email);
                            contactrecentObject.setContact_company_number(mobile);

                            contatct_list.add(contactrecentObject);
                        }
                        // The session now holds every row so far, which LoadData copies, sorts and
                        // displays.
                        Sessiondata.getInstance().setContactList_session(contatct_list);
                        LoadData();
                        // load the settings used by the add contact dialog
                        if (checkInternetConenction()) {
                            // call_asyntask was set back to true above, so the settings task can
                            // start straight after the list request; it loads the country list
                            // used by the add-contact dialog.
                            if (call_asyntask) {
                                new AsynAddContact().execute();
                            }
                        } else {
                            Toast.makeText(ContactSelectPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // A non-200 status still loads the dialog settings, then shows the
                        // server's statusMessage.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynAddContact().execute();
                            }
                        } else {
                            Toast.makeText(ContactSelectPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(ContactSelectPage.this, statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactSelectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Asyntask class to search the contact list data from server
     */
    public class AsyncContactlistSearch extends AsyncTask<Void, Void, String> {


        /**
         * Sends the same request as AsynContactlist but writes its own response field; it leaves
         * pull-to-refresh alone and does not load the dialog settings.
         */
        @Override
        protected void onPreExecute() {

            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();

            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "list");
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);
            postDataParams.put("search", search_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session_List().size(); i++) {
                    postDataParams.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }

            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/contacts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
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
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // The No variant makes additems fetch further pages through this task, so paging keeps
            // the search word.
            Sessiondata.getInstance().setContactList_session(null);
            Sessiondata.getInstance().setLead_search_list_variant("No");
            if (responseServer_search.equalsIgnoreCase("")) {
                Toast.makeText(ContactSelectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_search.toString());
                String Sstatus = responseServer_search;
                try {
                    JSONObject jobj = new JSONObject(Sstatus);
                    String status = jobj.getString("status");
                    String status_code = jobj.getString("status_code");
                    statusmsg = jobj.getString("statusMessage");
                    NextDATA = jobj.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray jarry = jobj.getJSONArray("contacts");

                        for (int j = 0; j < jarry.length(); j++) {
                            ContactrecentObject contactrecentObject = new ContactrecentObject();
                            JSONObject subObj = jarry.getJSONObject(j);

                            String company_name = subObj.getString("company_name");
                            String contact_id = subObj.getString("contact_id");
                            String contact_name = subObj.getString("contact_name");
                            String createdate = subObj.getString("createdate");
                            String email = subObj.getString("email");
                            String mobile = subObj.getString("mobile");

                            contactrecentObject.setContact_companyname(company_name);
                            contactrecentObject.setContact_companyid(contact_id);
                            contactrecentObject.setContact_cratedate(createdate);
                            contactrecentObject.setContact_name(contact_name);
                            contactrecentObject.setContact_company_email(email);
                            contactrecentObject.setContact_company_number(mobile);
                            contatct_list.add(contactrecentObject);
                        }
                        // On a 200 reply the matching rows are stored and shown; on other codes
                        // the session list stays null and only the message is shown.
                        Sessiondata.getInstance().setContactList_session(contatct_list);
                        LoadData();
                    } else {
                        Toast.makeText(ContactSelectPage.this, statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactSelectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the options menu so the search view is created again.
        invalidateOptionsMenu();
        // On return from AccountMainActivity the picked account fills the company field and the id
        // sent by the save request. The selection list is cleared so it is applied only once.
        if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
            edt_company.setText(Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_name().toString());
            str_company_id = Sessiondata.getInstance().getAccouname_object_select().get(0).getAccount_id().toString();
            Sessiondata.getInstance().getAccouname_object_select().clear();
        }

        // When the session reports that a filter was applied, the list reloads from the first
        // page, and the filter fields go into the request.
        if (Sessiondata.getInstance().getFilter_apply_value_List().equalsIgnoreCase("yes")) {
            if (checkInternetConenction()) {
                old_end_value = 0;
                LimitValue = "100";
                EndValue = "";
                if (call_asyntask) {
                    contatct_list = new ArrayList<>();
                    new AsynContactlist().execute();
                }
            } else {

                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Asyntask class to reload the contact list data from server
     */
    public class AsynContactlistrefresh extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {

            // No progress bar here, since the swipe spinner already shows progress.
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();

            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("type", "list");
            postDataParams.put("limit", LimitValue);
            postDataParams.put("end", EndValue);
            postDataParams.put("search", search_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session_List().size(); i++) {
                    postDataParams.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(), Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }

            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/contacts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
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
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            call_asyntask = true;
            mSwipeRefreshLayout.setRefreshing(false);


            Sessiondata.getInstance().setContactList_session(null);
            // Parsing matches AsynContactlist, except that no settings task is started afterwards.
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(ContactSelectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String Sstatus = responseServer;
                try {
                    JSONObject jobj = new JSONObject(Sstatus);
                    String status = jobj.getString("status");
                    String status_code = jobj.getString("status_code");
                    statusmsg = jobj.getString("statusMessage");

                    NextDATA = jobj.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (status_code.equalsIgnoreCase("200")) {

                        JSONArray jarry = jobj.getJSONArray("contacts");
                        int leng = jarry.length();

                        for (int j = 0; j < jarry.length(); j++) {
                            ContactrecentObject contactrecentObject = new ContactrecentObject();
                            JSONObject subObj = jarry.getJSONObject(j);

                            String company_name = subObj.getString("company_name");
                            String contact_id = subObj.getString("contact_id");
                            String contact_name = subObj.getString("contact_name");
                            String createdate = subObj.getString("createdate");
                            String email = subObj.getString("email");
                            String mobile = subObj.getString("mobile");

                            contactrecentObject.setContact_companyname(company_name);
                            contactrecentObject.setContact_companyid(contact_id);
                            contactrecentObject.setContact_cratedate(createdate);
                            contactrecentObject.setContact_name(contact_name);
                            contactrecentObject.setContact_company_email(email);
                            contactrecentObject.setContact_company_number(mobile);

                            contatct_list.add(contactrecentObject);
                        }
                        Sessiondata.getInstance().setContactList_session(contatct_list);
                        LoadData();

                    } else {
                        Toast.makeText(ContactSelectPage.this, statusmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactSelectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }

            }
        }
    }


    /**
     * Add new contact to Server
     */
    private void sharewith() {
        // Builds a two-page dialog: first contact, account, mobile and email, then an address page
        // with the submit button. It ignores outside taps and the back key, so it closes only
        // through the close icon or a submit.
        add_contact_Dialog = new Dialog(this);
        add_contact_Dialog.setCanceledOnTouchOutside(false);
        add_contact_Dialog.setCancelable(false);
        add_contact_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_contact_Dialog.setContentView(R.layout.dialog_add_contact);

        final FloatingActionButton img_ok = (FloatingActionButton) add_contact_Dialog
                .findViewById(R.id.img_next);

        final FloatingActionButton img_submit = (FloatingActionButton) add_contact_Dialog
                .findViewById(R.id.img_submit);
        final ImageView back_img = (ImageView) add_contact_Dialog
                .findViewById(R.id.back_img);
        ImageView closeImg = (ImageView) add_contact_Dialog
                .findViewById(R.id.img_close);

        final LinearLayout layout_firstpage = (LinearLayout) add_contact_Dialog
                .findViewById(R.id.layout_firstpage);
        final LinearLayout layout_address = (LinearLayout) add_contact_Dialog
                .findViewById(R.id.layout_address);

        LinearLayout layout2 = (LinearLayout) add_contact_Dialog
                .findViewById(R.id.layout_arrow);

        edt_company = (EditText) add_contact_Dialog.findViewById(R.id.edt_company);
        final EditText edt_contact = (EditText) add_contact_Dialog.findViewById(R.id.edt_contact);
        final EditText edt_mobile = (EditText) add_contact_Dialog.findViewById(R.id.edt_mobile);
        final EditText edt_email = (EditText) add_contact_Dialog.findViewById(R.id.edt_email);

        final EditText edt_address1 = (EditText) add_contact_Dialog.findViewById(R.id.edt_address1);
        final EditText edt_city = (EditText) add_contact_Dialog.findViewById(R.id.edt_city);
        final EditText edt_state = (EditText) add_contact_Dialog.findViewById(R.id.edt_state);
        final EditText edt_zipcode = (EditText) add_contact_Dialog.findViewById(R.id.edt_zipcode);
        spinner_country = (SearchableSpinner) add_contact_Dialog.findViewById(R.id.spinner_country);


        // The country spinner starts with a single Select option entry, which senddata_spinner
        // replaces when settings have been loaded.
        categories_title = new ArrayList<>();
        categories_title_ID = new ArrayList<>();
        catrgories_country = new ArrayList<String>();

        catrgories_country.add("Select option");
        ArrayAdapter<String> dataAdapter_country = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, catrgories_country);
        dataAdapter_country.setDropDownViewResource(R.layout.spinner_addlead_status);
        // attaching data adapter to spinner
        spinner_country.setAdapter(dataAdapter_country);
        senddata_spinner();

        // Both the account field and the arrow open AccountMainActivity; the chosen account
        // returns through onResume.
        edt_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent click_intent = new Intent(ContactSelectPage.this, AccountMainActivity.class);
                startActivity(click_intent);


            }
        });

        /**call account list page*/
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent click_intent = new Intent(ContactSelectPage.this, AccountMainActivity.class);
                startActivity(click_intent);

            }
        });
        /*next button*/
        img_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Moving to the address page needs a contact name and mobile, checked by validate,
                // which marks the empty fields, and a non-empty account name.
                if (validate()) {
                    if (edt_company.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(ContactSelectPage.this, "Please enter the account name !", Toast.LENGTH_LONG).show();
                    } else {
                        back_img.setImageResource(R.mipmap.back_w);
                        layout_firstpage.setVisibility(View.GONE);
                        layout_address.setVisibility(View.VISIBLE);
                        img_submit.setVisibility(View.VISIBLE);
                        img_ok.setVisibility(View.GONE);
                    }

                }
            }

            // Both checks run before returning, so every empty required field shows its error at
            // once; email is read but not required.
            private boolean validate() {
                boolean valid = true;

                String str_contact = edt_contact.getText().toString();
                String str_company = edt_company.getText().toString();
                String str_mobile = edt_mobile.getText().toString();
                String str_email = edt_email.getText().toString();

                if (str_contact.isEmpty()) {
                    edt_contact.setError("Contact should not be empty");
                    valid = false;
                }
                if (str_mobile.isEmpty()) {
                    edt_mobile.setError("Mobile should not be empty");
                    valid = false;
                }

                return valid;
            }
        });
        /*submit button*/
        img_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All fields from both pages are copied into members, since the save task builds
                // its request from them on a background thread.
                str_contactname = edt_contact.getText().toString();
                str_companyname = edt_company.getText().toString();
                str_mobilenumber = edt_mobile.getText().toString();
                str_email = edt_email.getText().toString();

                str_address = edt_address1.getText().toString();
                str_city = edt_city.getText().toString();
                str_state = edt_state.getText().toString();
                str_postalcode = edt_zipcode.getText().toString();
                // The spinner's selected text is sent as the country, so when settings never
                // loaded this is the Select option entry.
                str_country = spinner_country.getSelectedItem().toString();

                if (str_contactname.equalsIgnoreCase("")) {
                    Toast.makeText(ContactSelectPage.this, "Please enter the contact name !", Toast.LENGTH_LONG).show();
                } else if (str_companyname.equalsIgnoreCase("")) {
                    Toast.makeText(ContactSelectPage.this, "Please enter the account name !", Toast.LENGTH_LONG).show();
                } else if (str_mobilenumber.equalsIgnoreCase("")) {
                    Toast.makeText(ContactSelectPage.this, "Please enter the phone number !", Toast.LENGTH_LONG).show();
                } else {
                    if (checkInternetConenction()) {
                        // A running list or settings task blocks saving and asks the user to try
                        // again.
                        if (call_asyntask) {
                            new AsynSaveContact().execute();
                        } else {
                            Toast.makeText(ContactSelectPage.this, "Please wait and try again", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        Toast.makeText(ContactSelectPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }


                // The dialog closes after every submit tap, including one where a check fails, except
                // when another request is still running and the save has to be tapped again.
                add_contact_Dialog.cancel();
            }
        });
        /*back button*/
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
        /*close button*/
        closeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                add_contact_Dialog.cancel();

            }
        });
        // Force width ans height as percentages of the screen
        Rect rectAndroid = new Rect(); // Area of the screen (excluding black bars)
        // The dialog is sized to 90% of the activity's visible display frame; for example, a 1080
        // by 1920 frame gives 972 by 1728.
        Window window = getWindow();
        window.getDecorView()
                .getWindowVisibleDisplayFrame(rectAndroid);

        add_contact_Dialog.getWindow().setLayout((int) ((rectAndroid.width()) * 0.9f),
                (int) ((rectAndroid.height()) * 0.9f));

        // A transparent window background lets the layout's own shape show.
        add_contact_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        add_contact_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        add_contact_Dialog.show();
    }

    /**
     * set the spinner data
     */
    private void senddata_spinner() {


        // Fills the country spinner from settings_array, which AsynAddContact builds. If that task
        // has not finished, settings_array is empty and the spinner keeps its placeholder.
        int ssize = settings_array.size();
        if (ssize != 0) {
            for (int i = 0; i < ssize; i++) {
                String title = settings_array.get(i).getLead_field_name();

                // name_title entries are skipped; only the country key feeds a spinner here.
                if (title.equalsIgnoreCase("name_title")) {

                } else if (title.equalsIgnoreCase("country")) {
                    int size = settings_array.get(i).getAdd_lead_datas().size();
                    if (size != 0) {
                        catrgories_country = new ArrayList<String>();
                        int index = 0;
                        for (int j = 0; j < size; j++) {
                            catrgories_country.add(settings_array.get(i).getAdd_lead_datas().get(j).getName());
                            // Preselects India, ignoring case. If it appears more than once the
                            // last match wins, and if it is absent the first entry stays selected.
                            if (settings_array.get(i).getAdd_lead_datas().get(j).getName().equalsIgnoreCase("India")) {
                                index = j;
                            }

                        }
                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item, catrgories_country);
                        dataAdapter1.setDropDownViewResource(R.layout.spinner_addlead_status);
                        // attaching data adapter to spinner
                        spinner_country.setAdapter(dataAdapter1);
                        spinner_country.setSelection(index);
                    }
                }
            }
        }
    }

    /**
     * Loads the add contact settings (e.g. countries) from server
     */
    public class AsynAddContact extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {

            // Only clears the busy flag; the settings load shows no progress bar.
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();


            // Only the session token is sent.
            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());


            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/addContact");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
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
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            call_asyntask = true;
            // An empty response shows the generic toast and leaves settings_array as it was.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(ContactSelectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String Sstatus = responseServer;
                try {
                    JSONObject jobj = new JSONObject(Sstatus);
                    String status = jobj.getString("status");
                    String status_code = jobj.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // settings is an object whose keys are field names, each mapping to an
                        // array of name and id pairs. Each key becomes one Add_lead_object holding
                        // its entries in array order; for example, a country key with two entries
                        // yields one object named country with two Add_lead_data items.
                        settings_array = new ArrayList<>();
                        final ArrayList<String> keys = new ArrayList<String>();
                        JSONObject jarry = jobj.getJSONObject("settings");
                        int size = jarry.length();
                        // Keys are collected first, then each array is fetched by name.
                        Iterator<String> iter = jarry.keys();
                        while (iter.hasNext()) {
                            keys.add(iter.next());
                        }

                        for (int j = 0; j < keys.size(); j++) {
                            JSONArray value = jarry.getJSONArray(keys.get(j));
                            Add_lead_object add_lead_object = new Add_lead_object();

                            add_lead_object.setLead_field_name(keys.get(j));

                            ArrayList<Add_lead_data> add_lead_datas = new ArrayList<>();
                            for (int k = 0; k < value.length(); k++) {


                                Add_lead_data add_lead_data = new Add_lead_data();
                                JSONObject subObj = value.getJSONObject(k);

                                String name = subObj.getString("name");
                                String id = subObj.getString("id");

                                add_lead_data.setId(id);
                                add_lead_data.setName(name);

                                add_lead_datas.add(add_lead_data);


                            }

                            add_lead_object.setAdd_lead_datas(add_lead_datas);

                            settings_array.add(add_lead_object);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactSelectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Form values copied from the dialog on submit and read by AsynSaveContact's background
     * request.
     */
    String str_contactname;
    String str_companyname;
    String str_mobilenumber;
    String str_email;
    String responseServer_submit;
    /**
     * Id of the account picked in AccountMainActivity, set in onResume and sent as company_id.
     */
    String str_company_id;
    Dialog add_contact_Dialog = null;
    String str_address;
    String str_city;
    String str_state;
    String str_postalcode;
    String str_country;
    SearchableSpinner spinner_country;
    EditText edt_company;
    /**
     * Add-contact settings parsed by AsynAddContact and read by senddata_spinner.
     */
    ArrayList<Add_lead_object> settings_array = new ArrayList<>();
    List<String> categories_title = new ArrayList<>();
    List<String> categories_title_ID = new ArrayList<>();
    List<String> catrgories_country = new ArrayList<>();

    /**
     * Save contact asyntask
     */
    public class AsynSaveContact extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {

            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // Fields the dialog does not collect are sent as empty strings, and associate_to is
            // fixed to company.
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            String Title = "";
            String cc_associate_to = "company";
            String cc_description = "";


            postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
            postDataParams.put("title", Title);
            postDataParams.put("first_name", str_contactname);
            postDataParams.put("last_name", "");
            postDataParams.put("company_id", str_company_id);
            postDataParams.put("mobile", str_mobilenumber);
            postDataParams.put("email", str_email);
            postDataParams.put("designation", "");
            postDataParams.put("department", "");
            postDataParams.put("alt_email", "");
            postDataParams.put("phone", "");
            postDataParams.put("address", str_address);
            postDataParams.put("address1", "");
            postDataParams.put("city", str_city);
            postDataParams.put("state", str_state);
            postDataParams.put("postal_code", str_postalcode);
            postDataParams.put("country", str_country);
            postDataParams.put("associate_to", cc_associate_to);
            postDataParams.put("con_description", cc_description);


            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/contactSubmit");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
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
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            call_asyntask = true;
            // A failure shows a toast; the submit handler has already cancelled the dialog, so the
            // form must be filled again.
            if (responseServer_submit.equalsIgnoreCase("")) {
                Toast.makeText(ContactSelectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_submit.toString());
                String Sstatus = responseServer_submit;
                try {
                    JSONObject jobj = new JSONObject(Sstatus);
                    String status = jobj.getString("status");
                    String status_code = jobj.getString("status_code");
                    String statusmsg = jobj.getString("statusMessage");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (status_code.equalsIgnoreCase("200")) {

                        // On success the new contact becomes the selection, with the returned url
                        // field stored as its id, and the page finishes so the caller reads these
                        // values.
                        String url = jobj.getString("url");
                        Sessiondata.getInstance().setContact_select_id(url);
                        Sessiondata.getInstance().setContact_select_name(str_contactname);
                        Sessiondata.getInstance().setContact_select_email(str_email);
                        Sessiondata.getInstance().setContact_select_phone(str_mobilenumber);
                        Sessiondata.getInstance().setContact_select_account(str_companyname);
                        finish();


                    } else {
                        Toast.makeText(ContactSelectPage.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactSelectPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the page without storing a selection in the session.
        super.onBackPressed();
        finish();
    }

    /**
     * Adapter for contact name
     */
    private class ContactsAdapter extends SearchablePinnedHeaderListViewAdapter<ContactrecentObject> {

        /**
         * One background colour per letter avatar, cycled by row position.
         */
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS;
        private final int CONTACT_PHOTO_IMAGE_SIZE;
        private ArrayList<ContactrecentObject> mContacts;
        private final AsyncTaskThreadPool mAsyncTaskThreadPool = new AsyncTaskThreadPool(1, 2, 10);

        public ContactsAdapter(ArrayList<ContactrecentObject> contacts) {

            // Set contacts for computing pinned headers
            mContacts = contacts;
            // setData builds alphabet sections from the names in list order, so the list must
            // already be sorted, as onCreate and LoadData do.
            setData(mContacts);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors1);
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
        }

        @Override
        public CharSequence getSectionTitle(final int sectionIndex) {
            // Section objects come from the StringArrayAlphabetIndexer set in setData.
            return ((StringArrayAlphabetIndexer.AlphaBetSection) getSections()[sectionIndex]).getName();
        }

        public void setData(ArrayList<ContactrecentObject> contactArrayList) {
            String[] contactsNames = generateContactNames(contactArrayList);
            StringArrayAlphabetIndexer alphabetIndexer = new StringArrayAlphabetIndexer(contactsNames, true);
            setSectionIndexer(alphabetIndexer);

        }

        private String[] generateContactNames(List<ContactrecentObject> contacts) {
            final List<String> contactNames = new ArrayList<>();
            if (contacts != null) {
                for (ContactrecentObject contact : contacts) {
                    contactNames.add(contact.getContact_name());
                }
            }
            return contactNames.toArray(new String[contactNames.size()]);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            View returnView = null;
            // Rows are inflated once and then reused; the holder kept as the tag avoids repeated
            // view lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                returnView = getLayoutInflater().inflate(R.layout.contact_list_childrow, parent, false);
                holder.friendProfileCircularContactView = (CircularContactView) returnView.findViewById(R.id.listview_item__friendPhotoImageView);
                holder.friendProfileCircularContactView.getTextView().setTextColor(Color.WHITE);
                holder.friendName = (TextView) returnView.findViewById(R.id.listview_item__friendNameTextView);
                holder.txt_companyname = (TextView) returnView.findViewById(R.id.txt_companyname);
                holder.headerView = (TextView) returnView.findViewById(R.id.header_text);
                holder.layout_list = (LinearLayout)returnView.findViewById(R.id.layout_list);
                returnView.setTag(holder);
            } else {
                returnView = convertView;
                holder = (ViewHolder) returnView.getTag();
            }

            final ContactrecentObject contact = getItem(position);
            String name = contact.getContact_name();
            final String company_name = contact.getContact_companyname();
            holder.friendName.setText(name);
            holder.txt_companyname.setText(company_name);
            Bitmap photo = null;

            // A cached bitmap is looked up only when the name is non-empty, keyed by the contact
            // name.
            final boolean hasPhoto = !TextUtils.isEmpty(contact.getContact_name());

            // A pending image task from the row's previous binding is cancelled before the new
            // contact is bound.
            if (holder.updateTask != null && !holder.updateTask.isCancelled()) {
                holder.updateTask.cancel(true);
            }

            if (hasPhoto) {


                photo = ImageCache.INSTANCE.getBitmapFromMemCache(contact.getContact_name());


            }

            if (photo != null) {
                holder.friendProfileCircularContactView.setImageBitmap(photo);
            } else {
                // The colour cycles by position: with 5 colours, row 7 uses index 2.
                final int bgColorToUse = PHOTO_TEXT_BACKGROUND_COLORS[position % PHOTO_TEXT_BACKGROUND_COLORS.length];
                if (TextUtils.isEmpty(name)) {
                    holder.friendProfileCircularContactView.setImageResource(R.drawable.ic_person_white_120dp, bgColorToUse);
                } else {
                    // The first letter is upper-cased in the device locale, so emma shows E.
                    String letter = name.substring(0, 1).toUpperCase(Locale.getDefault());

                    holder.friendProfileCircularContactView.setTextAndBackgroundColor(letter, bgColorToUse);
                    holder.friendProfileCircularContactView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    holder.friendProfileCircularContactView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                }
                // The tap handler is attached on this branch, where no cached bitmap was found.
                // Tapping stores the contact's id, name, email, phone and account in the session;
                // finish() is called first, but the activity closes only after the handler
                // returns, so all the writes complete.
                holder.layout_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        Sessiondata.getInstance().setContact_select_id(contact.getContact_companyid());
                        Sessiondata.getInstance().setContact_select_name(contact.getContact_name());
                        Sessiondata.getInstance().setContact_select_email(contact.getContact_company_email());
                        Sessiondata.getInstance().setContact_select_phone(contact.getContact_company_number());
                        Sessiondata.getInstance().setContact_select_account(contact.getContact_companyname());

                    }
                });
            }

            bindSectionHeader(holder.headerView, null, position);

            return returnView;
        }

        @Override
        public boolean doFilter(final ContactrecentObject item, final CharSequence constraint) {
            // Case-insensitive substring match on the name, so ann matches Joanna. An empty
            // constraint keeps every row, and a contact with no name is dropped whenever a
            // constraint is set.
            if (TextUtils.isEmpty(constraint)) {
                return true;
            }

            final String name = item.getContact_name();

            if (TextUtils.isEmpty(name)) {
                return false;
            } else {
                if (name.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        @Override
        public ArrayList<ContactrecentObject> getOriginalList() {
            // The unfiltered list is the sorted copy passed to the constructor.
            return mContacts;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Pages only once scrolling has stopped with the last row visible, for example first
            // 90 plus 10 visible equals 100 total; fling and touch-scroll states never start a
            // load.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && (scrollState == SCROLL_STATE_IDLE)) {
                additems();

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            final PinnedHeaderListView listView = (PinnedHeaderListView) view;
            // Updates the pinned header for the current top row.
            listView.configureHeaderView(firstVisibleItem);
            // Pull-to-refresh is enabled only when the first row sits fully at the top, so a
            // downward swipe mid-list scrolls instead of refreshing.
            if (mListView != null && mListView.getChildCount() > 0) {
                boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                boolean enableRefresh = firstItemVisible && topOfFirstItemVisible;

                mSwipeRefreshLayout.setEnabled(enableRefresh);
            } else {
                // this code is reached only when the ListView is empty
                mSwipeRefreshLayout.setEnabled(true);
            }
            // Saves the scroll counts into the activity for onScrollStateChanged, which receives
            // no counts of its own.
            ContactSelectPage.this.firstVisibleItem = firstVisibleItem;
            ContactSelectPage.this.visibleItemCount = visibleItemCount;
            ContactSelectPage.this.totalItemCount = totalItemCount;

        }
    }


}
