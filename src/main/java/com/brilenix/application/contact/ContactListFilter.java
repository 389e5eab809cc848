/*
 * Shows contact filter groups, each an expandable list of options the user can tick, and saves the
 * choices into the Sessiondata singleton. On start, if no filters have been applied yet,
 * AsyncFilter posts the user token to the contactsFilters endpoint, parses the JSON into
 * LeadFilter groups and stores them in the session. Showdata then builds the on-screen header list
 * and label-to-options map from copies of those groups; when filters were already applied,
 * Showdata rebuilds from the stored groups so earlier ticks reappear. Taps go through
 * ExpandableAdapter, which replaces a group's option list in the shared map. The apply item, the
 * clear-all item, the toolbar arrow and the back key each read that map and write results back to
 * the session.
 */
package com.brilenix.application.contact;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
import com.brilenix.application.object.LeadFilter;
import com.brilenix.application.object.LeadFilterchild;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is the pair header and hashMaps, and every label in header must be a key of
 * hashMaps, because the adapter and every exit path call hashMaps.get(label).size() without a null
 * check.
 */
public class ContactListFilter extends AppCompatActivity {
    String title = "Filter by";
    private ExpandableAdapter expandableAdapter;
    private ExpandableListView expandableListView;
    /**
     * Group labels in display order; Showdata replaces this with a new list, so an adapter keeps
     * whichever list it was built with.
     */
    ArrayList<String> header = new ArrayList<>();
    /**
     * Maps a group label to its options. changemethod swaps in a new list per group rather than
     * editing items, so tick state lives only here until it is copied to the session.
     */
    HashMap<String, List<LeadFilterchild>> hashMaps = new HashMap<>();
    /**
     * Written by AsyncFilter on the background thread and read in onPostExecute; an empty string
     * stands for any failure.
     */
    String responseServer;
    ProgressBar mprogressBar;
    String selected;
    ArrayList<String>categories_status;
    ArrayList<LeadFilterchild> array_product;
    ArrayList<LeadFilterchild> leadFilterchildren_array;
    /**
     * Ticked options gathered afresh on each exit path; filterapply stores it as the applied
     * filter list.
     */
    ArrayList<LeadFilterchild> filter_array;
    Spinner spinner_filter;
ImageView img_delete;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);
        expandableListView = (ExpandableListView) findViewById(R.id.simple_expandable_listview);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as onBackPressed: collect the ticked options, and when none are
                // ticked filterapply empties the stored groups and records an empty applied list.
                // When some are ticked nothing is written, so the session keeps its earlier state
                // and the new ticks are dropped.
                int size = header.size();
                filter_array = new ArrayList<>();
                if (size != 0) {
                    for (int i = 0; i < size; i++) {
                        // A header label with no entry in hashMaps makes get return null and size
                        // throw.
                        int size_child = hashMaps.get(header.get(i)).size();
                        for (int j = 0; j < size_child; j++) {
                            if (hashMaps.get(header.get(i)).get(j).getCheckvalue()) {
                                LeadFilterchild leadFilterchild = new LeadFilterchild();
                                leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                                leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                                leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                                leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                                filter_array.add(leadFilterchild);
                            }
                        }
                    }
                    if (filter_array.size() == 0) {
                        filterapply();
                    }
                    Log.d("Filter_values", "" + filter_array.size());
                }
                // Closes the screen in both cases; filterapply may already have called finish.
                finish();
            }
        });

        // No applied filters yet means fetching a fresh list from the server and ignoring any
        // stored groups; otherwise the stored groups are rebuilt so earlier ticks show.
        if (Sessiondata.getInstance().getFilter_apply_session_List().size() == 0) {
            if (checkInternetConenction()) {
                // Fresh empty containers, so the adapter built below shows nothing until
                // onPostExecute calls Showdata, which replaces both and installs a new adapter.
                header = new ArrayList<>();
                hashMaps = new HashMap<>();
                AsyncFilter asyncFilter = new AsyncFilter();
                asyncFilter.execute();
            } else {
                Toast.makeText(ContactListFilter.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
            // The adapter is set even without a connection, giving an empty list on screen.
            expandableListView.setGroupIndicator(null);
            expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
        } else {
            Showdata();
            expandableListView.setGroupIndicator(null);
            expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
            // Opens the first group so its options show without a tap.
            expandableListView.expandGroup(0);
        }
    }

    /**
     * Copies the session's groups into new header and hashMaps objects, so later taps change only
     * these copies and the session stays as it was until filterapply or clear all writes it. With
     * an empty session list it returns without touching the view.
     */
    private void Showdata() {
        int lead_size = Sessiondata.getInstance().getLeadFiltersSession_List().size();
        if (lead_size != 0) {
            header = new ArrayList<>();
            hashMaps = new HashMap<>();

            for (int i = 0; i < lead_size; i++) {
                // Groups are keyed by label; if two groups share a label, the header lists it
                // twice and both rows show the list put last.
                header.add(Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLead_lable());
                int child_size = Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLeadFilterchildren().size();
                leadFilterchildren_array = new ArrayList<>();
                for (int k = 0; k < child_size; k++) {
                    LeadFilterchild leadFilterchild = new LeadFilterchild();
                    leadFilterchild.setLead_name(Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLeadFilterchildren().get(k).getLead_name());
                    leadFilterchild.setLead_id(Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLeadFilterchildren().get(k).getLead_id());
                    leadFilterchild.setCheckvalue(Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLeadFilterchildren().get(k).getCheckvalue());
                    leadFilterchild.setLead_head(Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLeadFilterchildren().get(k).getLead_head());
                    leadFilterchildren_array.add(leadFilterchild);
                }
                hashMaps.put(Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLead_lable(), leadFilterchildren_array);
            }
            expandableListView.setGroupIndicator(null);
            // A new adapter is needed because header and hashMaps now point to new objects, while
            // the old adapter still holds the previous ones.
            expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
            expandableListView.expandGroup(0);
        }

    }


    /**
     * Builds a form-encoded body: each key and value is UTF-8 URL-encoded and pairs are joined by
     * ampersands in HashMap order. For example tokenId mapped to a b gives tokenId=a+b, and an
     * empty map gives an empty string.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first pair gets no leading ampersand.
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
     * True only when there is an active network that reports itself connected; no active network
     * counts as offline.
     */
    private boolean checkInternetConenction() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Draws groups and options from the label list and map it is given, and routes every tap on an
     * option row to changemethod.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<String> header;
        private HashMap<String, List<LeadFilterchild>> child;
        String id;
        String type;

        /**
         * Keeps references, not copies, so it reflects later edits to these same objects but not
         * objects that replace them.
         */
        public ExpandableAdapter(Context context, List<String> header, HashMap<String, List<LeadFilterchild>> child) {
            this._context = context;
            this.header = header;
            this.child = child;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }


        @Override
        public int getGroupCount() {

            return this.header.size();
        }

        @Override
        public int getChildrenCount(int groupposition) {

            // Looks up the group's list by its label; a label missing from the map throws
            // NullPointerException.
            return this.child.get(this.header.get(groupposition)).size();
        }

        @Override
        public Object getGroup(int groupposition) {

            return this.header.get(groupposition);
        }

        @Override
        public Object getChild(int groupposition, int childposition) {

            return this.child.get(this.header.get(groupposition)).get(childposition);
        }

        @Override
        public long getGroupId(int groupposition) {

            return groupposition;
        }

        @Override
        public long getChildId(int groupposition, int childposition) {

            // Only the child position is returned, so options in different groups share ids.
            return childposition;
        }

        @Override
        public View getGroupView(int groupposition, boolean isExpandeed, View convertView, ViewGroup parent) {

            // Inflates a new row on every call instead of reusing convertView.
            LayoutInflater layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.filter_head_child, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.lead_head);
            ImageView img_arrow = (ImageView) convertView.findViewById(R.id.img_down_ozone);
            textView.setText(header.get(groupposition));
            // Down arrow when the group is open, left arrow when closed; a group with no options
            // shows the left arrow even when expanded.
            if (isExpandeed) {
                img_arrow.setImageResource(R.drawable.down_arrow);
            } else {
                img_arrow.setImageResource(R.drawable.left_arrow);
            }
            if (child.get(header.get(groupposition)).size() == 0) {
                img_arrow.setImageResource(R.drawable.left_arrow);
            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupposition, final int childposition, boolean isLastChild, View convertView, ViewGroup parent) {

            // Inflates a new row each call; a ticked option shows the tick and blue text, an
            // unticked one hides the tick with INVISIBLE, which keeps its space, and uses black
            // text.
            LayoutInflater layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.filterview_child_row, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.txt_product);
            ImageView img_tick = (ImageView) convertView.findViewById(R.id.img_tick);
            LinearLayout layout_child = (LinearLayout) convertView.findViewById(R.id.layout_child);
            LinearLayout layout_checkbox = (LinearLayout) convertView.findViewById(R.id.layout_checkbox);
            textView.setText(child.get(header.get(groupposition)).get(childposition).getLead_name());
            boolean list_type = child.get(header.get(groupposition)).get(childposition).getCheckvalue();
            if (list_type == true) {
                img_tick.setVisibility(View.VISIBLE);
                textView.setTextColor(getResources().getColor(R.color.app_blue));
            } else {
                img_tick.setVisibility(View.INVISIBLE);
                textView.setTextColor(getResources().getColor(R.color.text_black));
            }

            // The text, the tick area and the whole row all call changemethod with the same
            // positions, so a tap anywhere on the row toggles that option.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changemethod(groupposition, childposition);

                }
            });
            layout_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changemethod(groupposition, childposition);
                }
            });

            layout_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changemethod(groupposition, childposition);
                }
            });
            return convertView;
        }

        // Single selection per group: clears every child, then sets the clicked one to the toggled state
        private void changemethod(int groupposition, int childposition) {
            // The tapped option's current state picks the branch: ticked goes to the all-off
            // branch, unticked to the one-on branch. For example with options A, B, C and B
            // ticked, tapping A leaves only A ticked; tapping A again leaves none ticked.
            if (child.get(header.get(groupposition)).get(childposition).getCheckvalue()) {
                int child_size = child.get(header.get(groupposition)).size();
                ArrayList<LeadFilterchild> leadFilterchild_array = new ArrayList<>();
                for (int i = 0; i < child_size; i++) {
                    // New objects with every tick cleared, so the objects in the old list are not
                    // changed.
                    LeadFilterchild leadFilterchild = new LeadFilterchild();
                    leadFilterchild.setLead_name(child.get(header.get(groupposition)).get(i).getLead_name());
                    leadFilterchild.setLead_id(child.get(header.get(groupposition)).get(i).getLead_id());
                    leadFilterchild.setCheckvalue(false);
                    leadFilterchild.setLead_head(child.get(header.get(groupposition)).get(i).getLead_head());
                    leadFilterchild_array.add(leadFilterchild);
                }
                LeadFilterchild leadFilterchild = new LeadFilterchild();
                leadFilterchild.setLead_name(child.get(header.get(groupposition)).get(childposition).getLead_name());
                leadFilterchild.setLead_id(child.get(header.get(groupposition)).get(childposition).getLead_id());
                leadFilterchild.setLead_head(child.get(header.get(groupposition)).get(childposition).getLead_head());
                leadFilterchild.setCheckvalue(false);
                leadFilterchild_array.set(childposition, leadFilterchild);
                // Writes to the activity's hashMaps, which changes what this adapter shows because
                // its child map is that same object whenever both were set together in Showdata or
                // onCreate.
                hashMaps.put(header.get(groupposition), leadFilterchild_array);
                notifyDataSetChanged();
                // expandableAdapter is the activity's current adapter, normally this same
                // instance, so both calls refresh the list.
                expandableAdapter.notifyDataSetChanged();
            } else {
                int child_size = child.get(header.get(groupposition)).size();
                ArrayList<LeadFilterchild> leadFilterchild_array = new ArrayList<>();
                for (int i = 0; i < child_size; i++) {
                    LeadFilterchild leadFilterchild = new LeadFilterchild();
                    leadFilterchild.setLead_name(child.get(header.get(groupposition)).get(i).getLead_name());
                    leadFilterchild.setLead_id(child.get(header.get(groupposition)).get(i).getLead_id());
                    leadFilterchild.setCheckvalue(false);
                    leadFilterchild.setLead_head(child.get(header.get(groupposition)).get(i).getLead_head());
                    leadFilterchild_array.add(leadFilterchild);
                }
                LeadFilterchild leadFilterchild = new LeadFilterchild();
                leadFilterchild.setLead_name(child.get(header.get(groupposition)).get(childposition).getLead_name());
                leadFilterchild.setLead_id(child.get(header.get(groupposition)).get(childposition).getLead_id());

                leadFilterchild.setLead_head(child.get(header.get(groupposition)).get(childposition).getLead_head());
                // Only the tapped option becomes true; the loop above cleared every other option
                // in the group.
                leadFilterchild.setCheckvalue(true);
                leadFilterchild_array.set(childposition, leadFilterchild);
                hashMaps.put(header.get(groupposition), leadFilterchild_array);
                notifyDataSetChanged();
                expandableAdapter.notifyDataSetChanged();
            }
        }


        @Override
        public boolean isChildSelectable(int groupposition, int childposition) {

            // Children count as selectable, while taps are handled by the click listeners set in
            // getChildView.
            return true;
        }


    }


    /**
     * Sets a ListView's height to the total height of all its rows plus the dividers between them.
     * For example three rows of 50 pixels with 2-pixel dividers give 150 plus 2 dividers of 2, or
     * 154. A list with no adapter is left alone.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers sit between rows, so there is one fewer than the row count, and never below
        // zero for an empty list.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Loads the filter groups: onPreExecute shows the progress bar, doInBackground posts the
     * token, and onPostExecute parses the reply on the main thread and hands it to Showdata.
     */
    public class AsyncFilter extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {


            HashMap<String, String> objObjectObjectHashMap = new HashMap<>();
            // The only request field is the session's user token, sent as form data.
            objObjectObjectHashMap.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/contactsFilters");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // Fifteen-second limits for connecting and for each read; hitting either lands in
                // a catch that yields an empty string.
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(objObjectObjectHashMap));
                // The body is written and its stream closed before getResponseCode, which sends
                // the request and waits for the status.
                writer.flush();
                writer.close();
                os.close();
                int response_code = con.getResponseCode();

                // Any status other than 200 is handled the same as a failure.
                if (response_code == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String line;
                    // responseServer is overwritten on each line, so only the last line of the
                    // body is kept. The JSON has to arrive on one line; an empty body gives "".
                    responseServer = "";
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer = "";
                }
                con.disconnect();
            } catch (SocketTimeoutException e) {
                // Every failure, timeouts included, ends as an empty string rather than an
                // exception, so onPostExecute has one error case to check.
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            mprogressBar.setVisibility(View.GONE);
            // Reads the field rather than the parameter s; both hold the value doInBackground
            // returned. An empty string shows the session's stored message.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(ContactListFilter.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String result = responseServer;
                try {
                    // Expected shape: {status, status_code, statusMessage, contactFilters: {key:
                    // {lable, val: [{name, id}]}}}. A missing field throws JSONException, so the
                    // screen stays as it was and shows the session's message.
                    JSONObject jsonObject=new JSONObject(result);
                    String status=jsonObject.getString("status");
                    String status_code=jsonObject.getString("status_code");
                    String status_msg=jsonObject.getString("statusMessage");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+status_msg.toString());
                    // status_code is read with getString and compared as text, so a numeric 200 in
                    // the JSON also matches.
                    if(status_code.equalsIgnoreCase("200")) {
                        ArrayList<LeadFilter> leadFiltersArray = new ArrayList<>();
                        ArrayList<String> headers_arraylist=new ArrayList<>();
                        JSONObject jsonObject_lead=jsonObject.getJSONObject("contactFilters");

                        // Group keys are gathered in the order JSONObject yields them, and that
                        // order becomes the display order.
                        Iterator<String> iterator=jsonObject_lead.keys();
                        while(iterator.hasNext()) {
                            headers_arraylist.add(iterator.next());
                        }

                        for(int h=0;h<headers_arraylist.size();h++){
                            LeadFilter leadFilter=new LeadFilter();
                            JSONObject jsonObject_headelements = jsonObject_lead.getJSONObject(headers_arraylist.get(h));
                            String lead_label = jsonObject_headelements.getString("lable");
                            leadFilter.setLead_lable(lead_label);
                            // The visible label comes from lable, while the JSON key is kept as
                            // the head and copied into each option's lead_head.
                            leadFilter.setHead_lead_lable(headers_arraylist.get(h));
                            JSONArray jsonArray_val = jsonObject_headelements.getJSONArray("val");
                            ArrayList<LeadFilterchild> leadFilterchild_array = new ArrayList<>();
                            for(int j=0;j<jsonArray_val.length();j++){
                                JSONObject jsonObject_val = jsonArray_val.getJSONObject(j);
                                LeadFilterchild leadFilterchild = new LeadFilterchild();
                                String c_name = jsonObject_val.getString("name");
                                String c_id = jsonObject_val.getString("id");
                                leadFilterchild.setLead_name(c_name);
                                leadFilterchild.setLead_id(c_id);
                                // Every fetched option starts unticked.
                                leadFilterchild.setCheckvalue(false);
                                leadFilterchild.setLead_head(headers_arraylist.get(h));
                                leadFilterchild_array.add(leadFilterchild);
                            }
                            leadFilter.setLeadFilterchildren(leadFilterchild_array);
                            leadFiltersArray.add(leadFilter);

                        }
                        Log.d("leadFilters", "" + leadFiltersArray.size());
                        // Replaces the stored groups, then Showdata copies them into the on-screen
                        // header and map.
                        Sessiondata.getInstance().setLeadFiltersSession_List(leadFiltersArray);
                        Showdata();

                    }else{
                        // A status_code other than 200 shows the server's statusMessage and leaves
                        // the list as it was.
                        Toast.makeText(ContactListFilter.this,status_msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactListFilter.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_filter, menu);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Apply stores the selection and closes the screen; clear all unticks everything and keeps
        // the screen open.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.apply) {
            filterapply();
            return true;

        } else if (id == R.id.clearall) {
            // With groups loaded, clear all writes unticked copies of every group to the session,
            // and Showdata below rebuilds the screen from them. The applied filter list in the
            // session is not changed here.
            int size = header.size();
            if (size != 0) {
                ArrayList<LeadFilter> leadFilters_array = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    LeadFilter leadFilter = new LeadFilter();
                    leadFilter.setLead_lable(header.get(i));
                    int child_size = hashMaps.get(header.get(i)).size();
                    ArrayList<LeadFilterchild> leadFilterchild_array = new ArrayList<>();
                    for (int k = 0; k < child_size; k++) {
                        LeadFilterchild leadFilterchild = new LeadFilterchild();
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(k).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(k).getLead_id());
                        leadFilterchild.setCheckvalue(false);
                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(k).getLead_head());
                        leadFilterchild_array.add(leadFilterchild);
                    }
                    leadFilter.setLeadFilterchildren(leadFilterchild_array);
                    leadFilters_array.add(leadFilter);
                }
                Sessiondata.getInstance().setLeadFiltersSession_List(leadFilters_array);
            } else {
                // With nothing loaded it fetches again, but only when no filters have been
                // applied, as in onCreate.
                if (Sessiondata.getInstance().getFilter_apply_session_List().size() == 0) {
                    if (checkInternetConenction()) {
                        header = new ArrayList<>();
                        hashMaps = new HashMap<>();
                        AsyncFilter asyncFilter = new AsyncFilter();
                        asyncFilter.execute();
                    } else {
                        Toast.makeText(ContactListFilter.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Runs in both branches; when a fetch was just started, onPostExecute calls Showdata
            // again once the reply arrives. The toast shows either way.
            Showdata();
            Toast.makeText(ContactListFilter.this, "Clear all filter items!", Toast.LENGTH_LONG).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects the ticked options. If any are ticked it saves every group with its tick states so
     * the screen reopens with them; otherwise it empties the stored groups so the next open
     * fetches afresh. Either way the ticked list and the yes flag go to the session and the screen
     * closes. With no groups loaded it does nothing and the screen stays open.
     */
    private void filterapply() {
        int size = header.size();
        filter_array = new ArrayList<>();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                int size_child = hashMaps.get(header.get(i)).size();
                for (int j = 0; j < size_child; j++) {
                    if (hashMaps.get(header.get(i)).get(j).getCheckvalue()) {
                        LeadFilterchild leadFilterchild = new LeadFilterchild();
                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        filter_array.add(leadFilterchild);
                    }
                }
            }
            Log.d("Filter_values", "" + filter_array.size());
            if (filter_array.size() != 0) {
                ArrayList<LeadFilter> leadFilters_array = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    LeadFilter leadFilter = new LeadFilter();
                    // Saved groups take their label from header; the JSON key that AsyncFilter
                    // stored is not copied.
                    leadFilter.setLead_lable(header.get(i));
                    int child_size = hashMaps.get(header.get(i)).size();
                    ArrayList<LeadFilterchild> leadFilterchild_array = new ArrayList<>();
                    for (int j = 0; j < child_size; j++) {
                        LeadFilterchild leadFilterchild = new LeadFilterchild();
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchild_array.add(leadFilterchild);
                    }
                    leadFilter.setLeadFilterchildren(leadFilterchild_array);
                    leadFilters_array.add(leadFilter);
                }
                Sessiondata.getInstance().setLeadFiltersSession_List(leadFilters_array);
            } else {
                // With nothing ticked, the stored group list is emptied.
                Sessiondata.getInstance().getLeadFiltersSession_List().clear();
            }
            Sessiondata.getInstance().setFilter_apply_session_List(filter_array);
            // The yes flag is recorded even when the ticked list is empty.
            Sessiondata.getInstance().setFilter_apply_value_List("yes");
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, yet the code below still runs: with
        // nothing ticked filterapply empties the stored groups and records an empty applied list,
        // while with ticks nothing is written and the new ticks are dropped.
        super.onBackPressed();
        int size = header.size();
        filter_array = new ArrayList<>();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                int size_child = hashMaps.get(header.get(i)).size();
                for (int j = 0; j < size_child; j++) {
                    if (hashMaps.get(header.get(i)).get(j).getCheckvalue()) {
                        LeadFilterchild leadFilterchild = new LeadFilterchild();
                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        filter_array.add(leadFilterchild);
                    }
                }
            }
            if (filter_array.size() == 0) {
                filterapply();
            }
            Log.d("Filter_values", "" + filter_array.size());
        }
        finish();
    }
}
