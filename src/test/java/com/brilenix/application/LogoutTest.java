/*
 * Checks logging out from each screen's drawer against the loopback backend. Each round stores a
 * fresh login, builds LoginActivity so the session is filled, builds the screen, and swaps its
 * googleApiClient field for a stub. It then confirms the logout dialog. It expects LoginActivity
 * to start, the session preferences to be emptied and the backend to answer the old token with
 * "401". The second test ends the token on the server first and expects the dashboard to keep its
 * session and show a toast.
 */
package com.brilenix.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brilenix.application.contact.ContactMainActivity;
import com.brilenix.application.initial.LoginActivity;
import com.brilenix.application.initial.UpdataDashboard;
import com.brilenix.application.initial.UpdateDash;
import com.brilenix.application.inviteuser.InviteUserActivity;
import com.brilenix.application.projects.ProjectMainActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.zaag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log out from every drawer that offers it. */
public class LogoutTest extends AppTestSupport {

    /**
     * Google's part, which the host here lacks: a connected Play services client (the screens'
     * own one never connects without Play services), taking the Google sign-out call.
     */
    private static GoogleApiClient connectedGoogleClient(final Context context) {
        // The stub returns the given context and the main looper.
        return new zaag("Play services") {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public Looper getLooper() {
                return Looper.getMainLooper();
            }

            @Override
            public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) {
                // Hands the call back without running it, so no result is ever set on it.
                return call;
            }
        };
    }

    @Test
    public void everyDrawerLogsOutAndEndsTheToken() throws Exception {
        signUp("Ann Admin", "ann@example.com", "secret");
        Class<?>[] screens = {UpdateDash.class, UpdataDashboard.class, ContactMainActivity.class,
                InviteUserActivity.class, ProjectMainActivity.class};
        for (Class<?> screen : screens) {
            // Each round logs in again, since the previous round's logout ended its token and
            // emptied the preferences.
            String token = storeSession(post("login", "email", "ann@example.com", "password", "secret"));
            // The app starts signed in (Autologin fills the session) and the drawer's screen opens.
            Robolectric.buildActivity(LoginActivity.class).setup();
            Activity open = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            idle();
            // Drops starts made while the screen opened, so the start read after logout is the
            // logout's own.
            shadowOf(open).clearNextStartedActivities();
            // getField finds only public fields, so each screen in the list must declare
            // googleApiClient public.
            screen.getField("googleApiClient").set(open, connectedGoogleClient(open));

            open.findViewById(R.id.layout_logout).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();

            Intent next = shadowOf(open).getNextStartedActivity();
            // The screen's simple name is the message, so a failure names its drawer.
            assertEquals(screen.getSimpleName(), LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(screen.getSimpleName(), 0, RuntimeEnvironment.getApplication()
                    .getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE).getAll().size());
            assertEquals(screen.getSimpleName(), "401", post("userList", "tokenId", token).getString("status_code"));
        }
    }

    @Test
    public void dashboardKeepsSessionWhenServerRefusesLogout() throws Exception {
        String token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        // Posting logout straight to the backend ends the token first, so the app's own logout is
        // refused.
        post("logout", "tokenId", token);
        UpdateDash dash = Robolectric.buildActivity(UpdateDash.class).setup().get();
        idle();
        shadowOf(dash).clearNextStartedActivities();
        dash.findViewById(R.id.layout_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Session expired, please login again", latestToast());
        // After a refused logout nothing is started and the stored token is kept.
        assertNull(shadowOf(dash).getNextStartedActivity());
        assertEquals(token, RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE).getString("token", ""));
    }
}
