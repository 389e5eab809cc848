/*
 * Shows a plain list of package names read from a string array resource and passes the tapped name
 * to onGoToAnotherInAppStore. That method launches an ACTION_VIEW intent for the store's market:
 * address and, when no activity accepts it, opens the same listing as a web page. The toolbar's
 * navigation listener closes the screen.
 */
package com.brilenix.application.ourApps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brilenix.application.R;

/**
 * The maker's apps, by package name, from the our_apps array; a tap opens the app's store page.
 */
public class OtherApps extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_apps);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Our Apps");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Declared final so the click listener can index it; a list position is the array index,
        // because ArrayAdapter keeps the array's order.
        final String[] apps = getResources().getStringArray(R.array.our_apps);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, apps));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onGoToAnotherInAppStore(apps[position]);
            }
        });
    }

    /**
     * Opens the store app's page for the given package. If no activity handles that scheme, it
     * falls back to the web listing.
     */
    public void onGoToAnotherInAppStore(String appPackageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK asks for the store to be started in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // Reached when startActivity throws ActivityNotFoundException, for example on a device
            // with no store app; the web address carries the same package id, so the same listing
            // opens in a browser.
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            startActivity(intent2);
        }
    }
}
