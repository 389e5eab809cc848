package com.brilenix.application.contact;

import android.support.v7.app.AppCompatActivity;

// SKELETON: written in full by its issue.
public class ContactDetailsPage extends AppCompatActivity {
}
