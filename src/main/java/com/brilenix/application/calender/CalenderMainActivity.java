package com.brilenix.application.calender;

import android.support.v7.app.AppCompatActivity;

// SKELETON: written in full by its issue.
public class CalenderMainActivity extends AppCompatActivity {
}
