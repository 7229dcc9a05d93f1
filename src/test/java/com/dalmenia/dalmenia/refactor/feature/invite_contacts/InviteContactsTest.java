package com.dalmenia.dalmenia.refactor.feature.invite_contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.invite_contacts.ui.InviteContactsActivity;
import com.dalmenia.dalmenia.refactor.feature.main_display.HomeScreen;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Inviting the phone's contacts, from the users page's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class InviteContactsTest {

    /** The phone's address book: name and email of each contact. */
    public static class AddressBook extends ContentProvider {
        /**
         * Each entry is a name and an email; query gives row i the _ID i + 1.
         */
        static final String[][] CONTACTS = {
                {"Ava Stone", "ava@mail.test"},
                {"Lee Park", "lee@acme.test"},
                {"Pat Lowe", "pat@outside.test"},
                {"Jo Banks", "jo@acme.test"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns carry the Email data kind's names; PHOTO_URI is null, so no contact has
            // a photo.
            MatrixCursor cursor = new MatrixCursor(new String[]{Email._ID, Email.DISPLAY_NAME, Email.PHOTO_URI, Email.ADDRESS});
            for (int i = 0; i < CONTACTS.length; i++) cursor.addRow(new Object[]{i + 1, CONTACTS[i][0], null, CONTACTS[i][1]});
            return cursor;
        }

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

    private StandInServer server;
    private MainActivity home;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Registered before the home opens, so the invite screen's contacts query reaches this
        // provider.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        home = HomeScreen.open();
        HomeScreen.showPage(home, R.id.navigation_contacts);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The menu item is awaited because the toolbar's menu may not be filled yet when the page is
     * first shown. performIdentifierAction then fires it as a tap would, and startNext returns the
     * screen it started.
     */
    private InviteContactsActivity openInvites() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        TestApp.await(() -> toolbar.getMenu().findItem(R.id.action_invite_users) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_invite_users, 0);
        return TestApp.startNext();
    }

    /** Each row as the user reads it: a section title, or "name: status". */
    private static List<String> rows(InviteContactsActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.invite_contact_title_tv);
            rows.add(title != null ? title.getText().toString()
                    : ((TextView) row.findViewById(R.id.contact_name)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.contact_invite_status_tv)).getText());
        }
        return rows;
    }

    /**
     * Matches the exact name among the attached rows; the failure message lists every row read.
     */
    private View row(InviteContactsActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.contact_name);
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not in " + rows(screen));
    }

    @Test
    public void theContactsShowTheirStateWithTheTeamFirst() {
        // Granted before the screen opens, so the screen finds the permission already in place.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        InviteContactsActivity screen = openInvites();

        // Seven rows: the four contacts and three section titles.
        TestApp.await(() -> rows(screen).size() == 7);
        // Team contacts come first under their own title. The others fall under single-letter
        // sections by the first letter of the name, and each contact shows its status.
        assertEquals(Arrays.asList("From Your Team", "Jo Banks: invite", "Lee Park: member",
                "A", "Ava Stone: invite", "P", "Pat Lowe: invited"), rows(screen));
        // All four emails from the address book go to the server in one filter request.
        assertEquals(4, server.last("POST filter_existing_users.json").json().getAsJsonArray("emails").size());
    }

    @Test
    public void searchNarrowsTheListAndInviteSendsTheInvitation() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        InviteContactsActivity screen = openInvites();
        TestApp.await(() -> rows(screen).size() == 7);

        ((EditText) screen.findViewById(R.id.invite_contacts_search)).setText("ava");
        TestApp.await(() -> rows(screen).equals(Arrays.asList("A", "Ava Stone: invite")));

        row(screen, "Ava Stone").findViewById(R.id.buttons_layout).performClick();

        // The row's status changes on screen first. The test then waits for the invite request to
        // reach the server and finds the email among the account's stored invitations.
        TestApp.await(() -> rows(screen).equals(Arrays.asList("A", "Ava Stone: invited")));
        TestApp.await(() -> server.last("POST invite_members.json") != null);
        List<String> invited = new ArrayList<>();
        for (JsonElement i : server.account("acme").getAsJsonArray("invitations")) {
            invited.add(i.getAsJsonObject().get("email").getAsString());
        }
        assertTrue(invited.toString(), invited.contains("ava@mail.test"));
    }

    @Test
    public void withoutAccessToTheContactsTheScreenSaysSoAndCloses() {
        // No permission is granted here, so the screen must request contacts access, which the
        // next line checks.
        InviteContactsActivity screen = openInvites();

        assertEquals(Manifest.permission.READ_CONTACTS,
                Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The test answers the request itself with PERMISSION_DENIED, using the request code the
        // screen asked with, as the system's answer would.
        screen.onRequestPermissionsResult(Shadows.shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(screen.getString(R.string.invite_contacts_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aServerErrorSaysSo() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // JsonObject.add replaces the account's invitations array with a plain string. The screen
        // must then show its load error.
        server.account("acme").add("invitations", new com.google.gson.JsonPrimitive("broken"));

        InviteContactsActivity screen = openInvites();

        View error = screen.findViewById(R.id.error_layout);
        // Requires both visibility and full opacity, so the wait ends only once any change to the
        // error layout's alpha has finished.
        TestApp.await(() -> error.getVisibility() == View.VISIBLE && error.getAlpha() == 1f);
        assertEquals(screen.getString(R.string.feed_loading_error_text),
                ((TextView) screen.findViewById(R.id.error_text)).getText().toString());
    }
}
