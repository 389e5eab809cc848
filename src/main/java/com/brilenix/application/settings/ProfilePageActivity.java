/*
 * Reads the details saved in the loginPrefs_status preferences and shows them in four text fields
 * and a round picture; tapping the change-password text opens ChangePassword. Nothing is fetched
 * from the server, so the screen shows whatever was last stored, and a missing key shows as empty
 * text. Picasso loads the picture in the background and puts it into the view when it arrives.
 */
package com.brilenix.application.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brilenix.application.R;
import com.brilenix.application.others.RoundedImageView;
import com.squareup.picasso.Picasso;

/**
 * The signed-in user's name, email, mobile, organisation and picture as stored at login, and the
 * way to ChangePassword.
 */
public class ProfilePageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#617FDE"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        // The back arrow only finishes; there is no state on this screen to save.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each lookup falls back to "", so a key that was never saved leaves its field blank
        // instead of failing.
        SharedPreferences loginstatus = getSharedPreferences("loginPrefs_status", MODE_PRIVATE);
        ((TextView) findViewById(R.id.txt_name)).setText(loginstatus.getString("name", ""));
        ((TextView) findViewById(R.id.txt_email)).setText(loginstatus.getString("user_email", ""));
        ((TextView) findViewById(R.id.txt_mobile)).setText(loginstatus.getString("user_mobile", ""));
        ((TextView) findViewById(R.id.txt_organization)).setText(loginstatus.getString("organization_name", ""));

        // Skips loading when the stored URL is empty or the literal text "null".
        String profile_url = loginstatus.getString("profile_pic", "");
        if (!profile_url.equalsIgnoreCase("") && !profile_url.equalsIgnoreCase("null")) {
            // The target is a RoundedImageView, so the loaded picture is drawn cut to a circle.
            Picasso.with(ProfilePageActivity.this).load(profile_url).into((RoundedImageView) findViewById(R.id.img_profile));
        }

        findViewById(R.id.txt_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChangePassword goes on top of this screen, so leaving it returns here.
                startActivity(new Intent(ProfilePageActivity.this, ChangePassword.class));
            }
        });
    }
}
