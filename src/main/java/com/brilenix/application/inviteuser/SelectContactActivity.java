/*
 * Shows the device's contacts that have an email address in a searchable list, and hands the
 * picked name and email to the invite screen through the shared session object. When the device
 * reports an active connection, onCreate starts AsynAddtask. Its background method walks the
 * contacts provider and posts an early 20-row adapter while loading continues. onPostExecute then
 * swaps in an adapter over the full list. A Projects_Adapter shows that list, and the toolbar
 * search box narrows it by name. Tapping a row stores the contact in Sessiondata and starts
 * AddInviteActivity.
 */
package com.brilenix.application.inviteuser;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilenix.application.R;
import com.brilenix.application.object.SelectContact;
import com.brilenix.application.sessionManager.Sessiondata;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity owns the list view, the progress bar and the current adapter. The loader and the
 * adapter both read these fields, and the loader reassigns some of them.
 */
public class SelectContactActivity extends AppCompatActivity {
    String responseServer;
    Projects_Adapter projectsAdapter;
    private ListView mListView;
    ProgressBar mprogressBar;
    Toolbar mToolbar;
    /**
     * Holds the loaded contacts. Each adapter built over this field shows this very list object
     * rather than a copy, so filtering rewrites its contents.
     */
    ArrayList<SelectContact> selectContacts = new ArrayList<SelectContact>();
    ArrayList<SelectContact> selectContacts1 = new ArrayList<SelectContact>();
    LinearLayout layout_nocontact;
    /**
     * These three fields are overwritten on every scroll callback with the values the ListView
     * last reported.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    int size = 0;

    /**
     * The list gets an empty adapter before loading starts, so the search box and the height pass
     * always have an adapter to work on. If the network check fails, a toast is shown and no
     * contacts are ever loaded.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_contact);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Choose a contact");

        mListView = (ListView) findViewById(R.id.list_projects);
        layout_nocontact = (LinearLayout) findViewById(R.id.layout_nocontact);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectContactActivity.this, AddInviteActivity.class);
                startActivity(intent);
            }
        });

        selectContacts = new ArrayList<>();
        selectContacts1 = new ArrayList<>();

        // selectContacts is still empty here, so the measured height comes out as zero until an
        // adapter with rows replaces this one.
        projectsAdapter = new Projects_Adapter(SelectContactActivity.this, selectContacts);
        mListView.setAdapter(projectsAdapter);
        justifyListViewHeightBasedOnChildren(mListView);

        // Loading runs on a background thread via AsyncTask. The UI is only touched from
        // onPreExecute, onPostExecute and runOnUiThread blocks.
        if (checkInternetConenction()) {
            AsynAddtask asynAddtask = new AsynAddtask();
            asynAddtask.execute();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mListView != null && mListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                    boolean enabled = firstItemVisible && topOfFirstItemVisible;
                }
                // Shadowed parameters are copied into the activity fields of the same names
                // through the qualified this.
                SelectContactActivity.this.firstVisibleItem = firstVisibleItem;
                SelectContactActivity.this.visibleItemCount = visibleItemCount;
                SelectContactActivity.this.totalItemCount = totalItemCount;
            }
        });


    }


    /**
     * Does nothing when selectContacts is empty. Otherwise it rebinds a fresh adapter and
     * re-measures the list, as onPostExecute does.
     */
    private void additems() {
        if (selectContacts.size() != 0) {
            projectsAdapter = new Projects_Adapter(SelectContactActivity.this, selectContacts);
            mListView.setAdapter(projectsAdapter);
            // Jumps to position 20, which matches the size of the first batch the loader shows.
            mListView.setSelection(20);
            justifyListViewHeightBasedOnChildren(mListView);
        }
    }

    /**
     * Makes the ListView exactly as tall as all its rows, so it can sit inside a scrolling parent
     * without its own scrolling. Every row is inflated through the adapter and measured. Example:
     * three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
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
            // Measure specs of 0 mean UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // For n rows there are n − 1 dividers. Math.max keeps an empty adapter at height 0 rather
        // than a negative divider count.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A missing
     * active network gives false.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        if (activeNetworkInfo != null
                && activeNetworkInfo.isConnected()) {
            return true;
        } else

            return false;

    }

    /**
     * The search view is wired to whichever adapter projectsAdapter points to when the text
     * changes. Because the loader replaces that adapter, queries always filter the latest one.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.leads, menu);
        android.support.v7.widget.SearchView searchViewAndroidActionBar = (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        searchViewAndroidActionBar.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus to hide the keyboard. The filtering has already
                // happened on each keystroke.
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String text = newText.toString();
                // Every keystroke, including clearing the box, refilters the current adapter at
                // once.
                projectsAdapter.filter(text);

                return true;
            }
        });
        return true;
    }

    /**
     * No menu item is handled here, so every selection, the search item included, goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    /**
     * Row adapter over a contact list. The live list it shows is paired with a snapshot taken at
     * construction, which filter uses as its source.
     */
    public class Projects_Adapter extends BaseAdapter {

        int[] imageId;
        Context context;
        private LayoutInflater inflater = null;
        /**
         * This is the caller's list object itself, not a copy. getCount, getItem and getView read
         * it, and filter clears and refills it.
         */
        private List<SelectContact> worldpopulationlist = null;
        /**
         * A snapshot of the entries present at construction. Later additions to the caller's list
         * do not reach it, and it is the pool that filter searches.
         */
        ArrayList<SelectContact> result;

        public Projects_Adapter(Context context, ArrayList<SelectContact> worldpopulationlist2) {
            this.context = context;
            this.worldpopulationlist = worldpopulationlist2;
            result = new ArrayList<SelectContact>();
            this.result.addAll(worldpopulationlist2);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return worldpopulationlist.size();
        }

        @Override
        public SelectContact getItem(int position) {
            return worldpopulationlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Rows are reused through a view holder stored as the view tag. A new click listener is
         * bound on every call, so a recycled row always acts on the position it now shows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolders viewHolder = null;

            LayoutInflater mLayoutInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only a fresh row is inflated and has its child views looked up. A recycled row takes
            // its holder back from the tag.
            if (convertView == null) {

                convertView = mLayoutInflater.inflate(R.layout.select_contact_child_row, parent, false);
                viewHolder = new ViewHolders();
                viewHolder.txt_first = (TextView) convertView.findViewById(R.id.txt_first);
                viewHolder.listview_item__friendNameTextView = (TextView) convertView.findViewById(R.id.listview_item__friendNameTextView);
                viewHolder.txt_companyname = (TextView) convertView.findViewById(R.id.txt_companyname);
                viewHolder.layout_project = (LinearLayout) convertView.findViewById(R.id.layout_project);

                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolders) convertView.getTag();
            }
            // A non-empty name supplies its first character as the badge text, e.g. "Maria" gives
            // "M"; an empty name clears txt_first.
            if (!worldpopulationlist.get(position).getContact_name().equalsIgnoreCase("")) {
                String data= worldpopulationlist.get(position).getContact_name().toString();
                viewHolder.txt_first.setText(data.substring(0,1));
            } else {
                viewHolder.txt_first.setText("");
            }
            viewHolder.listview_item__friendNameTextView.setText(worldpopulationlist.get(position).getContact_name());
            viewHolder.txt_companyname.setText(worldpopulationlist.get(position).getContact_email());
            // The tap saves this row's name and email in the Sessiondata singleton before opening
            // AddInviteActivity, which can then read the choice from there.
            viewHolder.layout_project.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sessiondata.getInstance().setSelect_contact_name(worldpopulationlist.get(position).getContact_name());
                    Sessiondata.getInstance().setSelect_contact_email(worldpopulationlist.get(position).getContact_email());
                    Intent intent = new Intent(SelectContactActivity.this, AddInviteActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        // Filters the list by contact name
        public void filter(String charText) {
            // Matching is case-insensitive: both the query and each name are lowercased in the
            // default locale.
            charText = charText.toLowerCase(Locale.getDefault());
            worldpopulationlist.clear();
            // An empty query restores every snapshot entry. Otherwise only names that contain the
            // query survive; for example, "An" becomes "an" and keeps "Anna" and "Brian" but drops
            // "Carl".
            if (charText.length() == 0) {
                worldpopulationlist.addAll(result);
            } else {
                for (SelectContact wp : result) {
                    if (wp.getContact_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                        worldpopulationlist.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        private class ViewHolders {
            TextView txt_first;
            TextView listview_item__friendNameTextView, txt_companyname;
            LinearLayout layout_project;
        }
    }




    /**
     * Loads contacts off the UI thread and shows them in two steps: a first batch of 20 from
     * inside the loop, then the full list in onPostExecute.
     */
    public class AsynAddtask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            mprogressBar.setVisibility(View.VISIBLE);
        }

        /**
         * The loaded list replaces selectContacts and is also stored in Sessiondata, where other
         * screens can reach it.
         */
        @Override
        protected String doInBackground(Void... voids) {
            selectContacts = new ArrayList<>();
            selectContacts = getNameEmailDetails();
            Sessiondata.getInstance().setSelectContacts(selectContacts);

            return responseServer;

        }

        /**
         * When no contact with an email was found, nothing is rebound, and the list keeps the
         * adapter it already had.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mprogressBar.setVisibility(View.GONE);
            if(selectContacts.size()!=0){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mprogressBar.setVisibility(View.GONE);
                        projectsAdapter = new Projects_Adapter(SelectContactActivity.this, selectContacts);
                        mListView.setAdapter(projectsAdapter);
                        justifyListViewHeightBasedOnChildren(mListView);
                    }
                });
            }
        }

        /**
         * Applies the same active-and-connected test as the activity's own check.
         */
        private boolean checkInternetConenction() {
            // get Connectivity Manager object to check connection
            ConnectivityManager connec =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // Check for network connections
            NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
            if (activeNetworkInfo != null
                    && activeNetworkInfo.isConnected()) {
                return true;
            } else {

                return false;
            }

        }
        /**
         * Walks every contact and, for each one, its email rows. Each row with a non-null address
         * becomes one SelectContact with an empty phone. A contact with two addresses therefore
         * shows up twice. The returned list and selectContacts receive the same entries in the
         * same order.
         */
        public ArrayList<SelectContact> getNameEmailDetails() {
            selectContacts = new ArrayList<>();
            final ArrayList<SelectContact> list = new ArrayList<>();
            ContentResolver cr = getContentResolver();
            // A null projection and null selection return all columns of every contact. The
            // per-contact id then drives the email lookup below.
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, null);

            if (cur.getCount() > 0) {// if list is not empty
                String id, name, emailId, phone;

                while (cur.moveToNext()) {
                    id = cur
                            .getString(cur
                                    .getColumnIndex(ContactsContract.Contacts._ID));// contact
                    // The contact id is passed as a bind argument for the "?" placeholder rather
                    // than joined into the SQL text.
                    Cursor cursorEmail = cr.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID
                                    + " = ?", new String[] { id }, null);

                    while (cursorEmail.moveToNext()) {
                        name = cursorEmail
                                .getString(cursorEmail
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                        Log.e(
                                "Name :", String.valueOf(name));
                        emailId = cursorEmail
                                .getString(cursorEmail
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                        Log.e(
                                "Email", String.valueOf(emailId));
                        phone = cursorEmail
                                .getString(cursorEmail
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                        Log.e("phone", String.valueOf(emailId));

                        // Rows without an address are skipped entirely, so they never reach the
                        // list.
                        if (emailId != null) {
                            SelectContact selectContact = new SelectContact();
                            selectContact.setContact_email(emailId);
                            selectContact.setContact_name(name);
                            selectContact.setContact_phone("");
                            list.add(selectContact);
                            selectContacts.add(selectContact);
                        }
                            // show the first contacts while the rest are still loading
                            if(selectContacts.size() ==20){
                                final ArrayList<SelectContact> firstContacts = new ArrayList<>(selectContacts);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                            mprogressBar.setVisibility(View.GONE);
                                            // This adapter wraps a copy of the first 20 entries,
                                            // so the loop's later appends do not touch the list
                                            // it shows.
                                            projectsAdapter = new Projects_Adapter(SelectContactActivity.this, firstContacts);
                                            mListView.setAdapter(projectsAdapter);
                                            justifyListViewHeightBasedOnChildren(mListView);

                                    }
                                });
                            }




                    }
                    // Each email cursor is closed before the next contact is read, so only one
                    // stays open at a time, and the contacts cursor is closed after the loop.
                    cursorEmail.close();
                }


            }
            cur.close();
            // doInBackground assigns this list back to selectContacts, so after loading the field
            // points at this object.
            return list;

        }
    }


}
