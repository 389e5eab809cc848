/*
 * Shows the account filter options as an expandable list, one group per filter with its selectable
 * values beneath, and saves the user's choice into the shared Sessiondata singleton. When no
 * filter has been applied, the options are fetched by a background POST carrying the session
 * token. They are parsed into LeadFilter groups, stored in the session, and then copied into the
 * header list and hashMaps map that back the adapter. Otherwise the last saved groups, ticks
 * included, are restored from the session without a request. Taps in the adapter allow at most one
 * ticked value per group and replace that group's list in hashMaps. The apply item copies the
 * ticked values into the session and closes the screen, while back and the toolbar arrow close it
 * and store an empty selection only when nothing is ticked.
 */
package com.brilenix.application.contact;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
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
import com.brilenix.application.customview.NestedListView;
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
 * The activity shares its header and hashMaps fields with its inner adapter by reference. onCreate
 * and Showdata build a new adapter right after assigning them, so the adapter reads the same
 * objects the activity changes.
 */
public class AccountListFilter extends AppCompatActivity {
    /**
     * Toolbar title, set once in onCreate.
     */
    String title = "Filter by";

    ProgressBar mprogressBar;
    /**
     * Response body from the background request. Empty text means the request failed, timed out or
     * got a non-200 HTTP reply. onPostExecute reads this field rather than its parameter.
     */
    String responseServer;
    private ExpandableListView expandableListView;
    ArrayList<String> categories_status;
    /**
     * Maps each group label to its children. Labels are the keys, so two groups with the same
     * label share one entry, and both header rows then show the later list.
     */
    HashMap<String, List<LeadFilterchild>> hashMaps;
    private ExpandableAdapter expandableAdapter;
    /**
     * Group labels in display order. The adapter indexes hashMaps through these, so every label
     * here must also be a key there.
     */
    ArrayList<String> header;


    String selected;
    Spinner spinner_filter;


    NestedListView po_list;
    ImageView img_delete;
    ArrayList<LeadFilterchild> array_product;
    /**
     * Copies of the ticked children, rebuilt from scratch on each apply, back press or navigation
     * tap.
     */
    ArrayList<LeadFilterchild> filter_array;
    /**
     * Child list of the group Showdata built last. Each group gets its own new list, so this field
     * ends up pointing only at the final one.
     */
    ArrayList<LeadFilterchild> leadFilterchildren_array;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_lead);
        toolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        mprogressBar=(ProgressBar)findViewById(R.id.progress_bar_id);

        expandableListView=(ExpandableListView)findViewById(R.id.simple_expandable_listview);

        // The toolbar arrow repeats onBackPressed: it counts the ticked values and, when there are
        // none, lets filterapply store an empty selection before closing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int size_pro_all=header.size();
                filter_array=new ArrayList<>();
                if(size_pro_all!=0){
                    for(int i=0;i<size_pro_all;i++){
                        int size_array=hashMaps.get(header.get(i)).size();
                        for(int j=0;j<size_array;j++){
                            if(hashMaps.get(header.get(i)).get(j).getCheckvalue()==true){
                                LeadFilterchild leadFilterchild=new LeadFilterchild();
                                leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                                leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                                leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                                leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                                filter_array.add(leadFilterchild);
                            }
                        }
                    }
                    // With nothing ticked, filterapply clears the saved groups and stores an empty
                    // applied list, so the next opening fetches fresh options. With ticks present,
                    // the screen just closes and those ticks are not saved.
                    if(filter_array.size()==0){
                        filterapply();
                    }
                    Log.d("Filter_values",""+filter_array.size());
                }
                // Runs even after filterapply has already called finish, and also when there are
                // no groups at all.
                finish();
            }
        });



        // An empty applied list means there is nothing to restore, so fresh options are fetched. A
        // non-empty one means the last saved groups, ticks included, sit in the session's lead
        // filter list.
        if(Sessiondata.getInstance().getFilter_apply_session_List().size()==0) {
            header = new ArrayList<String>();
            hashMaps = new HashMap<>();
            // Without a connection the list stays empty and only a toast is shown.
            if (checkInternetConenction()) {
                new AsyncFilter().execute();
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
            // The adapter is bound now to the empty header and map. Showdata swaps in a new
            // adapter once the response is parsed.
            expandableListView.setGroupIndicator(null);
            expandableAdapter = new ExpandableAdapter(AccountListFilter.this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);

        }else{
            // Showdata builds header and hashMaps from the session groups. The lines after it bind
            // an adapter again to those same objects and open the first group.
            Showdata();

            expandableListView.setGroupIndicator(null);
            expandableAdapter = new ExpandableAdapter(AccountListFilter.this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
            expandableListView.expandGroup(0);

        }
    }

    /**
     * Copies the session's LeadFilter groups into fresh header and hashMaps values, binds a new
     * adapter to them and opens the first group. Each child is a new LeadFilterchild, so ticks
     * changed on screen never alter the session copies until filterapply or clear all writes a new
     * list back. With no groups in the session nothing happens, and header and hashMaps keep their
     * earlier values.
     */
    private void Showdata() {
        int size = Sessiondata.getInstance().getLeadFiltersSession_List().size();
        if(size!=0){
            header = new ArrayList<String>();
            hashMaps = new HashMap<>();
            for(int i=0;i<size;i++){
                header.add(Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLead_lable());
                int size_child = Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLeadFilterchildren().size();
                leadFilterchildren_array= new ArrayList<>();
                for(int j=0;j<size_child;j++){
                    LeadFilterchild leadFilterchild = new LeadFilterchild();
                    leadFilterchild.setLead_name(Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLeadFilterchildren().get(j).getLead_name());
                    leadFilterchild.setLead_id(Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLeadFilterchildren().get(j).getLead_id());
                    leadFilterchild.setCheckvalue(Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLeadFilterchildren().get(j).getCheckvalue());
                    leadFilterchild.setLead_head(Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLeadFilterchildren().get(j).getLead_head());
                    leadFilterchildren_array.add(leadFilterchild);
                }
                // The group's label, not its JSON key, is the map key, matching what was added to
                // header above.
                hashMaps.put(Sessiondata.getInstance().getLeadFiltersSession_List().get(i).getLead_lable(), leadFilterchildren_array);
            }
            // A new adapter is needed because header and hashMaps were just replaced, and the old
            // adapter still refers to the previous objects.
            expandableListView.setGroupIndicator(null);
            expandableAdapter = new AccountListFilter.ExpandableAdapter(AccountListFilter.this, header, hashMaps);
            expandableListView.setAdapter(expandableAdapter);
            expandableListView.expandGroup(0);
        }
    }

    /**
     * Posts the session token to the accounts filter endpoint off the main thread. On a 200 status
     * in the JSON body, it turns the accountFilters object into LeadFilter groups for the session
     * and the screen.
     */
    public class AsyncFilter extends AsyncTask<Void, Void, String>{

        @Override
        protected void onPreExecute() {
            // The spinner stays visible until onPostExecute hides it, whatever the outcome.
            mprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The form body has a single field, tokenId, holding the session token.
            HashMap<String,String> Data = new HashMap<>();
            Data.put("tokenId",Sessiondata.getInstance().getUser_token());

            try {
                URL url_lead = new URL(API_CONSTANT.URL + "/Rest/accountsFilters");

                HttpURLConnection conn = (HttpURLConnection) url_lead.openConnection();
                // Both connect and read time out after 15000 ms, that is 15 seconds. A timeout
                // lands in the catch below with an empty result.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The body is form encoded, for example tokenId=abc when the token is abc.
                writer.write(getPostDataString(Data));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                // Any HTTP status other than 200 is treated as a failure and leaves the result
                // empty.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    responseServer="";
                    // Each line overwrites the previous one, so only the final line of the body is
                    // kept. A JSON reply on a single line comes through whole.
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                    br.close();
                } else {
                    responseServer="";

                }
                conn.disconnect();
            }catch (SocketTimeoutException|ConnectTimeoutException T){
                responseServer="";
            }
            catch (Exception e){
                // Any other failure while connecting, writing or reading also ends with an empty
                // result.
                e.printStackTrace();
                responseServer="";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mprogressBar.setVisibility(View.GONE);
            // Empty text stands for any failure above, so a generic message kept in the session is
            // shown instead of a specific one.
            if(responseServer.equalsIgnoreCase("")){
                Toast.makeText(AccountListFilter.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            }else {

                Log.d("Lead",""+responseServer.toString());
                try {
                    // status, status_code and statusMessage are all required, even on success. A
                    // missing key throws, and the catch below shows the session's message, so the
                    // screen stays empty.
                    JSONObject jsonObject = new JSONObject(responseServer);
                    String status = jsonObject.getString("status");
                    String status_code = jsonObject.getString("status_code");
                    String toast_msg = jsonObject.getString("statusMessage");
                    Log.d("status",""+status.toString());
                    Log.d("statuscode",""+status_code.toString());
                    Log.d("statusmsg",""+toast_msg.toString());

                    // The code inside the JSON body, read as text, must equal 200. Any other value
                    // shows the server's statusMessage instead.
                    if(status_code.equalsIgnoreCase("200")){

                        ArrayList<LeadFilter> leadFilters_list=new ArrayList<>();
                        ArrayList<String> leadFilter_String_value =new ArrayList<>();
                        JSONObject accountFilters_object = jsonObject.getJSONObject("accountFilters");
                        accountFilters_object.length();

                        // Each key of accountFilters becomes one group, in the order keys() yields
                        // them. The key itself is later kept on every child as its lead head.
                        Iterator iterator =  accountFilters_object.keys();
                        while(iterator.hasNext()){
                            String item = (String)iterator.next();
                            leadFilter_String_value.add(item);

                        }

                        for(int i=0;i<leadFilter_String_value.size();i++){
                            LeadFilter leadFilter= new LeadFilter();
                            // Each group needs a lable string and a val array of objects with name
                            // and id. A missing one throws JSONException, which abandons the whole
                            // parse and shows the generic message.
                            JSONObject leadFilter_object = accountFilters_object.getJSONObject(leadFilter_String_value.get(i));
                            leadFilter.setLead_lable(leadFilter_object.getString("lable"));
                            leadFilter.setHead_lead_lable(leadFilter_String_value.get(i));

                            ArrayList<LeadFilterchild> leadFilterchild_list=new ArrayList<>();
                            JSONArray leadFilterChild_array = leadFilter_object.getJSONArray("val");
                            for(int j=0;j<leadFilterChild_array.length();j++){
                                JSONObject idNameObject = leadFilterChild_array.getJSONObject(j);
                               LeadFilterchild leadFilterchild=new LeadFilterchild();
                               String name = idNameObject.getString("name");
                               String id = idNameObject.getString("id");
                               leadFilterchild.setLead_name(name);
                               leadFilterchild.setLead_id(id);
                               // Every fetched value starts unticked.
                               leadFilterchild.setCheckvalue(false);
                               leadFilterchild.setLead_head(leadFilter_String_value.get(i));
                               leadFilterchild_list.add(leadFilterchild);

                            }
                            leadFilter.setLeadFilterchildren(leadFilterchild_list);
                            leadFilters_list.add(leadFilter);
                        }

                        Log.d("leadFilters", "" + leadFilters_list.size());
                        // The parsed groups replace the session list before Showdata reads them
                        // back, so the screen shows exactly what the session holds.
                        Sessiondata.getInstance().setLeadFiltersSession_List(leadFilters_list);
                        Showdata();

                    }else{
                        // A non-200 code leaves the current groups untouched.
                        Toast.makeText(AccountListFilter.this, toast_msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountListFilter.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Joins the map into form-encoded text as key=value pairs separated by ampersands, with both
     * sides URL encoded as UTF-8. For tokenId mapped to a b it returns tokenId=a+b. Pair order
     * follows the HashMap's iteration, and an empty map gives empty text.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> pair : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(pair.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    //returning boolean value whether the user is connected to the internet or not
   private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if ( (connec.getActiveNetworkInfo() != null) && (connec.getActiveNetworkInfo().isConnected()) )
            return true;
        else
            return false;

    }

    /**
     * Sets a ListView's height to the sum of its rows plus the dividers between them, so every row
     * shows without the list scrolling on its own. For three rows of 40 px and a 2 px divider, the
     * height becomes 120 + 2 * 2 = 124 px. With no adapter the height is left alone.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row view is built for each position, without a recycled view, only so it can
            // be measured.
            View listItem = adapter.getView(i, null, listView);
            // Zero specs mean unspecified in both directions, so each row reports its natural
            // size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1, and none when there are no rows.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_filter, menu);
        // Returning true lets the inflated menu show in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Apply stores the ticks and closes the screen, but only when groups are loaded. With
        // none, filterapply does nothing and the screen stays open.
        if (id == R.id.apply) {
            filterapply();
            return true;
        }
        else if(id== R.id.clearall){
           // Clear all writes an unticked copy of every group back to the session, then Showdata
           // redraws from it. The applied list in the session is not touched here. After clearing,
           // back or the arrow find nothing ticked and so store an empty selection through
           // filterapply.
           int groupsize= header.size();
            if(groupsize!=0){
                // Only the label is set on each group, as in filterapply; the JSON key remains on
                // each child's lead head.
                ArrayList<LeadFilter> leadFilterArrayList = new ArrayList<>();
                for(int i=0;i<groupsize;i++){
                    LeadFilter leadFilter = new LeadFilter();
                    leadFilter.setLead_lable(header.get(i));
                    int size_childsize = hashMaps.get(header.get(i)).size();
                    ArrayList<LeadFilterchild> leadFilterchild_list = new ArrayList<>();
                    for(int j=0;j<size_childsize ;j++){
                        LeadFilterchild leadFilterchild1= new LeadFilterchild();
                        leadFilterchild1.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild1.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchild1.setCheckvalue(false);
                        leadFilterchild1.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchild_list.add(leadFilterchild1);
                    }
                    leadFilter.setLeadFilterchildren(leadFilterchild_list);
                    leadFilterArrayList.add(leadFilter);
                }
                // Replacing the session list, rather than unticking in place, is what lets
                // Showdata below rebuild the screen with every tick gone.
                Sessiondata.getInstance().setLeadFiltersSession_List(leadFilterArrayList);
            }else{
                // With no groups loaded and nothing applied, the options are fetched again, and
                // the response redraws the screen through Showdata when it arrives.
                if(Sessiondata.getInstance().getFilter_apply_session_List().size()==0) {
                    if (checkInternetConenction()) {
                        header = new ArrayList<String>();
                        hashMaps = new HashMap<>();
                        new AsyncFilter().execute();
                    } else {
                        Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Rebuilds header, hashMaps and the adapter from the session so the cleared state
            // appears. The toast below shows even when nothing was loaded.
            Showdata();
            Toast.makeText(AccountListFilter.this, "Clear all filter items!", Toast.LENGTH_LONG).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects every ticked child, saves the result to the session and closes the screen; with no
     * groups loaded it does nothing at all. With ticks, a full copy of every group, ticked or not,
     * becomes the session's lead filter list, so the next opening restores it. With none, that
     * list is cleared, so the next opening fetches fresh options. For a Type group of three values
     * with one ticked and a Status group with none ticked, the applied list holds one child and
     * the saved list holds two groups.
     */
    private void filterapply() {
        int size_pro_all=header.size();
        filter_array=new ArrayList<>();
        if(size_pro_all!=0){
            for(int i=0;i<size_pro_all;i++){
                int size_array=hashMaps.get(header.get(i)).size();
                for(int j=0;j<size_array;j++){
                    if(hashMaps.get(header.get(i)).get(j).getCheckvalue()==true){
                        LeadFilterchild leadFilterchild=new LeadFilterchild();
                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        filter_array.add(leadFilterchild);
                    }
                }
            }
            Log.d("Filter_values",""+filter_array.size());
            if(filter_array.size()!=0){
                ArrayList<LeadFilter> leadFilters_list=new ArrayList<>();
                int header_size=header.size();
                for(int i=0;i<header_size;i++){
                    LeadFilter leadFilter=new LeadFilter();
                    leadFilter.setLead_lable(header.get(i));
                    int header_wise_child_size=hashMaps.get(header.get(i)).size();
                    ArrayList<LeadFilterchild> filterchild_list=new ArrayList<>();
                    for(int j=0;j<header_wise_child_size;j++){
                        LeadFilterchild leadFilterchild=new LeadFilterchild();
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        filterchild_list.add(leadFilterchild);
                    }
                    leadFilter.setLeadFilterchildren(filterchild_list);
                    leadFilters_list.add(leadFilter);
                }
                Sessiondata.getInstance().setLeadFiltersSession_List(leadFilters_list);
            }else{
                Sessiondata.getInstance().getLeadFiltersSession_List().clear();
            }
            // The applied list and the yes flag are written on both branches, even when the list
            // is empty.
            Sessiondata.getInstance().setFilter_apply_session_List(filter_array);
            Sessiondata.getInstance().setFilter_apply_value_List("yes");
            finish();

        }
    }

    /**
     * Runs the same steps as the toolbar arrow, after the default back handling, and finish is
     * still called at the end. The session writes in filterapply happen either way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        int size_pro_all=header.size();
        filter_array=new ArrayList<>();
        if(size_pro_all!=0){
            for(int i=0;i<size_pro_all;i++){
                int size_array=hashMaps.get(header.get(i)).size();
                for(int j=0;j<size_array;j++){
                    if(hashMaps.get(header.get(i)).get(j).getCheckvalue()==true){
                        LeadFilterchild leadFilterchild=new LeadFilterchild();
                        leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
                        leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
                        leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
                        leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
                        filter_array.add(leadFilterchild);
                    }
                }
            }
            if(filter_array.size()==0){
                filterapply();
            }
            Log.d("Filter_values",""+filter_array.size());
        }
        finish();
    }

    /**
     * Adapter over a header list and a label-to-children map, both held by reference. child is the
     * same map object the activity holds in hashMaps when the adapter is built, so the puts in
     * changemethod show up here until hashMaps is reassigned.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter{
         String type,id;
        private Context _context;
        private List<String> header;
        private HashMap<String,List<LeadFilterchild>> child;




        public ExpandableAdapter(Context context, List<String> header, HashMap<String, List<LeadFilterchild>> child) {
            this._context = context;
            this.header = header;
            this.child = child;
        }

        @Override
        public int getGroupCount() {
            return this.header.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Looks up the group's list by its label, so a label missing from the map throws a
            // NullPointerException.
            return this.child.get(this.header.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.header.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.child.get(this.header.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions that change whenever the lists are rebuilt, so they are not
            // stable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is ignored, so no row state
            // carries over between groups.
            convertView = layoutInflater.inflate(R.layout.filter_head_child,parent,false);

            TextView head_name = (TextView)convertView.findViewById(R.id.lead_head);
            ImageView img_arrow = (ImageView)convertView.findViewById(R.id.img_down_ozone);
            head_name.setText(header.get(groupPosition));
            // An open group shows the down arrow and a closed one the left arrow. An empty group
            // always shows the left arrow, since there is nothing to open.
            if(isExpanded){
                img_arrow.setImageResource(R.drawable.down_arrow);
            }
            else{
                img_arrow.setImageResource(R.drawable.left_arrow);
            }
            if(child.get(header.get(groupPosition)).size()== 0){
                img_arrow.setImageResource(R.drawable.left_arrow);
            }

            return convertView;
        }

        /**
         * Draws one value, taking its tick and colour from its check flag. Taps on the text, the
         * tick area or the whole row all go to changemethod with this row's positions.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.filterview_child_row,parent,false);
           final TextView child_name = (TextView)convertView.findViewById(R.id.txt_product);
           final ImageView img_tick= (ImageView)convertView.findViewById(R.id.img_tick);
           LinearLayout layoutchild =(LinearLayout)convertView.findViewById(R.id.layout_child);
          final LinearLayout layout_checkbox=(LinearLayout)convertView.findViewById(R.id.layout_checkbox);
           child_name.setText(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
            // Ticked values show the tick and blue text. Others get black text and an INVISIBLE
            // tick, which still keeps its space in the row.
            if(child.get(header.get(groupPosition)).get(childPosition).getCheckvalue()==true){
                img_tick.setVisibility(View.VISIBLE);
                child_name.setTextColor(getResources().getColor(R.color.app_blue));
            }else{
                img_tick.setVisibility(View.INVISIBLE);
                child_name.setTextColor(getResources().getColor(R.color.text_black));
            }

            child_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changemethod(groupPosition, childPosition);
                }
            });

            layout_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changemethod(groupPosition, childPosition);
                }
            });
            layoutchild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    changemethod(groupPosition, childPosition);

                }
            });

            return convertView;
        }

        // Single selection per group: every child is reset, then only the tapped one is toggled.
        private void changemethod(int groupPosition, int childPosition) {
            // Tapping a ticked value unticks the whole group; tapping an unticked one ticks it and
            // unticks the rest. For a group of A ticked, B and C, tapping B gives A off, B on and
            // C off, and tapping B again turns all three off.
            if( child.get(header.get(groupPosition)).get(childPosition).getCheckvalue()==true){
                int groupsize = child.get(header.get(groupPosition)).size();
                // The group is rebuilt as new objects instead of changing flags in place, so the
                // session's copies stay as they were until a save.
                ArrayList<LeadFilterchild> array = new ArrayList<>();
                for(int k=0;k<groupsize;k++){
                    LeadFilterchild leadFilterchildren = new LeadFilterchild();
                    leadFilterchildren.setLead_name(child.get(header.get(groupPosition)).get(k).getLead_name());
                    leadFilterchildren.setLead_id(child.get(header.get(groupPosition)).get(k).getLead_id());
                    leadFilterchildren.setCheckvalue(false);
                    leadFilterchildren.setLead_head(child.get(header.get(groupPosition)).get(k).getLead_head());
                    array.add(leadFilterchildren);
                }
                LeadFilterchild leadFilterchildren = new LeadFilterchild();
                leadFilterchildren.setLead_name(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
                leadFilterchildren.setLead_id(child.get(header.get(groupPosition)).get(childPosition).getLead_id());
                leadFilterchildren.setLead_head(child.get(header.get(groupPosition)).get(childPosition).getLead_head());
                leadFilterchildren.setCheckvalue(false);
                // The tapped position is replaced by a fresh copy with its flag set. The index
                // still matches because the copy above keeps the same order.
                array.set(childPosition,leadFilterchildren);
                // Writes through the activity's hashMaps, which is the same map this adapter reads
                // as child.
                hashMaps.put(header.get(groupPosition), array);
                // Redraws the rows so the ticks and colours follow the new flags.
                notifyDataSetChanged();
                expandableAdapter.notifyDataSetChanged();
            }else{
                int groupsize = child.get(header.get(groupPosition)).size();
                ArrayList<LeadFilterchild> array = new ArrayList<>();
                for(int k=0;k<groupsize;k++){
                    LeadFilterchild leadFilterchildren = new LeadFilterchild();
                    leadFilterchildren.setLead_name(child.get(header.get(groupPosition)).get(k).getLead_name());
                    leadFilterchildren.setLead_id(child.get(header.get(groupPosition)).get(k).getLead_id());
                    leadFilterchildren.setCheckvalue(false);
                    leadFilterchildren.setLead_head(child.get(header.get(groupPosition)).get(k).getLead_head());
                    array.add(leadFilterchildren);
                }
                LeadFilterchild leadFilterchildren = new LeadFilterchild();
                leadFilterchildren.setLead_name(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
                leadFilterchildren.setLead_id(child.get(header.get(groupPosition)).get(childPosition).getLead_id());
                leadFilterchildren.setLead_head(child.get(header.get(groupPosition)).get(childPosition).getLead_head());
                // This branch is the only place a value becomes ticked, and only the tapped
                // position gets true.
                leadFilterchildren.setCheckvalue(true);
                array.set(childPosition,leadFilterchildren);
                hashMaps.put(header.get(groupPosition), array);
                notifyDataSetChanged();
                expandableAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows report themselves as selectable, and their taps are handled by the listeners
            // set in getChildView.
            return true;
        }
    }

}
