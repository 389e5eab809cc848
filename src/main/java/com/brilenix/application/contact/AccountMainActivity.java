/*
 * Displays accounts fetched from the server as an alphabetically sectioned, searchable list. It
 * pages in more rows as the user reaches the bottom, and returns a chosen or newly created account
 * to the calling screen through Sessiondata. The list, refresh and search tasks post form-encoded
 * parameters built from LimitValue, EndValue, search_word and the session filters. They parse the
 * JSON "accounts" array into accountRecents_array, store that list in Sessiondata and call
 * LoadData, which copies, sorts and wraps it in a fresh ContactsAdapter. The call_asyntask flag is
 * cleared in each task's onPreExecute and set again in its onPostExecute, and every launching site
 * checks it, so a request is skipped rather than queued while another task runs.
 */
package com.brilenix.application.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.library.PinnedHeaderListView;
import com.brilenix.application.library.SearchablePinnedHeaderListViewAdapter;
import com.brilenix.application.library.StringArrayAlphabetIndexer;
import com.brilenix.application.object.AccountRecent;
import com.brilenix.application.others.Accouname_Object;
import com.brilenix.application.sessionManager.Sessiondata;
import com.brilenix.application.utils.CircularContactView;
import com.brilenix.application.utils.ImageCache;
import com.brilenix.application.utils.async_task_thread_pool.AsyncTaskEx;
import com.brilenix.application.utils.async_task_thread_pool.AsyncTaskThreadPool;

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

/**
 * Activity whose fields hold the paging, search and request state; the inner tasks and the adapter
 * read and write them directly instead of passing values around.
 */
public class AccountMainActivity extends AppCompatActivity {

    CoordinatorLayout coordinatellayout;
    Snackbar snackbar;
    /**
     * Scroll snapshot copied in by ContactsAdapter.onScroll and read by onScrollStateChanged to
     * decide whether the last row is on screen; the idle-state callback does not receive these
     * counts itself.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    int currentScrollState = 0;
    private int totalItemCount;
    ProgressBar mprogressBar;
    /**
     * statusMessage from the latest list, refresh or search response; LoadData shows it as the
     * empty-list text.
     */
    String statusmsg;
    /**
     * Body of the last list or refresh response. onPostExecute reads this field, not its result
     * argument, and an empty string stands for any failure: a timeout, a non-200 status or an
     * exception.
     */
    String responseServer;
    String responseServer_search;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Boolean flag_loading;
    private PinnedHeaderListView mListView;
    /**
     * Page parameters sent as "limit" and "end". LimitValue stays "100". EndValue is "" for a
     * first page, or the running size plus 100 when additems pages.
     */
    String LimitValue;
    String EndValue;
    /**
     * Size of accountRecents_array just before the latest page request; LoadData scrolls to this
     * position after rebuilding. First-page paths other than onCreate reset it to 0, which is also
     * its initial value, so a fresh list opens at the top.
     */
    int old_end_value = 0;
    /**
     * Server's "nextData" value from the last list or search response. While it equals "YES"
     * ignoring case, additems requests another page; otherwise it only reports the total. It
     * starts as "YES" so paging works before any response arrives.
     */
    String NextDATA = "YES";
    Toolbar mToolbar;
    TextView empty_msg;
    /**
     * Text sent as the "search" parameter by the list, refresh and search tasks; the refresh
     * handler clears it and the SearchView listener sets it on each change.
     */
    String search_word = "";
    /**
     * Becomes 1 after the first non-empty query. Until then an empty query change triggers
     * nothing; afterwards, clearing the search box reloads the unfiltered first page. No shown
     * code sets it back to 0.
     */
    int searchemptyvalue = 0;
    int searchwordfilter = 0;
    FloatingActionButton fab;
    /**
     * Gate shared by all five tasks: false from a task's onPreExecute until its onPostExecute.
     * Launching code checks it first, so input arriving meanwhile (a keystroke, a scroll to the
     * end, a second tap) sends no request and is not retried later.
     */
    Boolean call_asyntask = true;
    /**
     * Add-account dialog built in sharewith. The name-check result cancels it, which works because
     * only the dialog's submit button starts that check.
     */
    Dialog add_account_Dialog = null;
    /**
     * Name typed in the dialog. It is read on the background thread by both the name-check and
     * save tasks, and reused as the display name of the created account.
     */
    String str_accountname = "";
    String responseServer_accnamevalid = "";
    String responseServer_submit = "";
    ArrayList<AccountRecent> contacts;
    private ContactsAdapter mAdapter;
    /**
     * Accumulates accounts across pages in server order. First-page paths replace it with a new
     * empty list before executing; paging keeps it, so each successful response appends its rows
     * after the earlier ones.
     */
    ArrayList<AccountRecent> accountRecents_array = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountpage);
        mToolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        mToolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Accounts");
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        mListView = (PinnedHeaderListView) findViewById(R.id.list);
        coordinatellayout = (CoordinatorLayout) findViewById(R.id.coordinatellayout);
        empty_msg = (TextView) findViewById(R.id.empty_msg);
        empty_msg.setVisibility(View.GONE);
        // Publishes the still-empty list so getContacts below builds an empty adapter. Without it,
        // getContacts would read whatever Sessiondata held, and task results set that to null
        // before parsing.
        Sessiondata.getInstance().setAccountList_session(accountRecents_array);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // First page: limit 100 with an empty end value. When offline the screen stays empty apart
        // from a toast, and pulling to refresh tries again.
        if (checkInternetConenction()) {
            LimitValue = "100";
            EndValue = "";
            if (call_asyntask) {
                // A new list is assigned here while Sessiondata still points at the empty one
                // published above; the task's onPostExecute appends to this new list and publishes
                // it.
                accountRecents_array = new ArrayList<>();
                new AsynAccountlist().execute();
            }
        } else {
            Toast.makeText(AccountMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // The sort key is the first character upper-cased; an empty name counts as a space, which
        // sorts before letters and digits. Ties on the first character fall back to a full,
        // case-sensitive compareTo. Example: "apple" vs "Banana" gives 'A'-'B' = -1, so "apple"
        // comes first. "beta" vs "Bravo" tie on 'B', then 'b'(98) vs 'B'(66) puts "Bravo" first.
        contacts = getContacts();
        Collections.sort(contacts, new Comparator<AccountRecent>() {
            public int compare(AccountRecent c1, AccountRecent c2) {
                final char c1Name = TextUtils.isEmpty(c1.getAccount_companyname())
                        ? ' ' : c1.getAccount_companyname().charAt(0);
                final char c2Name = !TextUtils.isEmpty(c2.getAccount_companyname())
                        ? c2.getAccount_companyname().charAt(0) : ' ';
                int comparison = Character.toUpperCase(c1Name) - Character.toUpperCase(c2Name);
                if (comparison == 0) {
                    comparison = c1.getAccount_companyname().compareTo(c2.getAccount_companyname());
                }
                return comparison;
            }
        });
        // The adapter indexes names in the order it receives them, which is why the list is sorted
        // first.
        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();
        // Resolves the theme's android:colorBackground to its resource id and then to a color for
        // the pinned header. This depends on the attribute being a resource reference, because
        // getResIdFromAttribute returns only the resolved resourceId.
        final int pinnedHeaderBackgroundColor = getResources().getColor(AccountMainActivity
                .getResIdFromAttribute(AccountMainActivity.this, android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(pinnedHeaderBackgroundColor);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));
        // The header layout is inflated with the list as parent only to get its layout parameters;
        // false keeps it from being added to the list as a child.
        mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.pinned_header_listview_side_header,
                mListView, false));
        mListView.setAdapter(mAdapter);
        // The adapter doubles as the scroll listener. It updates the pinned header, enables
        // pull-to-refresh at the top and calls additems at the bottom.
        mListView.setOnScrollListener(mAdapter);
        mListView.setEnableHeaderTransparencyChanges(false);
        // Posting queues a second notify on the UI thread, after the adapter and header have been
        // set on the list.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
        // Refresh restarts from the first page with no search text and no offset.
        // invalidateOptionsMenu makes the activity build its options menu again, giving a new
        // SearchView that matches the cleared search_word.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkInternetConenction()) {
                    invalidateOptionsMenu();
                    LimitValue = "100";
                    EndValue = "";
                    search_word = "";
                    old_end_value = 0;
                    if (call_asyntask) {
                        accountRecents_array = new ArrayList<>();
                        // Uses the refresh task because it stops the swipe spinner when it
                        // finishes and does not show the progress bar as well.
                        new AsynAccountlistrefrresh().execute();
                    } else {
                        // Another task is running, so no request goes out; the spinner is stopped
                        // here instead of waiting for a result that will not come.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    Toast.makeText(AccountMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharewith();
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called by the adapter when scrolling stops with the last row visible. Sessiondata's lead
     * search list variant picks the task: the list and refresh tasks set it to "Yes" and the
     * search task to "No". The next page therefore uses the same kind of request as the page
     * before it.
     */
    private void additems() {
        int value1 = accountRecents_array.size();
        if (Sessiondata.getInstance().getLead_search_list_variant().equalsIgnoreCase("Yes")) {
            if (NextDATA.equalsIgnoreCase("YES")) {
                // Nothing is fetched while the list is empty, so an empty first result cannot
                // trigger page requests.
                if (value1 != 0) {
                    if (checkInternetConenction()) {
                        // Example: with 100 accounts loaded, old_end_value becomes 100 and the
                        // request goes out with limit "100" and end "200", the current size plus
                        // 100.
                        old_end_value = value1;
                        value1 = value1 + 100;
                        String endvalue = String.valueOf(value1);
                        LimitValue = "100";
                        EndValue = endvalue;
                        if (call_asyntask) {
                            new AsynAccountlist().execute();
                        }
                    } else {
                        Toast.makeText(AccountMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // No more pages: a snackbar reports the loaded count, e.g. "Total 137 Accounts"
                // after pages of 100 and 37.
                snackbar = Snackbar.make(coordinatellayout, "Total " + value1 + " Accounts", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                int backgrndClr = getResources().getColor(R.color.lead_colour);
                sbView.setBackgroundColor(backgrndClr);
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                // setTextAlignment exists from API 17; earlier versions center the text by gravity
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                snackbar.show();
            }
        } else if (NextDATA.equalsIgnoreCase("YES")) {
            if (value1 != 0) {
                if (checkInternetConenction()) {
                    // Same offset arithmetic for the search variant: with 100 matches loaded the
                    // request sends end "200", and LoadData later scrolls to position 100.
                    old_end_value = value1;
                    value1 = value1 + 100;
                    String endvalue = String.valueOf(value1);
                    LimitValue = "100";
                    EndValue = endvalue;
                    if (call_asyntask) {
                        new AsyncAccountlistSearch().execute();
                    }
                } else {
                    Toast.makeText(AccountMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Same total snackbar as above, reached when the search variant reports no further
            // pages.
            snackbar = Snackbar.make(coordinatellayout, "Total " + value1 + " Accounts", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            int backgrndClr = getResources().getColor(R.color.lead_colour);
            sbView.setBackgroundColor(backgrndClr);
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
     * Builds a new list of new AccountRecent objects from the Sessiondata list, so sorting the
     * result leaves accountRecents_array in server order. It calls toString on all five fields of
     * every item; parsed items satisfy this because JSONObject.getString either returns a string
     * or throws. The session list must be non-null here: onCreate publishes one, and LoadData runs
     * only after a successful parse has set it.
     */
    private ArrayList<AccountRecent> getContacts() {
        ArrayList<AccountRecent> contacts = new ArrayList<>();
        int lanuage_size = Sessiondata.getInstance().getAccountList_session().size();
        for (int i = 0; i < lanuage_size; i++) {
            AccountRecent accountRecent = new AccountRecent();
            accountRecent.setAccount_companyname(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_companyname().toString());
            accountRecent.setAccount_companyid(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_companyid().toString());
            accountRecent.setAccount_rating(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_rating().toString());
            accountRecent.setAccount_cratedate(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_cratedate().toString());
            accountRecent.setAccount_username(Sessiondata.getInstance().getAccountList_session().get(i).getAccount_username().toString());
            contacts.add(accountRecent);
        }
        return contacts;
    }

    /**
     * Refetches the first page whenever the screen resumes while the filter flag in Sessiondata
     * reads "yes" ignoring case. The flag is not reset here, so later resumes refetch too. On
     * first start, onCreate has already executed a task whose onPreExecute cleared call_asyntask,
     * so this path sends no second request.
     */
    public void onResume() {
        super.onResume();
        // Rebuilds the options menu, so a new SearchView is created.
        invalidateOptionsMenu();
        if (Sessiondata.getInstance().getFilter_apply_value_List().equalsIgnoreCase("yes")) {
            if (checkInternetConenction()) {
                old_end_value = 0;
                LimitValue = "100";
                EndValue = "";
                if (call_asyntask) {
                    accountRecents_array = new ArrayList<>();
                    new AsynAccountlist().execute();
                }
            } else {
                Toast.makeText(AccountMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * List request used for first pages and plain next pages, with the progress bar shown. Its
     * result replaces the session list and rebuilds the adapter.
     */
    public class AsynAccountlist extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // execute() runs onPreExecute synchronously on the calling thread, so the gate is
            // already closed when execute returns and any check made right after sees false.
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Filter pairs from Sessiondata are added after the fixed keys, with getLead_head as
            // key and getLead_id as value. Because this is a HashMap, a head equal to an earlier
            // key such as "search" replaces that value, and duplicate heads keep the last one.
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "list");
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", search_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session_List().size(); i++) {
                    data.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(),
                            Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/accounts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15-second connect and read timeouts; either timeout ends in the empty-string
                // result handled by onPostExecute.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // The body is the form string from getPostDataString, written as UTF-8. Closing
                // the writer finishes the body before getResponseCode waits for the reply.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                // Only HTTP 200 is read; any other status is treated like a network failure.
                if (responseCode == 200) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer = "";
                    // Each line overwrites the previous one, so only the last line is kept; the
                    // JSON response is expected on a single line.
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

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reopens the gate and stops both progress indicators before parsing, so the user can
            // retry even after a failed response.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            // The session list is cleared before parsing and set again only after a successful
            // parse, which is also the only path to LoadData. getContacts therefore never reads
            // the null left by a failed request.
            Sessiondata.getInstance().setAccountList_session(null);
            // Marks the shown list as a plain list, so additems pages with AsynAccountlist.
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            if (responseServer.equalsIgnoreCase("")) {
                // Empty response: a generic message kept in Sessiondata is shown, and the current
                // adapter is left as it is.
                Toast.makeText(AccountMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String jsondata = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(jsondata);
                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");
                    // nextData is read before the status check, so even a non-200 response updates
                    // the paging flag. A missing status, status_code, statusMessage or nextData
                    // key throws and takes the JSONException branch.
                    NextDATA = jsonObject.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // status_code is a string field inside the JSON body, separate from the HTTP
                    // status already checked.
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray jdata = jsonObject.getJSONArray("accounts");
                        int kk = jdata.length();
                        // Each entry needs all five keys. A missing key throws partway through:
                        // entries parsed before it stay in accountRecents_array, but the session
                        // list stays null and the view is not rebuilt.
                        for (int i = 0; i < jdata.length(); i++) {
                            AccountRecent accountlist_object = new AccountRecent();
                            JSONObject obj = jdata.getJSONObject(i);
                            String company_name = obj.getString("company_name");
                            String company_id = obj.getString("company_id");
                            String assign_username = obj.getString("name");
                            String rating = obj.getString("rating");
                            String company_craetdate = obj.getString("company_create_date");
                            accountlist_object.setAccount_companyname(company_name);
                            accountlist_object.setAccount_companyid(company_id);
                            accountlist_object.setAccount_username(assign_username);
                            accountlist_object.setAccount_rating(rating);
                            accountlist_object.setAccount_cratedate(company_craetdate);
                            accountRecents_array.add(accountlist_object);
                        }
                        // The session now holds the same list object as accountRecents_array, so
                        // later pages appended to that field are already in it.
                        Sessiondata.getInstance().setAccountList_session(accountRecents_array);
                        LoadData();
                    } else {
                        // Non-200 status_code: the server's message is shown and the list keeps
                        // its previous adapter.
                        Toast.makeText(AccountMainActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Pull-to-refresh variant of AsynAccountlist, with the same request and parsing but no
     * progress bar.
     */
    public class AsynAccountlistrefrresh extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "list");
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", search_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session_List().size(); i++) {
                    data.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(),
                            Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/accounts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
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

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            // Stops the spinner started by the swipe gesture, whatever the outcome.
            mSwipeRefreshLayout.setRefreshing(false);
            Sessiondata.getInstance().setAccountList_session(null);
            // As after a list load, the next page after a refresh uses AsynAccountlist.
            Sessiondata.getInstance().setLead_search_list_variant("Yes");
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(AccountMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String jsondata = responseServer;
                try {
                    JSONObject jsonObject = new JSONObject(jsondata);
                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");
                    NextDATA = jsonObject.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray jdata = jsonObject.getJSONArray("accounts");
                        int kk = jdata.length();
                        for (int i = 0; i < jdata.length(); i++) {
                            AccountRecent accountlist_object = new AccountRecent();
                            JSONObject obj = jdata.getJSONObject(i);
                            String company_name = obj.getString("company_name");
                            String company_id = obj.getString("company_id");
                            String assign_username = obj.getString("name");
                            String rating = obj.getString("rating");
                            String company_craetdate = obj.getString("company_create_date");
                            accountlist_object.setAccount_companyname(company_name);
                            accountlist_object.setAccount_companyid(company_id);
                            accountlist_object.setAccount_username(assign_username);
                            accountlist_object.setAccount_rating(rating);
                            accountlist_object.setAccount_cratedate(company_craetdate);
                            accountRecents_array.add(accountlist_object);
                        }
                        Sessiondata.getInstance().setAccountList_session(accountRecents_array);
                        LoadData();
                    } else {
                        Toast.makeText(AccountMainActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Creates an account from the typed company name alone: every other field is sent empty, and
     * "associate_to" is "company".
     */
    public class AsynSaveAccount extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("company_name", str_accountname);
            data.put("phone", "");
            data.put("com_email", "");
            data.put("website", "");
            data.put("assign_to", "");
            data.put("com_cust_type", "");
            data.put("source", "");
            data.put("com_rating", "");
            data.put("com_industry", "");
            data.put("pan_no", "");
            data.put("gstin", "");
            data.put("bill_address", "");
            data.put("bill_address1", "");
            data.put("bill_city", "");
            data.put("bill_state", "");
            data.put("bill_postal_code", "");
            data.put("bill_country", "");
            data.put("associate_to", "company");
            data.put("com_description", "");
            data.put("partner_id", "");
            data.put("rating_com", "");
            try {
                // Separate submit endpoint, with the same 15-second timeouts and empty-string
                // failure handling as the list requests.
                URL url = new URL(API_CONSTANT.URL + "/Rest/accountSubmit");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_submit = line;
                    }
                    br.close();
                } else {
                    responseServer_submit = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_submit = "";
            } catch (ConnectTimeoutException e) {
                responseServer_submit = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_submit = "";
            }
            return responseServer_submit;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            // Empty response: a generic toast, and the screen stays open; the name-check step has
            // already cancelled the dialog.
            if (responseServer_submit.equalsIgnoreCase("")) {
                Toast.makeText(AccountMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_submit.toString());
                String jsondata = responseServer_submit;
                try {
                    JSONObject jsonObject = new JSONObject(jsondata);
                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    String statusmsg = jsonObject.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // On success the response's "url" value becomes the account id of the new
                    // account. As with a row tap, the choice goes back through Sessiondata as a
                    // one-element, checked list and the screen finishes.
                    if (status_code.equalsIgnoreCase("200")) {
                        String url = jsonObject.getString("url");
                        ArrayList<Accouname_Object> accouname_object_select = new ArrayList<>();
                        Accouname_Object accouname_object = new Accouname_Object();
                        accouname_object.setAccount_name(str_accountname);
                        accouname_object.setAccount_id(url);
                        accouname_object.setAccount_check(true);
                        accouname_object_select.add(accouname_object);
                        Sessiondata.getInstance().setAccouname_object_select(accouname_object_select);
                        finish();
                    } else {
                        // The submit endpoint rejected the account: its message is shown and the
                        // screen stays open.
                        Toast.makeText(AccountMainActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Asks the accountChecker endpoint about str_accountname before anything is saved; its
     * onPostExecute decides whether the save task runs.
     */
    public class Asynaccounhtnameevalid extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            // Only the token and the typed name are sent.
            data.put("account", str_accountname);
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/accountChecker");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer_accnamevalid = line;
                    }
                    br.close();
                } else {
                    responseServer_accnamevalid = "";
                }
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                responseServer_accnamevalid = "";
            } catch (ConnectTimeoutException e) {
                responseServer_accnamevalid = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_accnamevalid = "";
            }
            return responseServer_accnamevalid;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The gate reopens before the status is handled, which lets the call_asyntask check
            // further down start AsynSaveAccount from this same callback.
            call_asyntask = true;
            if (responseServer_accnamevalid.equalsIgnoreCase("")) {
                Toast.makeText(AccountMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer_accnamevalid.toString());
                String jsondata = responseServer_accnamevalid;
                try {
                    JSONObject jsonObject = new JSONObject(jsondata);
                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    String statusmsg = jsonObject.getString("statusMessage");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    // Status 200 starts the save and closes the dialog. Status 300 only shows the
                    // message and leaves the dialog open so the name can be edited. Any other
                    // status closes the dialog and shows the message.
                    if (status_code.equalsIgnoreCase("200")) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsynSaveAccount().execute();
                            }
                        } else {
                            Toast.makeText(AccountMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        // The dialog closes even when the device went offline between the check
                        // and the save, so the name must be typed again.
                        add_account_Dialog.cancel();
                    } else if (status_code.equalsIgnoreCase("300")) {
                        Toast.makeText(AccountMainActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    } else {
                        add_account_Dialog.cancel();
                        Toast.makeText(AccountMainActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Search request: same endpoint, parameters and parsing as AsynAccountlist, with search_word
     * set by the SearchView. It differs in marking the session variant "No", so paging continues
     * with this task.
     */
    public class AsyncAccountlistSearch extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> data = new HashMap<>();
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("type", "list");
            data.put("limit", LimitValue);
            data.put("end", EndValue);
            data.put("search", search_word);
            if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
                for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session_List().size(); i++) {
                    data.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(),
                            Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
                }
            }
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/accounts");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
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
            } catch (SocketTimeoutException e) {
                responseServer_search = "";
            } catch (ConnectTimeoutException e) {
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
            Sessiondata.getInstance().setAccountList_session(null);
            // additems reads this to page with AsyncAccountlistSearch while search results are
            // shown.
            Sessiondata.getInstance().setLead_search_list_variant("No");
            if (responseServer_search.equalsIgnoreCase("")) {
                Toast.makeText(AccountMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer_search.toString());
                String jsondata = responseServer_search;
                try {
                    JSONObject jsonObject = new JSONObject(jsondata);
                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    statusmsg = jsonObject.getString("statusMessage");
                    NextDATA = jsonObject.getString("nextData");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusmsg.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        JSONArray jdata = jsonObject.getJSONArray("accounts");
                        for (int i = 0; i < jdata.length(); i++) {
                            AccountRecent accountlist_object = new AccountRecent();
                            JSONObject obj = jdata.getJSONObject(i);
                            String company_name = obj.getString("company_name");
                            String company_id = obj.getString("company_id");
                            String assign_username = obj.getString("name");
                            String rating = obj.getString("rating");
                            String company_craetdate = obj.getString("company_create_date");
                            accountlist_object.setAccount_companyname(company_name);
                            accountlist_object.setAccount_companyid(company_id);
                            accountlist_object.setAccount_username(assign_username);
                            accountlist_object.setAccount_rating(rating);
                            accountlist_object.setAccount_cratedate(company_craetdate);
                            accountRecents_array.add(accountlist_object);
                        }
                        Sessiondata.getInstance().setAccountList_session(accountRecents_array);
                        LoadData();
                    } else {
                        Toast.makeText(AccountMainActivity.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Rebuilds the visible list from the Sessiondata list. It toggles the empty message, copies
     * and sorts the accounts, and installs a new ContactsAdapter with the same header and scroll
     * setup as onCreate rather than updating the old adapter.
     */
    private void LoadData() {
        if (Sessiondata.getInstance().getAccountList_session().size() == 0) {
            // An empty result shows the server's statusMessage as the empty text, for example
            // after a search with no matches.
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(statusmsg);
        } else {
            empty_msg.setVisibility(View.GONE);
        }
        contacts = new ArrayList<>();
        contacts = getContacts();
        // Same first-character-then-full-name order as in onCreate.
        Collections.sort(contacts, new Comparator<AccountRecent>() {
            public int compare(AccountRecent c1, AccountRecent c2) {
                final char c1Name = TextUtils.isEmpty(c1.getAccount_companyname())
                        ? ' ' : c1.getAccount_companyname().charAt(0);
                final char c2Name = !TextUtils.isEmpty(c2.getAccount_companyname())
                        ? c2.getAccount_companyname().charAt(0) : ' ';
                int comparison = Character.toUpperCase(c1Name) - Character.toUpperCase(c2Name);
                if (comparison == 0) {
                    comparison = c1.getAccount_companyname().compareTo(c2.getAccount_companyname());
                }
                return comparison;
            }
        });
        mAdapter = new ContactsAdapter(contacts);
        mAdapter.notifyDataSetChanged();
        final int pinnedHeaderBackgroundColor = getResources().getColor(AccountMainActivity
                .getResIdFromAttribute(AccountMainActivity.this, android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(pinnedHeaderBackgroundColor);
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
        // Keeps the reading position after paging. With 100 accounts before a page of 100 more,
        // the list moves to position 100 of the sorted copy; first-page loads pass 0 and open at
        // the top.
        mListView.setSelection(old_end_value);
    }

    /**
     * Joins entries as key=value pairs separated by "&", URL-encoding keys and values as UTF-8.
     * Example: search "a b" and type "list" give "search=a+b&type=list" or the reverse, since
     * HashMap order is unspecified. A null key or value makes URLEncoder.encode throw, and the
     * calling doInBackground catches that as a failed request.
     */
    private String getPostDataString(HashMap<String, String> params) throws
            UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag suppresses the separator before the first pair, so an empty map yields an
            // empty string.
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Inflates the leads menu, shows the filter item and wires the SearchView so that text
     * changes, not submits, drive the requests.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.leads, menu);
        menu.findItem(R.id.filter).setVisible(true);
        final SearchView searchViewAndroidActionBar
                = (SearchView) MenuItemCompat
                .getActionView(menu.findItem(R.id.action_search));
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit only drops focus to hide the keyboard; the request for this text was
                // already started on the text change if the gate was open.
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // search_word is updated on every change even when no request follows, so a later
                // page request uses the newest text.
                search_word = newText;
                if (search_word.equalsIgnoreCase("")) {
                    // An empty query reloads the unfiltered first page only after an earlier
                    // non-empty query; before that, an empty change does nothing.
                    if (searchemptyvalue != 0) {
                        if (checkInternetConenction()) {
                            old_end_value = 0;
                            LimitValue = "100";
                            EndValue = "";
                            if (call_asyntask) {
                                accountRecents_array = new ArrayList<>();
                                new AsynAccountlist().execute();
                            }
                        } else {
                            Toast.makeText(AccountMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    if (checkInternetConenction()) {
                        // Each non-empty change restarts from the first page with an empty end
                        // value. While a running request holds the gate closed, the keystroke
                        // sends nothing, so results can lag the final text until the next change.
                        searchemptyvalue = 1;
                        old_end_value = 0;
                        LimitValue = "100";
                        EndValue = "";
                        if (call_asyntask) {
                            accountRecents_array = new ArrayList<>();
                            new AsyncAccountlistSearch().execute();
                        }
                    } else {
                        Toast.makeText(AccountMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the filter screen. When this screen returns, onResume and the list tasks read the
        // filter flag and pairs from Sessiondata.
        if (item.getItemId() == R.id.filter) {
            startActivity(new Intent(AccountMainActivity.this, AccountListFilter.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the add-account dialog. Back and outside taps cannot dismiss it, so it closes through
     * the close icon or the name-check result.
     */
    private void sharewith() {
        add_account_Dialog = new Dialog(AccountMainActivity.this);
        add_account_Dialog.setCanceledOnTouchOutside(false);
        add_account_Dialog.setCancelable(false);
        add_account_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_account_Dialog.setContentView(R.layout.add_dialog_account);
        FloatingActionButton img_submit = (FloatingActionButton) add_account_Dialog.findViewById(R.id.img_submit);
        ImageView back_img = (ImageView) add_account_Dialog.findViewById(R.id.back_img);
        ImageView close_img = (ImageView) add_account_Dialog.findViewById(R.id.img_close);
        final EditText edt_account = (EditText) add_account_Dialog.findViewById(R.id.edt_account);
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty checks length only, so a name made of spaces passes and goes to the
                // server.
                str_accountname = edt_account.getText().toString();
                if (str_accountname.isEmpty()) {
                    Toast.makeText(AccountMainActivity.this, "Please enter the account name !", Toast.LENGTH_LONG).show();
                } else {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            // Only the name check starts here; the save task is chained from its
                            // result.
                            new Asynaccounhtnameevalid().execute();
                        }
                    } else {
                        Toast.makeText(AccountMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the submit button and swaps the back icon; the dialog itself stays open.
                img_submit.setVisibility(View.GONE);
                back_img.setImageResource(R.mipmap.contact_add);
            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentFocus();
                // Hide the keyboard using the clicked view's window token
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Closing discards the typed text; the next button tap builds a new dialog with an
                // empty field.
                add_account_Dialog.cancel();
            }
        });
        // Sizes the dialog from the activity's visible frame: 90% of its width and 50% of its
        // height. For example, a 1080 x 1800 frame gives 972 x 900 pixels.
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        add_account_Dialog.getWindow().setLayout((int) (displayRectangle.width()
                * 0.9f), (int) (displayRectangle.height() * 0.5f));
        // A transparent window background leaves only the inflated layout visible.
        add_account_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        add_account_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        add_account_Dialog.show();
    }

    /**
     * Reports whether there is an active network that says it is connected. It does not test that
     * the server answers, so requests can still fail and end in the empty-response branch.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Adapter over the sorted accounts. It builds alphabet sections from company names, renders
     * rows with a letter tile and rating, and filters by name substring. It also serves as the
     * list's scroll listener for the pinned header, pull-to-refresh and paging.
     */
    private class ContactsAdapter extends SearchablePinnedHeaderListViewAdapter<AccountRecent> {

        private final int CONTACT_PHOTO_IMAGE_SIZE;
        private final AsyncTaskThreadPool mAsyncTaskThreadPool = new AsyncTaskThreadPool(1, 2, 10);
        /**
         * Unfiltered list returned by getOriginalList as the source for doFilter.
         */
        private ArrayList<AccountRecent> mContacts;
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS;

        /**
         * Section objects from the indexer are cast to AlphaBetSection, whose name is the header
         * text.
         */
        public final CharSequence getSectionTitle(int sectionIndex) {
            return (((StringArrayAlphabetIndexer.AlphaBetSection) getSections()[sectionIndex]).getName());
        }

        public ContactsAdapter(ArrayList<AccountRecent> contacts) {
            this.mContacts = contacts;
            setData(contacts);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
        }

        /**
         * Replaces the section indexer using the names in list order; the constructor passes the
         * already sorted list.
         */
        public void setData(ArrayList<AccountRecent> Contacts) {
            String[] contactNames = generateContactNames(Contacts);
            final StringArrayAlphabetIndexer mIndexer = new StringArrayAlphabetIndexer(contactNames, true);
            super.setSectionIndexer(mIndexer);
        }

        /**
         * A null list yields an empty array instead of failing.
         */
        private String[] generateContactNames(List<AccountRecent> Contacts) {
            final List<String> names = new ArrayList<String>();
            if (Contacts != null) {
                for (AccountRecent contact : Contacts) {
                    names.add(contact.getAccount_companyname());
                }
            }
            return names.toArray(new String[names.size()]);
        }

        /**
         * Reuses rows through the ViewHolder stored in the view tag, so the findViewById lookups
         * run once per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.account_list_chid_row, parent, false);
                holder.friendProfileCircularContactView = (CircularContactView) convertView
                        .findViewById(R.id.listview_item__friendPhotoImageView);
                holder.friendProfileCircularContactView.getTextView().setTextColor(Color.WHITE);
                holder.listview_item = (TextView) convertView.findViewById(R.id.listview_item);
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
                holder.layout_list = (LinearLayout) convertView.findViewById(R.id.layout_list);
                holder.headerView = (TextView) convertView.findViewById(R.id.header_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AccountRecent contact = getItem(position);
            final String name = contact.getAccount_companyname();
            final String account_username = contact.getAccount_username();
            final String account_cratedate = contact.getAccount_cratedate();
            // A non-empty rating string must parse as a float, e.g. "3.5"; an empty rating, or a
            // JSON null that getString reads as "null", shows as 0.
            final String rating = contact.getAccount_rating();
            final float account_rating = TextUtils.isEmpty(rating) || rating.equalsIgnoreCase("null")
                    ? 0f : Float.parseFloat(rating);
            holder.listview_item.setText(name);
            holder.txt_name.setText(account_username);
            holder.txt_date.setText(account_cratedate);
            holder.rating.setRating(account_rating);
            final boolean hasName = !TextUtils.isEmpty(contact.getAccount_companyname());
            if (holder.updateTask != null && !holder.updateTask.isCancelled()) {
                holder.updateTask.cancel(true);
            }
            // Cached bitmaps are looked up by company name; rows without a name skip the lookup.
            Bitmap photo = hasName ? ImageCache.INSTANCE.getBitmapFromMemCache(contact.getAccount_companyname()) : null;
            if (photo != null) {
                holder.friendProfileCircularContactView.setImageBitmap(photo);
            } else {
                // Tile colors cycle by position: with 5 colors, position 7 uses index 2.
                final int tileBackgroundColor = PHOTO_TEXT_BACKGROUND_COLORS[position % PHOTO_TEXT_BACKGROUND_COLORS.length];
                final String contactName = !TextUtils.isEmpty(name) ? name : "";
                if (TextUtils.isEmpty(contactName)) {
                    holder.friendProfileCircularContactView.setImageResource(R.drawable.ic_person_white_120dp, tileBackgroundColor);
                } else {
                    // The tile shows the first character upper-cased in the device locale, so
                    // "acme" shows "A".
                    final String characterToShow = TextUtils.isEmpty(contactName) ? "" :
                            contactName.substring(0, 1).toUpperCase(Locale.getDefault());
                    holder.friendProfileCircularContactView.setTextAndBackgroundColor(characterToShow, tileBackgroundColor);
                    holder.friendProfileCircularContactView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    holder.friendProfileCircularContactView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                }
                holder.layout_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing a row hands back a one-element list holding this account's name
                        // and id, marked checked, through Sessiondata, then closes the screen.
                        ArrayList<Accouname_Object> accouname_object_select = new ArrayList<>();
                        Accouname_Object accouname_object = new Accouname_Object();
                        accouname_object.setAccount_name(contact.getAccount_companyname());
                        accouname_object.setAccount_id(contact.getAccount_companyid());
                        accouname_object.setAccount_check(true);
                        accouname_object_select.add(accouname_object);
                        Sessiondata.getInstance().setAccouname_object_select(accouname_object_select);
                        finish();
                    }
                });
            }
            bindSectionHeader(holder.headerView, null, position);
            return convertView;
        }

        /**
         * An empty constraint keeps every item. Otherwise the company name must contain the
         * constraint, both lower-cased in the device locale, so "corp" matches "Acme Corp". Items
         * with an empty name match only an empty constraint.
         */
        @Override
        public boolean doFilter(AccountRecent item, CharSequence constraint) {
            if (TextUtils.isEmpty(constraint)) {
                return true;
            }
            final String name = item.getAccount_companyname();
            if (!TextUtils.isEmpty(name)) {
                if (name.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public ArrayList<AccountRecent> getOriginalList() {
            return mContacts;
        }

        /**
         * Uses the counts stored by onScroll. When first visible plus visible count equals the
         * total and scrolling has stopped, the last row is on screen and additems asks for more.
         * Example: rows 90 to 99 visible in a list of 100 give 90 + 10 = 100.
         */
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && scrollState == SCROLL_STATE_IDLE) {
                additems();
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            // Pull-to-refresh is enabled only when position 0 is the first visible row and its top
            // edge touches the list top, so a downward swipe in mid-list scrolls instead of
            // refreshing.
            if (mListView != null && mListView.getChildCount() > 0) {
                boolean enable = false;
                boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                // Pull-to-refresh only when the list is scrolled to the very top
                if (firstItemVisible && topOfFirstItemVisible) {
                    enable = true;
                }
                mSwipeRefreshLayout.setEnabled(enable);
            } else {
                // With no child rows there is nothing to scroll, so refresh stays enabled.
                mSwipeRefreshLayout.setEnabled(true);
            }
            // The parameters shadow the activity fields, hence the qualified this.
            AccountMainActivity.this.firstVisibleItem = firstVisibleItem;
            AccountMainActivity.this.visibleItemCount = visibleItemCount;
            AccountMainActivity.this.totalItemCount = totalItemCount;
        }
    }

    /**
     * Views of one row, stored in the row's tag by getView.
     */
    private static class ViewHolder {
        public AsyncTaskEx<Void, Void, Bitmap> updateTask;
        public CircularContactView friendProfileCircularContactView;
        TextView listview_item, txt_name, txt_date, headerView;
        RatingBar rating;
        LinearLayout layout_list;
    }

    /**
     * Resolves a theme attribute, following references, and returns its resource id. An attr of 0
     * returns 0 at once, and resourceId is also 0 when the attribute holds a plain value rather
     * than a resource reference.
     */
    public static int getResIdFromAttribute(final Activity activity, final int attr) {
        if (attr == 0)
            return 0;
        final TypedValue typedvalueattr = new TypedValue();
        activity.getTheme().resolveAttribute(attr, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }

    /**
     * Back closes the screen without writing any selection to Sessiondata.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
