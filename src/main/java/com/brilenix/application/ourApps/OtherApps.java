package com.brilenix.application.ourApps;

import android.support.v7.app.AppCompatActivity;

// SKELETON: written in full by its issue.
public class OtherApps extends AppCompatActivity {
}
