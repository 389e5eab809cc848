/*
 * Drives the Contacts and Accounts screens end to end against the loopback backend that
 * AppTestSupport starts. Each test signs Ann in through openContacts, seeds data by posting
 * straight to the backend, then makes a screen fetch again by pull-to-refresh, by scrolling or by
 * pausing and resuming it. Screens are reached through open, which builds whatever activity the
 * previous screen last started. Assertions read rows the adapter builds fresh, and the toolbar
 * menu is found by walking the view tree. Sessiondata is shared by every test, so
 * dropAppliedFilters resets it after each one.
 */
package com.brilenix.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenix.application.contact.ContactDetailsPage;
import com.brilenix.application.initial.LoginActivity;
import com.brilenix.application.object.LeadFilterchild;
import com.brilenix.application.sessionManager.Sessiondata;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts, accounts, their filters and the contact details, from the app's start. */
public class ContactsTest extends AppTestSupport {

    /**
     * Set by openContacts and sent by account and contact as the tokenId, so those helpers work
     * only after openContacts has run in the same test.
     */
    private String token;

    /** Sessiondata outlives a test; a filter applied in one must not narrow the lists of the next. */
    @After
    public void dropAppliedFilters() {
        // The applied filter list and its "no" flag are reset together, along with the picked
        // contact name and id that the picker test fills.
        Sessiondata.getInstance().setFilter_apply_session_List(new ArrayList<LeadFilterchild>());
        Sessiondata.getInstance().setFilter_apply_value_List("no");
        Sessiondata.getInstance().setContact_select_name("");
        Sessiondata.getInstance().setContact_select_id("");
    }

    /** Signs Ann in, starts the launcher (which opens the dashboard) and opens Contacts from its drawer. */
    private ActivityController<?> openContacts() throws Exception {
        // The session must be stored before LoginActivity is built, because the launcher reads it
        // on start. Ann is the backend's first account, so she is its Admin.
        token = storeSession(signUp("Ann Admin", "ann@example.com", "secret"));
        // The launcher starts the dashboard; open builds it and idles so the dashboard's first
        // replies have arrived before the drawer is tapped.
        Activity dash = open(Robolectric.buildActivity(LoginActivity.class).setup().get()).get();
        // The tap only records a started activity; the second open builds it.
        dash.findViewById(R.id.layout_contact).performClick();
        return open(dash);
    }

    /** Builds the next activity the given one started and lets its first requests finish. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> open(Activity from) throws Exception {
        // The shadow returns the oldest start still queued and removes it, so each call to open
        // consumes one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is loaded by the name in the intent, and the intent is passed on so the screen
        // gets its extras; setup runs it through create, start and resume.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        // Replies to requests the screen makes while starting are applied here, before the caller
        // looks at it.
        idle();
        return c;
    }

    /**
     * The reply's "url" field is what the tests pass to contact as company_id, so it serves as the
     * account's id. An empty assignTo is what most tests send.
     */
    private String account(String name, String assignTo) throws Exception {
        return post("accountSubmit", "tokenId", token, "company_name", name, "assign_to", assignTo).getString("url");
    }

    private String contact(String name, String companyId) throws Exception {
        return post("contactSubmit", "tokenId", token, "first_name", name, "company_id", companyId,
                "mobile", "555 0100", "email", name.toLowerCase() + "@example.com", "city", "Pune",
                "country", "India").getString("url");
    }

    /** The row the list's adapter makes for the position. */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row each call, so the result follows
        // the adapter's current, possibly filtered, data rather than what the ListView laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The id must name a TextView inside the row, or the cast throws.
     */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The letter shown over the row, or "" when the row starts no section. */
    private static String header(ListView list, int position) {
        // For Adam, Alice, bob and Carl the first test expects "A||B|C": Alice shares Adam's
        // letter, so her header is hidden, and lowercase bob still falls under B.
        TextView header = row(list, position).findViewById(R.id.header_text);
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : "";
    }

    /** The options menu, which these screens show in their own toolbar. */
    static Menu menu(Activity activity) {
        // The search is depth first, so the first Toolbar in the decor view is the one whose menu
        // is returned.
        return toolbar(activity.getWindow().getDecorView()).getMenu();
    }

    private static Toolbar toolbar(View view) {
        // Returns null for a subtree without a Toolbar, and menu then fails on getMenu.
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        // The instanceof test comes first in the condition, so a view that is no ViewGroup is
        // never cast and yields no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Narrows the rows with the list adapter's own filter and waits for the result. */
    private static void filterRows(ListView list, String text) throws InterruptedException {
        // The one-element array lets the lambda set the flag. The filter works on a worker thread
        // and posts its result to the main looper, so each round sleeps and then idles to deliver
        // it. The wait ends after 500 rounds of 10 ms, about 5 s, without failing; the asserts
        // that follow catch a filter that never finished.
        final boolean[] done = {false};
        ((Filterable) list.getAdapter()).getFilter().filter(text, count -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static void search(Activity activity, String text) {
        ((SearchView) menu(activity).findItem(R.id.action_search).getActionView()).setQuery(text, false);
        idle();
    }

    static void pullToRefresh(Activity activity) throws Exception {
        // Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh directly,
        // the same call a pull gesture ends in, with no touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeToRefresh))).onRefresh();
        idle();
    }

    /** Scrolls the list to its last row and lets it stop there. */
    static void scrollToEnd(ListView list) {
        // The adapter itself must be the list's scroll listener, or the cast throws.
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) list.getAdapter();
        int count = list.getAdapter().getCount();
        // Reports the last ten rows visible. With 100 rows that is first 90, 10 visible, 100
        // total, so the last visible row is the last row; the idle state that follows is what lets
        // the adapter ask for the next page.
        scroll.onScroll(list, count - 10, 10, count);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text; partial matches do
     * not count.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void contactsAreListedAtoZSearchedRefreshedAndOpened() throws Exception {
        ActivityController<?> contacts = openContacts();
        // Contacts are added after the screen has loaded, so the list stays empty until
        // pullToRefresh fetches again.
        String acme = account("Acme", "");
        for (String name : new String[] {"bob", "Carl", "Alice", "Adam"}) {
            contact(name, acme);
        }
        pullToRefresh(contacts.get());
        ListView list = contacts.get().findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        String[] names = new String[4];
        String[] headers = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = rowText(list, i, R.id.listview_item__friendNameTextView);
            headers[i] = header(list, i);
        }
        // The order is case insensitive, so lowercase "bob" sorts between Alice and Carl.
        assertEquals("Adam Alice bob Carl", String.join(" ", names));
        assertEquals("A||B|C", String.join("|", headers));
        assertEquals("Acme", rowText(list, 0, R.id.txt_companyname));
        // "A" keeps Adam, Alice and Carl, which each contain an a, and drops bob, so Carl moves to
        // index 2. While the list is filtered the first row shows no header, and clearing the
        // filter brings back all four rows and the "A" header.
        filterRows(list, "A");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Carl", rowText(list, 2, R.id.listview_item__friendNameTextView));
        assertEquals("", header(list, 0));
        filterRows(list, "");
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("A", header(list, 0));

        // Only Alice contains "li". The list is looked up again after the search, not reused from
        // before.
        search(contacts.get(), "li");
        list = contacts.get().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Alice", rowText(list, 0, R.id.listview_item__friendNameTextView));

        // The details page joins city and country as "Pune, India".
        row(list, 0).findViewById(R.id.layout_list).performClick();
        Activity details = open(contacts.get()).get();
        assertTrue(details instanceof ContactDetailsPage);
        assertEquals("Alice", ((TextView) details.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Acme", ((TextView) details.findViewById(R.id.txt_company)).getText().toString());
        assertEquals("555 0100", ((TextView) details.findViewById(R.id.txt_mobile)).getText().toString());
        assertEquals("alice@example.com", ((TextView) details.findViewById(R.id.txt_email)).getText().toString());
        assertEquals("Pune, India", ((TextView) details.findViewById(R.id.txt_address)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextHundredThenTellsTheTotal() throws Exception {
        ActivityController<?> contacts = openContacts();
        // 101 contacts are one more than the first page of 100, so exactly one row should arrive
        // on the first scroll.
        for (int i = 0; i < 101; i++) {
            contact(String.format("Contact %03d", i), "");
        }
        pullToRefresh(contacts.get());
        ListView list = contacts.get().findViewById(R.id.list);
        assertEquals(100, list.getAdapter().getCount());
        scrollToEnd(list);
        list = contacts.get().findViewById(R.id.list);
        assertEquals(101, list.getAdapter().getCount());
        // The second scroll finds nothing more to load, and the screen shows the total in its
        // coordinator layout.
        scrollToEnd(list);
        assertTrue(shows(contacts.get().findViewById(R.id.coordinatellayout), "Total 101 Contacts"));
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the value at the position in the filter group, as shown by the filter screen. */
    private static void tick(Activity filter, int group, int child) {
        ExpandableListView list = filter.findViewById(R.id.simple_expandable_listview);
        list.getExpandableListAdapter().getChildView(group, child, false, null, list)
                .findViewById(R.id.layout_child).performClick();
    }

    @Test
    public void aContactIsCheckedOnBothPagesAndSavedWithAnAccountAddedInAccounts() throws Exception {
        ActivityController<?> contacts = openContacts();
        account("Acme", "");
        // The add dialog checks its fields in steps: empty contact and mobile set errors, and once
        // those are filled a missing account shows a toast.
        contacts.get().findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.img_next).performClick();
        assertEquals("Contact should not be empty", ((EditText) dialog.findViewById(R.id.edt_contact)).getError());
        assertEquals("Mobile should not be empty", ((EditText) dialog.findViewById(R.id.edt_mobile)).getError());
        type(dialog, R.id.edt_contact, "Dora");
        type(dialog, R.id.edt_mobile, "555 0199");
        type(dialog, R.id.edt_email, "dora@example.com");
        dialog.findViewById(R.id.img_next).performClick();
        assertEquals("Please enter the account name !", latestToast());

        // Tapping the company field opens Accounts as a picker.
        dialog.findViewById(R.id.edt_company).performClick();
        ActivityController<?> accounts = open(contacts.get());
        accounts.get().findViewById(R.id.fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.img_submit).performClick();
        assertEquals("Please enter the account name !", latestToast());
        // "acme" differs from the existing "Acme" only in case, yet the backend rejects it, and
        // the dialog stays open for another try.
        type(add, R.id.edt_account, "acme");
        add.findViewById(R.id.img_submit).performClick();
        idle();
        assertEquals("Account name already exists", latestToast());
        assertTrue(add.isShowing());
        type(add, R.id.edt_account, "Initech");
        add.findViewById(R.id.img_submit).performClick();
        idle();
        // Adding Initech finishes Accounts and hands the new name back to Contacts.
        assertTrue(accounts.get().isFinishing());

        // Pausing and resuming Contacts is what carries the picked account into the still open
        // dialog.
        contacts.pause().resume();
        assertEquals("Initech", ((EditText) dialog.findViewById(R.id.edt_company)).getText().toString());
        // Once contact, mobile and account are valid, next reveals the address section; submit
        // then posts the contact and opens its details.
        dialog.findViewById(R.id.img_next).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_address).getVisibility());
        type(dialog, R.id.edt_city, "Pune");
        dialog.findViewById(R.id.img_submit).performClick();
        idle();
        assertEquals("Contact added successfully", latestToast());
        Activity details = open(contacts.get()).get();
        assertEquals("Dora", text(details, R.id.txt_name));
        assertEquals("Initech", text(details, R.id.txt_company));
        assertEquals("Pune, India", text(details, R.id.txt_address));
    }

    @Test
    public void accountsAreRefreshedPagedSearchedAndPicked() throws Exception {
        ActivityController<?> contacts = openContacts();
        contacts.get().findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The arrow beside the company field opens the same Accounts picker as tapping the field.
        dialog.findViewById(R.id.layout_arrow).performClick();
        ActivityController<?> accounts = open(contacts.get());
        // Accounts page like contacts: 100 first, the 101st on scrolling, then the total on the
        // next scroll.
        for (int i = 0; i < 101; i++) {
            account(String.format("Account %03d", i), "");
        }
        pullToRefresh(accounts.get());
        ListView list = accounts.get().findViewById(R.id.list);
        assertEquals(100, list.getAdapter().getCount());
        scrollToEnd(list);
        list = accounts.get().findViewById(R.id.list);
        assertEquals(101, list.getAdapter().getCount());
        scrollToEnd(list);
        assertTrue(shows(accounts.get().findViewById(R.id.coordinatellayout), "Total 101 Accounts"));

        // "100" matches only "Account 100"; "Account 000" to "Account 099" do not contain it.
        search(accounts.get(), "100");
        list = accounts.get().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.layout_list).performClick();
        // Picking a row finishes the picker; the dialog shows the name only after Contacts
        // resumes.
        assertTrue(accounts.get().isFinishing());
        contacts.pause().resume();
        assertEquals("Account 100", ((EditText) dialog.findViewById(R.id.edt_company)).getText().toString());
    }

    @Test
    public void theFilterItemOpensFilterScreensWhoseAppliedChoiceNarrowsTheLists() throws Exception {
        ActivityController<?> contacts = openContacts();
        // Bob signs up second, so he is not the Admin. Acme stays unassigned while Globex is
        // assigned to him, which gives the filter something to tell apart.
        String bob = signUp("Bob Exec", "bob@example.com", "secret").getJSONObject("userInfo").getString("user_id");
        contact("Alice", account("Acme", ""));
        contact("Bert", account("Globex", bob));
        // Pause and resume make the screen request its data again, and idle applies the replies.
        contacts.pause().resume();
        idle();

        assertTrue(menu(contacts.get()).findItem(R.id.filter).isVisible());
        menu(contacts.get()).performIdentifierAction(R.id.filter, 0);
        ActivityController<?> filter = open(contacts.get());
        // Whatever value sits at group 0, child 1 narrows the list to Bert's row alone.
        tick(filter.get(), 0, 1);
        menu(filter.get()).performIdentifierAction(R.id.apply, 0);
        assertTrue(filter.get().isFinishing());
        contacts.pause().resume();
        idle();
        ListView list = contacts.get().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bert", rowText(list, 0, R.id.listview_item__friendNameTextView));

        menu(contacts.get()).performIdentifierAction(R.id.filter, 0);
        filter = open(contacts.get());
        // Clear all shows a toast, and applying the empty choice brings both contacts back.
        menu(filter.get()).performIdentifierAction(R.id.clearall, 0);
        assertEquals("Clear all filter items!", latestToast());
        menu(filter.get()).performIdentifierAction(R.id.apply, 0);
        contacts.pause().resume();
        idle();
        assertEquals(2, ((ListView) contacts.get().findViewById(R.id.list)).getAdapter().getCount());

        // Accounts opened from the add dialog start unfiltered with both accounts; the same filter
        // choice then leaves only Globex.
        contacts.get().findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edt_company).performClick();
        ActivityController<?> accounts = open(contacts.get());
        assertEquals(2, ((ListView) accounts.get().findViewById(R.id.list)).getAdapter().getCount());
        menu(accounts.get()).performIdentifierAction(R.id.filter, 0);
        filter = open(accounts.get());
        tick(filter.get(), 0, 1);
        menu(filter.get()).performIdentifierAction(R.id.apply, 0);
        accounts.pause().resume();
        idle();
        list = accounts.get().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Globex", rowText(list, 0, R.id.listview_item));
    }

    @Test
    public void offlineTheAccountFilterOpensEmpty() throws Exception {
        ActivityController<?> contacts = openContacts();
        contacts.get().findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_arrow).performClick();
        ActivityController<?> accounts = open(contacts.get());
        // A null active network makes the screen's connectivity check see no network before the
        // filter screen is opened.
        shadowOf((ConnectivityManager) accounts.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu(accounts.get()).performIdentifierAction(R.id.filter, 0);
        Activity filter = open(accounts.get()).get();
        assertEquals("No Internet Connection", latestToast());
        ExpandableListView groups = filter.findViewById(R.id.simple_expandable_listview);
        // Offline the filter screen still opens, with a toast and no groups to choose from.
        assertEquals(0, groups.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void thePickerHandsAListedOrANewContactToTheOldDashboard() throws Exception {
        ActivityController<?> contacts = openContacts();
        contact("Alice", account("Acme", ""));
        // The home layout leads to the old dashboard, whose user icon opens Contacts as a picker.
        contacts.get().findViewById(R.id.layout_home).performClick();
        ActivityController<?> dashboard = open(contacts.get());
        dashboard.get().findViewById(R.id.img_user).performClick();
        ActivityController<?> picker = open(dashboard.get());
        // The picker hides the filter item.
        assertFalse(menu(picker.get()).findItem(R.id.filter).isVisible());
        row((ListView) picker.get().findViewById(R.id.list), 0).findViewById(R.id.layout_list).performClick();
        assertTrue(picker.get().isFinishing());
        dashboard.pause().resume();
        // Picking Alice swaps the dashboard's user icon and stores her name and account in
        // Sessiondata.
        assertEquals(R.mipmap.task_contact_yellow, shadowOf(((ImageView) dashboard.get().findViewById(R.id.img_user))
                .getDrawable()).getCreatedFromResId());
        assertEquals("Alice", Sessiondata.getInstance().getContact_select_name());
        assertEquals("Acme", Sessiondata.getInstance().getContact_select_account());

        dashboard.get().findViewById(R.id.img_user).performClick();
        picker = open(dashboard.get());
        // A contact created from the picker is handed back too. Its account is the only one, Acme,
        // and it is saved without a city.
        picker.get().findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edt_contact, "Dora");
        type(dialog, R.id.edt_mobile, "555 0199");
        dialog.findViewById(R.id.edt_company).performClick();
        ActivityController<?> accounts = open(picker.get());
        row((ListView) accounts.get().findViewById(R.id.list), 0).findViewById(R.id.layout_list).performClick();
        picker.pause().resume();
        dialog.findViewById(R.id.img_next).performClick();
        dialog.findViewById(R.id.img_submit).performClick();
        idle();
        assertTrue(picker.get().isFinishing());
        assertEquals("Dora", Sessiondata.getInstance().getContact_select_name());
        assertEquals("Acme", Sessiondata.getInstance().getContact_select_account());
    }
}
