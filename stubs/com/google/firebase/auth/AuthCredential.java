// Stand-in for Firebase Authentication's AuthCredential (com.google.firebase:firebase-auth is not
// served here): the proof a provider gave, which FirebaseAuth.signInWithCredential checks.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
