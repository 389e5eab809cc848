/*
 * Drives the app under Robolectric from its launcher through the members list and invite form, the
 * phone-contact picker, the team list and team creation, the profile with its password change, and
 * the apps list. Each test first signs users up on the server through inherited helpers. startApp
 * then stores one login's session and keeps its token, so later direct posts act as that user.
 * Screens are reached by clicking views and passing the caller to the shared open helper. Results
 * are read from list rows, section headers, toasts and started intents. PhoneContacts answers
 * address-book queries with a single contact, so the picker has a row to show.
 */
package com.brilenix.application;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.brilenix.application.initial.LoginActivity;
import com.brilenix.application.inviteuser.AddInviteActivity;
import com.brilenix.application.inviteuser.SelectContactActivity;
import com.brilenix.application.library.StringArrayAlphabetIndexer;
import com.brilenix.application.team.CreateTeamActivity;
import com.brilenix.application.team.SelectTeamMembers;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.brilenix.application.ContactsTest.menu;
import static com.brilenix.application.ContactsTest.open;
import static com.brilenix.application.ContactsTest.row;
import static com.brilenix.application.ContactsTest.rowText;
import static com.brilenix.application.ContactsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Members and invites, teams, the profile with its password change, and "our apps", from the app's start. */
public class MembersTeamsProfileTest extends AppTestSupport {

    /**
     * Token of the session that startApp stored. Tests pass it as tokenId when posting to the
     * server directly, so that data belongs to the signed-in user.
     */
    private String token;

    /** Stores the session of the login reply, starts the launcher and returns the dashboard it opens. */
    private Activity startApp(JSONObject login) throws Exception {
        // The session is stored before LoginActivity is built because a stored session makes the
        // launcher go straight to the dashboard, as SignInTest checks. open then builds that
        // dashboard from the launch.
        token = storeSession(login);
        return open(Robolectric.buildActivity(LoginActivity.class).setup().get()).get();
    }

    /**
     * The first account signed up in a test gets admin rights, as anExecutiveMayNotInvite relies
     * on, so this helper always runs the app in the admin's view.
     */
    private Activity startAppAsAdmin() throws Exception {
        return startApp(signUp("Ann Admin", "ann@example.com", "secret"));
    }

    /**
     * Reads user_id from the userInfo object of a login or sign-up reply. getJSONObject and
     * getString throw JSONException if either key is absent.
     */
    private static String userId(JSONObject login) throws Exception {
        return login.getJSONObject("userInfo").getString("user_id");
    }

    /**
     * Sets the text directly, with no key events. The cast throws ClassCastException if the id is
     * not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Collects the section header names of a list whose adapter is a SectionIndexer. For members
     * whose names start with A, B and a lower-case c, the first test expects A, B, C.
     */
    private static String[] sections(ListView list) {
        Object[] sections = ((SectionIndexer) list.getAdapter()).getSections();
        String[] names = new String[sections.length];
        for (int i = 0; i < sections.length; i++) {
            // Each section is cast to StringArrayAlphabetIndexer.AlphaBetSection to read its name.
            // Any other section type throws ClassCastException.
            names[i] = ((StringArrayAlphabetIndexer.AlphaBetSection) sections[i]).getName();
        }
        return names;
    }

    /** The phone's address book, as SelectContactActivity reads it: one contact with one email. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Returning true reports the provider as loaded. It is registered for the contacts
         * authority only in the phone-contact test.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers by URI alone and ignores projection, selection, arguments and sort order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID});
                // The contacts table holds one row, with _ID 7 stored as a string.
                contacts.addRow(new Object[] {"7"});
                return contacts;
            }
            // Every URI other than Contacts.CONTENT_URI lands here, including the email lookup.
            // That lookup therefore gets this one name-and-address row whatever contact id its
            // selection names.
            MatrixCursor emails = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.DATA1});
            emails.addRow(new Object[] {"Eve Phone", "eve@example.com"});
            return emails;
        }

        /**
         * The provider only serves reads: its type is unknown, insert gives no URI, and delete and
         * update touch 0 rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void membersAndPendingInvitesAreListedAtoZAndAnInviteIsSent() throws Exception {
        // The list will hold three entries: the admin, a second signed-up user, and a pending
        // invite posted straight to the server with the admin's token.
        Activity dash = startAppAsAdmin();
        signUp("carl", "carl@example.com", "secret");
        post("inviteSubmit", "tokenId", token, "name", "Bea", "email", "bea@example.com");
        dash.findViewById(R.id.layout_invite).performClick();
        Activity members = open(dash).get();
        ListView list = members.findViewById(R.id.list);
        // A count of 3 is two accounts plus one invite. Row 1 is the invite, whose B name sorts
        // between the A name and the lower-case c name, so the expected order ignores case.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Bea", rowText(list, 1, R.id.listview_item__friendNameTextView));
        // Only the invite row shows its pending label. The signed-up member at index 2 hides it
        // with GONE, not INVISIBLE.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.txt_pending).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.txt_pending).getVisibility());
        assertArrayEquals(new String[] {"A", "B", "C"}, sections(list));

        members.findViewById(R.id.fab).performClick();
        Activity invite = open(members).get();
        // An empty form is refused before any request: the name is checked first, then the email.
        // No idle is needed because these toasts appear at once.
        invite.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter the name !", latestToast());
        type(invite, R.id.edt_name, "Dan");
        invite.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter the email !", latestToast());
        // An address that has already been invited passes the local checks and reaches the server,
        // hence the idle. The refusal shows as a toast and no screen is started.
        type(invite, R.id.edt_email, "bea@example.com");
        invite.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("This email has already been invited", latestToast());
        assertNull(shadowOf(invite).getNextStartedActivity());
        // A new address is accepted. The form then opens the members list again with 4 rows, and
        // the new invite comes last because its d name sorts after c.
        type(invite, R.id.edt_email, "dan@example.com");
        invite.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("Invitation sent to dan@example.com", latestToast());
        list = open(invite).get().findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Dan", rowText(list, 3, R.id.listview_item__friendNameTextView));
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.txt_pending).getVisibility());
    }

    @Test
    public void anExecutiveMayNotInvite() throws Exception {
        // The admin signs up first, but the second account's session is the one stored. The app
        // therefore runs as a user without invite rights.
        signUp("Ann Admin", "ann@example.com", "secret");
        Activity dash = startApp(signUp("Carl Exec", "carl@example.com", "secret"));
        // Here the members list is reached through the contacts screen instead of the dashboard's
        // invite tile.
        dash.findViewById(R.id.layout_contact).performClick();
        Activity contacts = open(dash).get();
        contacts.findViewById(R.id.layout_invite).performClick();
        Activity members = open(contacts).get();
        // The floating button is refused with a toast and starts no activity.
        members.findViewById(R.id.fab).performClick();
        assertEquals("You don't have rights to perform this action", latestToast());
        assertNull(shadowOf(members).getNextStartedActivity());
    }

    @Test
    public void aPhoneContactChosenOnceContactsMayBeReadFillsTheInvite() throws Exception {
        // Registers PhoneContacts under ContactsContract.AUTHORITY so the picker's queries reach
        // it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Activity dash = startAppAsAdmin();
        dash.findViewById(R.id.layout_invite).performClick();
        Activity members = open(dash).get();
        members.findViewById(R.id.fab).performClick();
        Activity invite = open(members).get();
        // READ_CONTACTS is not yet granted, so tapping the contact link asks for it. Robolectric
        // records the request as a started REQUEST_PERMISSIONS intent and keeps the list of
        // permissions asked for.
        invite.findViewById(R.id.txt_contact).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(invite).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS),
                Arrays.asList(shadowOf(invite).getLastRequestedPermission().requestedPermissions));
        // The grant is recorded in the shadow application first so that later permission checks
        // pass. The result callback is then called by hand with request code 1 and
        // PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        invite.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});

        // After the grant the invite form opens SelectContactActivity, whose single row comes from
        // PhoneContacts.
        Activity choose = open(invite).get();
        assertTrue(choose instanceof SelectContactActivity);
        ListView list = choose.findViewById(R.id.list_projects);
        // Choosing the row returns to a new AddInviteActivity. Its name and email are filled from
        // the provider's email row, and sending it succeeds.
        row(list, 0).findViewById(R.id.layout_project).performClick();
        invite = open(choose).get();
        assertTrue(invite instanceof AddInviteActivity);
        assertEquals("Eve Phone", text(invite, R.id.edt_name));
        assertEquals("eve@example.com", text(invite, R.id.edt_email));
        invite.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("Invitation sent to eve@example.com", latestToast());
    }

    @Test
    public void teamsAreListedWithMembersAndANewOneIsMadeFromTheChosenMembers() throws Exception {
        // The admin signs up first but is started only after the executive signs up, so both
        // accounts exist before the app runs.
        JSONObject ann = signUp("Ann Admin", "ann@example.com", "secret");
        String bob = userId(signUp("Bob Exec", "bob@example.com", "secret"));
        Activity dash = startApp(ann);
        // Posts a team directly whose members value is the two user ids joined by a double slash.
        post("teamSubmit", "tokenId", token, "team_name", "Sales", "members", userId(ann) + "//" + bob);
        dash.findViewById(R.id.layout_team).performClick();
        Activity teams = open(dash).get();
        ListView list = teams.findViewById(R.id.list);
        // One team is listed: its name is on text1, and its members' names, joined by a comma and
        // a space, are on text2.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sales", rowText(list, 0, android.R.id.text1));
        assertEquals("Ann Admin, Bob Exec", rowText(list, 0, android.R.id.text2));

        teams.findViewById(R.id.fab).performClick();
        Activity select = open(teams).get();
        assertTrue(select instanceof SelectTeamMembers);
        // The filter menu action moves on from member selection. With nothing ticked it is refused
        // with a toast.
        menu(select).performIdentifierAction(R.id.filter, 0);
        assertEquals("Please select atleast one member !", latestToast());
        // Ticks row 1, which the final assert shows is the executive. The same menu action then
        // opens CreateTeamActivity.
        row((ListView) select.findViewById(R.id.list), 1).findViewById(R.id.layout_list).performClick();
        menu(select).performIdentifierAction(R.id.filter, 0);
        Activity create = open(select).get();
        assertTrue(create instanceof CreateTeamActivity);
        // The create screen checks the team name locally first. With a name it posts and, after
        // idle, returns to the team list with the new team second.
        create.findViewById(R.id.fab).performClick();
        assertEquals("Please enter team name !", latestToast());
        type(create, R.id.edt_name, "Support");
        create.findViewById(R.id.fab).performClick();
        idle();
        assertEquals("Team created successfully", latestToast());
        list = open(create).get().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Support", rowText(list, 1, android.R.id.text1));
        assertEquals("Bob Exec", rowText(list, 1, android.R.id.text2));
    }

    @Test
    public void theProfileShowsTheStoredUserAndItsPasswordIsChangedAfterTheChecks() throws Exception {
        // Signs up through gmailSignup with an organisation and a mobile number, so the profile
        // has every field to show.
        Activity dash = startApp(post("gmailSignup", "name", "Ann Admin", "email", "ann@example.com",
                "password", "secret", "org_name", "Acme Corp", "mobile", "98450 12345", "android_id", ""));
        dash.findViewById(R.id.img_profile).performClick();
        Activity profile = open(dash).get();
        // The profile shows the name, email, mobile and organisation exactly as they were sent at
        // sign-up.
        assertEquals("Ann Admin", text(profile, R.id.txt_name));
        assertEquals("ann@example.com", text(profile, R.id.txt_email));
        assertEquals("98450 12345", text(profile, R.id.txt_mobile));
        assertEquals("Acme Corp", text(profile, R.id.txt_organization));

        profile.findViewById(R.id.txt_change_password).performClick();
        Activity change = open(profile).get();
        // Local checks run in order before any request: old password present, new and confirm
        // equal, then new password present.
        change.findViewById(R.id.txt_change).performClick();
        assertEquals("Please enter old password !", latestToast());
        type(change, R.id.edt_currentpass, "secret");
        type(change, R.id.edt_newpass, "Tiger1");
        type(change, R.id.edt_confirm, "Tiger2");
        change.findViewById(R.id.txt_change).performClick();
        assertEquals("Password doesn't match !", latestToast());
        // Clearing both new fields makes them equal, so the empty-new-password message only
        // appears once the match check has passed.
        type(change, R.id.edt_newpass, "");
        type(change, R.id.edt_confirm, "");
        change.findViewById(R.id.txt_change).performClick();
        assertEquals("Please enter new password !", latestToast());
        type(change, R.id.edt_newpass, "Tiger1");
        // Tiger1 against tiger1 fails the match, so the comparison is expected to be
        // case-sensitive.
        type(change, R.id.edt_confirm, "tiger1");
        change.findViewById(R.id.txt_change).performClick();
        assertEquals("Password doesn't match !", latestToast());
        // With every local check passing, a wrong old password is caught only by the server, hence
        // the idle before reading the toast.
        type(change, R.id.edt_currentpass, "wrong");
        type(change, R.id.edt_newpass, "Tiger1");
        type(change, R.id.edt_confirm, "Tiger1");
        change.findViewById(R.id.txt_change).performClick();
        idle();
        assertEquals("Old password is incorrect", latestToast());
        type(change, R.id.edt_currentpass, "secret");
        change.findViewById(R.id.txt_change).performClick();
        idle();
        assertEquals("Password changed successfully", latestToast());
        // Success leads on to a screen that shows the user's name. A fresh login with the new
        // password returns status 200.
        assertEquals("Ann Admin", text(open(change).get(), R.id.txt_name));
        assertEquals("200", post("login", "email", "ann@example.com", "password", "Tiger1").getString("status_code"));
    }

    @Test
    public void ourAppsOpensTheStorePageOrElseItsWebPage() throws Exception {
        Activity dash = startAppAsAdmin();
        dash.findViewById(R.id.layout_ourapps).performClick();
        Activity apps = open(dash).get();
        ListView list = apps.findViewById(R.id.list);
        // The list holds one entry, which is the app's own package name.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("com.brilenix.application", rowText(list, 0, android.R.id.text1));
        // The first click starts ACTION_VIEW on the Play Store market URI for that package.
        list.performItemClick(row(list, 0), 0, 0);
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brilenix.application", store.getDataString());

        // Next, only a browser is made to resolve the web URL. checkActivities(true) makes
        // starting an unresolved intent throw ActivityNotFoundException, so the market link fails
        // and the click is expected to fall back to this web page.
        String web = "http://play.google.com/store/apps/details?id=com.brilenix.application";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(apps.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(web, shadowOf(apps).getNextStartedActivity().getDataString());
    }
}
