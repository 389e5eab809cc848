// Stand-in for Firebase Authentication's GoogleAuthProvider (com.google.firebase:firebase-auth is
// not served here): wraps a Google ID token as a credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
