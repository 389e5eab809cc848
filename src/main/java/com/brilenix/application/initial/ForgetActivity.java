package com.brilenix.application.initial;

import android.support.v7.app.AppCompatActivity;

// SKELETON: written in full by its issue.
public class ForgetActivity extends AppCompatActivity {
}
