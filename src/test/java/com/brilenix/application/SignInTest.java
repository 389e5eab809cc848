/*
 * Runs each way into the app from LoginActivity under Robolectric: a stored session, email login
 * and its refusals, account creation and its field checks, Google and Facebook sign-in, and the
 * forgotten-password form. Screens are chained by taking the intent one activity started and
 * building the next activity from it. Results are read from the started class, the latest toast or
 * field error, and the loginPrefs_status preferences that hold the session. A direct server login
 * or token call then confirms whether an account or session really exists.
 */
package com.brilenix.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.brilenix.application.initial.ForgetActivity;
import com.brilenix.application.initial.LoginActivity;
import com.brilenix.application.initial.SignupActivity;
import com.brilenix.application.initial.UpdateDash;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and sign-in: auto-login, email login, sign-up, Google, Facebook and forgotten password. */
public class SignInTest extends AppTestSupport {

    /**
     * setup runs create, start and resume, so any redirect the launcher makes at start is already
     * recorded.
     */
    private static LoginActivity openApp() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Taps a LoginActivity button that opens SignupActivity and opens it as the app would. */
    private static SignupActivity openSignup(LoginActivity login, int button) {
        // signin_email and signup_text lead to different forms of SignupActivity. Building it from
        // the recorded intent keeps whatever extras that button set.
        login.findViewById(button).performClick();
        return Robolectric.buildActivity(SignupActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Pops the next started intent and returns its class name, or null when nothing was started.
     * Each call consumes one intent.
     */
    private static String startedClass(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The preferences file the app keeps the session in. These tests read its token, status, name,
     * profile_pic and user_designation keys.
     */
    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE);
    }

    @Test
    public void storedSessionOpensDashboard() throws Exception {
        // A stored session alone makes the launcher start UpdateDash, with no input.
        storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        assertEquals(UpdateDash.class.getName(), startedClass(openApp()));
    }

    @Test
    public void emailLoginStoresSessionAndOpensDashboard() throws Exception {
        signUp("Ann Admin", "ann@example.com", "secret");
        SignupActivity signup = openSignup(openApp(), R.id.signin_email);
        type(signup, R.id.edt_email, "ann@example.com");
        type(signup, R.id.edt_password, "secret");
        signup.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals(UpdateDash.class.getName(), startedClass(signup));
        assertEquals("Login successful", latestToast());
        // The stored token and status are expected to be equal. A userList call returning 200
        // shows the token is live.
        String token = session().getString("token", "");
        assertEquals(token, session().getString("status", ""));
        assertEquals("200", post("userList", "tokenId", token).getString("status_code"));
    }

    @Test
    public void emailLoginRefusals() throws Exception {
        signUp("Ann Admin", "ann@example.com", "secret");
        SignupActivity signup = openSignup(openApp(), R.id.signin_email);
        // Empty fields are refused locally, email before password. Only the wrong password needs
        // idle, for the server's answer.
        signup.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter email id !", latestToast());
        type(signup, R.id.edt_email, "ann@example.com");
        signup.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter password !", latestToast());
        type(signup, R.id.edt_password, "wrong");
        signup.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals("Invalid email or password", latestToast());
        assertNull(startedClass(signup));
        // A refused login leaves no status in the session.
        assertEquals("", session().getString("status", ""));
    }

    @Test
    public void createAccountSignsInAsNewUser() throws Exception {
        // signup_text opens the create-account form, which also asks for a user name.
        SignupActivity signup = openSignup(openApp(), R.id.signup_text);
        type(signup, R.id.edt_user, "Bob Builder");
        type(signup, R.id.edt_email, "bob@example.com");
        type(signup, R.id.edt_password, "pw1");
        signup.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals(UpdateDash.class.getName(), startedClass(signup));
        assertEquals("Bob Builder", session().getString("name", ""));
        // Logging in with the new account's password returns 200, which shows the account exists
        // on the server.
        assertEquals("200", post("login", "email", "bob@example.com", "password", "pw1").getString("status_code"));
    }

    @Test
    public void createAccountChecksFieldsBeforeSending() throws Exception {
        SignupActivity signup = openSignup(openApp(), R.id.signup_text);
        // Presence checks run in order: username, email, password. The email's format is judged
        // only after all three are filled.
        signup.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter the username !", latestToast());
        type(signup, R.id.edt_user, "Bob Builder");
        signup.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter the email !", latestToast());
        type(signup, R.id.edt_email, "bob-at-example");
        signup.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter the password !", latestToast());
        type(signup, R.id.edt_password, "pw1");
        signup.findViewById(R.id.btn_login).performClick();
        idle();
        // The malformed address is flagged as an error on its field, not in a toast. No account is
        // made, so the login returns 401.
        assertEquals("Enter a valid email address", ((EditText) signup.findViewById(R.id.edt_email)).getError().toString());
        assertNull(startedClass(signup));
        assertEquals("401", post("login", "email", "bob-at-example", "password", "pw1").getString("status_code"));
    }

    @Test
    public void googleSignInSignsUpWithTheGoogleAccount() throws Exception {
        LoginActivity login = openApp();
        login.findViewById(R.id.btn_google).performClick();
        // The Google button starts the account picker for a result, using the activity's
        // RequestSignInCode.
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginActivity.RequestSignInCode, picker.requestCode);

        // The Google host's answer: the chosen account, with an ID token naming the user.
        String claims = "{\"name\":\"Gina Green\",\"email\":\"gina@example.com\",\"picture\":\"https://example.com/gina.png\"}";
        // An ID token of three dot-separated parts, with the claims JSON encoded as URL-safe
        // Base64 without padding in the middle part. The name and picture asserted below come from
        // these claims.
        String idToken = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes("UTF-8")) + ".sig";
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("tokenId", idToken)
                .put("email", "gina@example.com").put("expirationTime", "4102444800")
                .put("grantedScopes", new org.json.JSONArray()).put("obfuscatedIdentifier", "gina").toString());
        // receiveResult hands the picker's answer to the activity as if the picker had finished
        // with RESULT_OK. The account travels under the googleSignInAccount extra.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        idle();

        assertEquals(UpdateDash.class.getName(), startedClass(login));
        assertEquals("Gina Green", session().getString("name", ""));
        assertEquals("https://example.com/gina.png", session().getString("profile_pic", ""));
        // Google sign-up on a server with no users gives the Admin designation.
        assertEquals("Admin", session().getString("user_designation", ""));
    }

    @Test
    public void cancelledGooglePickerSendsNothing() throws Exception {
        LoginActivity login = openApp();
        login.findViewById(R.id.btn_google).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        // Clearing the recorded intents first means the later null check cannot be met by the
        // picker intent itself.
        shadowOf(login).clearNextStartedActivities();
        // A cancelled status must start nothing, leave the latest dialog hidden and create no
        // account.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        idle();
        assertNull(startedClass(login));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("401", post("login", "email", "gina@example.com", "password", "x").getString("status_code"));
    }

    @Test
    public void facebookButtonStartsFacebookLogin() throws Exception {
        LoginActivity login = openApp();
        login.findViewById(R.id.btn_fb).performClick();
        // Only checks that Facebook's login activity is started for a result. No login reply is
        // simulated.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), request.intent.getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordMailsNewPassword() throws Exception {
        signUp("Ann Admin", "ann@example.com", "secret");
        SignupActivity signup = openSignup(openApp(), R.id.signin_email);
        // The forget link on the login form starts ForgetActivity, which is built from that
        // intent.
        signup.findViewById(R.id.forget_password).performClick();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class,
                shadowOf(signup).getNextStartedActivity()).setup().get();

        // An empty email is refused locally, while an unknown address reaches the server and is
        // refused there.
        forget.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter email id !", latestToast());
        type(forget, R.id.edt_email, "nobody@example.com");
        forget.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("No account with this email", latestToast());
        type(forget, R.id.edt_email, "ann@example.com");
        forget.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("A new password has been mailed to ann@example.com", latestToast());
        // On success the form finishes itself, and the old password now gets 401.
        assertTrue(forget.isFinishing());
        assertEquals("401", post("login", "email", "ann@example.com", "password", "secret").getString("status_code"));
    }
}
