// Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase:firebase-auth is not
// served here): the signed-in user, as the provider's token names it.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    FirebaseUser(String displayName, String email, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
