// Stand-in for Firebase Authentication's FacebookAuthProvider (com.google.firebase:firebase-auth
// is not served here): wraps a Facebook access token as a credential.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
