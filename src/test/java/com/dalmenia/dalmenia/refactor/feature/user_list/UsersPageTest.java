/*
 * Exercises the users page of the home screen against a local server: its list, search, sort tabs,
 * refresh, error placeholder, row actions and voice search. setUp only starts the server, and each
 * test calls openPage itself, so it can first register resolvers or instead launch the home screen
 * offline. Helpers read the visible rows of the recycler view by name, fire toolbar menu items,
 * type into the search field, and report the placeholder text only when it is fully shown.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.support.design.widget.TabLayout;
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
import com.dalmenia.dalmenia.refactor.feature.user_list.ui.UserListFragment;
import com.dalmenia.dalmenia.refactor.feature.web_wrappers.WebViewActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The users page of the home screen: the list, its search, refresh and sort tabs, and the rows' actions. */
@RunWith(RobolectricTestRunner.class)
public class UsersPageTest {

    private StandInServer server;
    private MainActivity home;
    private UserListFragment page;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    private void openPage() {
        home = HomeScreen.open();
        page = HomeScreen.showPage(home, R.id.navigation_contacts);
        // openPage returns only once the list has at least one row, so the tests can read names
        // without waiting.
        TestApp.await(() -> list().getChildCount() > 0);
    }

    private static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection for the rest of the test.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView list() {
        return page.getView().findViewById(R.id.recycler_view);
    }

    /** The names of the rows on screen, top to bottom. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Only the children currently laid out are read, so a list longer than the screen would be
        // cut short.
        for (int i = 0; i < list().getChildCount(); i++) {
            names.add(((TextView) list().getChildAt(i).findViewById(R.id.user_name)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            if (((TextView) row.findViewById(R.id.user_name)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name + " not in " + names());
    }

    private void menu(int itemId) {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        // Waits after the menu action, because the next step reads views that the action may
        // create.
        TestApp.await(() -> true);
    }

    private void search(String text) {
        menu(R.id.action_search);
        ((EditText) home.findViewById(R.id.search_view).findViewById(R.id.text)).setText(text);
    }

    private String placeholder() {
        View error = page.getView().findViewById(R.id.error_layout);
        // The layout counts as showing only when it is visible and at full alpha, so a placeholder
        // that is still fading reads as empty and the awaits keep polling.
        return error.getVisibility() == View.VISIBLE && error.getAlpha() == 1f
                ? ((TextView) page.getView().findViewById(R.id.error_text)).getText().toString() : "";
    }

    @Test
    public void thePageListsTheTeamByNameAndSearchFindsThem() {
        openPage();
        // Guests are not listed.
        assertEquals(Arrays.asList("Dana Cole", "Lee Park", "Sam Rivera"), names());

        // The lowercase query sam finds the one matching name, so search ignores case and matches
        // part of a name.
        search("sam");
        TestApp.await(() -> names().equals(Arrays.asList("Sam Rivera")));

        search("nobody");
        // A query with no match shows a placeholder that begins with No results.
        TestApp.await(() -> placeholder().startsWith("No results."));
    }

    @Test
    public void theJoinedTabSortsNewestFirstAndRefreshBringsNewUsers() {
        openPage();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Selecting the second tab reorders the same three users, newest first.
        tabs.getTabAt(1).select();
        TestApp.await(() -> names().equals(Arrays.asList("Sam Rivera", "Lee Park", "Dana Cole")));

        // The newcomer copies the third user's JSON, so it has every field the app reads, then
        // gets a new id, name, email and a later creation time, which puts it first in the
        // newest-first tab.
        JsonObject newcomer = server.account("acme").getAsJsonArray("users").get(2).getAsJsonObject().deepCopy();
        newcomer.addProperty("id", 5);
        newcomer.addProperty("name", "Kim Osei");
        newcomer.addProperty("email", "kim@acme.test");
        newcomer.addProperty("created_at", "2018-02-01T09:00:00Z");
        server.account("acme").getAsJsonArray("users").add(newcomer);
        page.onRefresh();

        TestApp.await(() -> names().contains("Kim Osei"));
        assertEquals("Kim Osei", names().get(0));
        assertEquals("0", server.last("GET users.json").query.get("updated_after"));
    }

    @Test
    public void aRowOpensTheUsersPageAndItsButtonsDialOrText() {
        openPage();
        row("Lee Park").performClick();
        TestApp.await(() -> true);
        Intent profile = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getStringExtra("EXTRA_URL"), profile.getStringExtra("EXTRA_URL").contains("users/2?"));
        assertEquals("Lee Park", profile.getStringExtra("EXTRA_TITLE"));

        // The device has an app that dials and texts.
        ResolveInfo phoneApp = new ResolveInfo();
        // A resolver is registered for the exact dial and sms intents the row buttons are expected
        // to send, built from that row's phone number.
        phoneApp.activityInfo = new ActivityInfo();
        phoneApp.activityInfo.packageName = "phone.test";
        phoneApp.activityInfo.name = "Phone";
        ShadowPackageManager device = Shadows.shadowOf(home.getPackageManager());
        device.addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1 555 0102")), phoneApp);
        device.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "+1 555 0102", null)), phoneApp);
        row("Lee Park").findViewById(R.id.contact_dailer_btn).performClick();
        Intent dial = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 555 0102", dial.getData().toString());

        row("Lee Park").findViewById(R.id.contact_sms_btn).performClick();
        Intent sms = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("+1 555 0102", sms.getData().getSchemeSpecificPart());

        // On the other user's row the dial button is INVISIBLE, not GONE, so the row keeps that
        // button's space.
        assertEquals(View.INVISIBLE, row("Sam Rivera").findViewById(R.id.contact_dailer_btn).getVisibility());
    }

    @Test
    public void theInviteItemOpensTheInviteScreen() {
        openPage();
        menu(R.id.action_invite_users);

        Intent invite = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(InviteContactsActivity.class.getName(), invite.getComponent().getClassName());
    }

    @Test
    public void aRefreshThatFailsSaysSoAndOfflineSaysThereIsNoConnection() {
        openPage();
        // Adding a plain-string teams property to the account must make the next refresh show the
        // generic loading error.
        server.account("acme").add("teams", new com.google.gson.JsonPrimitive("broken"));
        page.onRefresh();
        TestApp.await(() -> placeholder().equals("Something went wrong while loading."));

        // Offline, the same refresh shows the no-connection text instead.
        goOffline();
        page.onRefresh();
        TestApp.await(() -> placeholder().startsWith("No internet connection"));
    }

    @Test
    public void offlineWithNoUsersStoredThePageSaysThereIsNoConnection() {
        // Logs in without opening the home screen, then goes offline before launching it, so the
        // page never loads any users.
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        goOffline();
        TestApp.launch();
        home = TestApp.startNext();

        // openPage is not used here because it waits for rows that never arrive.
        page = HomeScreen.showPage(home, R.id.navigation_contacts);

        TestApp.await(() -> placeholder().startsWith("No internet connection"));
    }

    @Test
    public void aSpokenQuerySearchesTheList() {
        // The recognizer is registered before the page opens; the test then expects the search
        // view to show its voice button.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.test";
        recognizer.activityInfo.name = "Recognizer";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        openPage();
        menu(R.id.action_search);

        View voice = home.findViewById(R.id.search_voice_button);
        assertTrue(voice.isShown());
        voice.performClick();
        Intent asked = Shadows.shadowOf(home).getNextStartedActivity();
        // The result is fed back as if the speech screen had heard lee, and the list must then
        // narrow to that one user.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("lee")));
        Shadows.shadowOf(home).receiveResult(asked, Activity.RESULT_OK, heard);

        TestApp.await(() -> names().equals(Arrays.asList("Lee Park")));
    }
}
