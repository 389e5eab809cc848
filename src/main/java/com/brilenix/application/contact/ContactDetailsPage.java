/*
 * Loads one contact from the server's /Rest/contactDetails endpoint and fills five text views with
 * it. onCreate checks the network and starts AsynContactDetails once; its doInBackground posts the
 * user token and the contact id, both read from the Sessiondata singleton, and leaves the reply in
 * responseServer for onPostExecute to parse. The spinner shown in onPreExecute is dismissed first
 * thing in onPostExecute, so every outcome closes it.
 */
package com.brilenix.application.contact;

import android.app.ProgressDialog;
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brilenix.application.R;
import com.brilenix.application.constant.API_CONSTANT;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the contact whose id Sessiondata holds (set by a ContactMainActivity row or after a
 * contact is saved there), as the server holds it.
 */
public class ContactDetailsPage extends AppCompatActivity {

    /**
     * Created in onPreExecute and dismissed at the start of onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * Written by doInBackground and read by onPostExecute through this field rather than the
     * result parameter; an empty string stands for any failure.
     */
    String responseServer = "";
    TextView txt_name, txt_company, txt_mobile, txt_email, txt_address;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_details_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Contact Details");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_company = (TextView) findViewById(R.id.txt_company);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_address = (TextView) findViewById(R.id.txt_address);

        // The contact loads only here, not in onResume, so returning to this screen shows what was
        // loaded when it was created.
        if (checkInternetConenction()) {
            new AsynContactDetails().execute();
        } else {
            // Without a network the views keep their layout text and nothing is retried.
            Toast.makeText(ContactDetailsPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private boolean checkInternetConenction() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only an active, connected network counts; it does not test that the server can be
        // reached.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Form-encodes the map as key=value pairs, each URL-encoded as UTF-8 and joined by &, in
     * HashMap order. A tokenId of "a b" and an id of "7" give "tokenId=a+b&id=7" or the two pairs
     * the other way round.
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

    public class AsynContactDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user waits until the request finishes or times out.
            progressDialog = new ProgressDialog(ContactDetailsPage.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<>();
            // Both values come from Sessiondata; the contact id has to be set there before this
            // screen opens.
            data.put("tokenId", Sessiondata.getInstance().getUser_token());
            data.put("id", Sessiondata.getInstance().getContact_details_id());
            try {
                URL url = new URL(API_CONSTANT.URL + "/Rest/contactDetails");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Fifteen seconds each to connect and to read; either timeout ends in the catch
                // below with an empty response.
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
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each line overwrites responseServer, so the last line read is what
                    // onPostExecute parses.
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
            // Dismissed before anything else, so no path leaves the dialog showing.
            progressDialog.dismiss();
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(ContactDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Contact_details", "" + responseServer);
                try {
                    JSONObject jobj = new JSONObject(responseServer);
                    String status_code = jobj.getString("status_code");
                    String statusmsg = jobj.getString("statusMessage");
                    // Any other status shows the server's statusMessage and leaves the views as
                    // laid out.
                    if (status_code.equalsIgnoreCase("200")) {
                        // getString throws JSONException for a missing key, so a contact lacking
                        // any key read here goes to the catch, with the views set before it
                        // already filled.
                        JSONObject contact = jobj.getJSONObject("contact");
                        txt_name.setText(contact.getString("contact_name"));
                        txt_company.setText(contact.getString("company_name"));
                        txt_mobile.setText(contact.getString("mobile"));
                        txt_email.setText(contact.getString("email"));
                        // The address lines the add-contact dialog collects, joined by commas
                        // and leaving out the empty ones.
                        StringBuilder address = new StringBuilder();
                        // With address "A", city empty, state "B" and the rest empty this gives
                        // "A, B": a comma goes before every non-empty part except the first.
                        for (String key : new String[]{"address", "city", "state", "postal_code", "country"}) {
                            if (!contact.getString(key).isEmpty()) {
                                address.append(address.length() == 0 ? "" : ", ").append(contact.getString(key));
                            }
                        }
                        txt_address.setText(address.toString());
                    } else {
                        Toast.makeText(ContactDetailsPage.this, statusmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
