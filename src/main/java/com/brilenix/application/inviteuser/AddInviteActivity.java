package com.brilenix.application.inviteuser;

import android.support.v7.app.AppCompatActivity;

// SKELETON: written in full by its issue.
public class AddInviteActivity extends AppCompatActivity {
}
