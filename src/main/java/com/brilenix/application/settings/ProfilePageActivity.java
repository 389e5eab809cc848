package com.brilenix.application.settings;

import android.support.v7.app.AppCompatActivity;

// SKELETON: written in full by its issue.
public class ProfilePageActivity extends AppCompatActivity {
}
