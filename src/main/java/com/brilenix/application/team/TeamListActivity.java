package com.brilenix.application.team;

import android.support.v7.app.AppCompatActivity;

// SKELETON: written in full by its issue.
public class TeamListActivity extends AppCompatActivity {
}
