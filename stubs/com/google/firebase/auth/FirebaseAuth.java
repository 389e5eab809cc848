// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth is not
// served here; a sign-in service is not rebuilt). signInWithCredential answers with a completed
// play-services Task: a Google credential succeeds, and the current user is then the one that the
// Google ID token's payload names (claims name, email, picture); a token it cannot read, or any
// other provider's credential, fails the task. Nothing is checked against Google's servers.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;
    private final List<AuthStateListener> listeners = new ArrayList<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!"google.com".equals(credential.provider)) {
            return Tasks.forException(new Exception("Cannot verify a " + credential.provider + " credential"));
        }
        try {
            String[] parts = credential.token.split("\\.");
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            String picture = claims.optString("picture", "");
            currentUser = new FirebaseUser(claims.optString("name", ""), claims.getString("email"),
                    picture.isEmpty() ? null : Uri.parse(picture));
        } catch (Exception e) {
            return Tasks.forException(new Exception("Unreadable ID token", e));
        }
        notifyListeners();
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }
}
