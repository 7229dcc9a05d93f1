/*
 * Robolectric tests of the screens that open over the home screen to suggest or force a move to
 * another app, reset an ended trial, or ask for a first desktop login. Each test sets account or
 * settings data on the server, opens the home screen through ConfiguredHome with that account's
 * login, and takes the screen it starts. Blocking screens must ignore back and stay until the main
 * button's server check passes, after which they finish. Tests change server data between taps to
 * flip that check.
 */
package com.dalmenia.dalmenia.refactor.feature.redirect_to_monday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.global_config.ConfiguredHome;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui.ForceMoveToMondayActivity;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui.MoveToDesktopBlockActivity;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui.ResetTrialActivity;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui.SuggestMoveToMondayActivity;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui.TrialEndedBlockScreenActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * The move, trial and desktop screens that open over the home screen (RedirectToMonday.setup from
 * MainActivity), and that the blocking ones keep the user out until their check no longer holds.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockScreensTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * These are the live global settings; editing them before ConfiguredHome.open decides which
     * screen shows.
     */
    private JsonObject settings() {
        return server.data().getAsJsonObject("global_settings");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the main button and waits until the screen is done with the server. */
    private static void tapMainButton(Activity screen) {
        // Callers read error_text or isFinishing only after the request has ended, whether it
        // succeeded or not.
        screen.findViewById(R.id.positive_button).performClick();
        TestApp.await(() -> screen.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void theMoveSuggestionShowsOnceAndCanBeDismissed() {
        // Only the suggestion flag is set; the block flags keep their values from the data.
        settings().getAsJsonObject("monday_preferences").addProperty("should_show_monday_move_dialog", true);
        ConfiguredHome.open("acme", "dana@acme.test", "sunrise-42");
        SuggestMoveToMondayActivity suggestion = TestApp.startNext();
        // The suggestion also asks whether the app is blocked. The idle lets that answer be
        // handled before the title is read.
        TestApp.await(() -> server.last("GET should_block_dalmenia_app") != null);
        ShadowLooper.idleMainLooper();

        assertEquals("Try the new app", text(suggestion, R.id.title));
        // The negative button dismisses the suggestion without moving.
        suggestion.findViewById(R.id.negative_button).performClick();
        assertTrue(suggestion.isFinishing());

        // Marked as shown: the next start goes straight to the home screen.
        TestApp.launch();
        TestApp.startNext();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // null from nextStarted means nothing opened over the home screen.
        assertNull(ConfiguredHome.nextStarted());
    }

    @Test
    public void theSuggestionGivesWayToTheMoveScreenWhenTheServerBlocksTheApp() {
        settings().getAsJsonObject("monday_preferences").addProperty("should_show_monday_move_dialog", true);
        // The account-level block makes the suggestion's block check come back true.
        server.account("acme").addProperty("should_block_dalmenia_app", true);
        ConfiguredHome.open("acme", "dana@acme.test", "sunrise-42");
        SuggestMoveToMondayActivity suggestion = TestApp.startNext();

        // The suggestion finishes itself once blocked, and the forced move screen follows.
        TestApp.await(suggestion::isFinishing);
        assertEquals(ForceMoveToMondayActivity.class, TestApp.startNext().getClass());
    }

    @Test
    public void aBlockedAppShowsTheMoveScreenWhichBackDoesNotLeave() {
        // The settings-level block opens the forced screen directly, with no suggestion first.
        settings().getAsJsonObject("monday_preferences").addProperty("should_block_dalmenia", true);
        ConfiguredHome.open("acme", "dana@acme.test", "sunrise-42");
        ForceMoveToMondayActivity block = TestApp.startNext();

        assertEquals("This app has moved", text(block, R.id.title));
        block.onBackPressed();
        // Back does not finish a blocking screen.
        assertFalse(block.isFinishing());

        // Coming back to it asks the server again; still blocked, it stays.
        ReflectionHelpers.callInstanceMethod(block, "onRestart");
        TestApp.await(() -> server.last("GET should_block_dalmenia_app") != null);
        ShadowLooper.idleMainLooper();
        assertFalse(block.isFinishing());

        // Its one way on is the new app: here not installed, so its store page.
        Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalmenia.workspace"));
        // Registering an activity for the store-page intent gives the button a target to start.
        // The package and class names are used as given.
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store.app";
        storeApp.activityInfo.name = "StoreActivity";
        shadowOf(block.getPackageManager()).addResolveInfoForIntent(storePage, storeApp);
        block.findViewById(R.id.positive_button).performClick();
        // Only the action and the data's ending are checked, not the component.
        Intent store = ConfiguredHome.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=com.dalmenia.workspace"));
    }

    @Test
    public void anEndedTrialTheServerMayResetStartsAgain() {
        // For this account, the server data leads to ResetTrialActivity.
        ConfiguredHome.open("ridgeline", "omar@ridgeline.test", "granite-3");
        ResetTrialActivity reset = TestApp.startNext();
        assertEquals("Restart my trial", text(reset, R.id.positive_button));

        tapMainButton(reset);

        // The server must have recorded a reset_trial POST.
        assertNotNullRequest("POST reset_trial");
        // The reset is stored: the account is no longer expired, and the screen finishes.
        assertFalse(server.account("ridgeline").getAsJsonObject("account").get("expired").getAsBoolean());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void aTrialTheServerWontResetStaysBlocked() {
        ConfiguredHome.open("ridgeline", "omar@ridgeline.test", "granite-3");
        ResetTrialActivity reset = TestApp.startNext();
        // Its one reset was used meanwhile (from another device).
        server.account("ridgeline").addProperty("trial_resets_left", 0);

        // With no resets left, the request fails and the error shows, and back still does not
        // leave.
        tapMainButton(reset);
        assertEquals("The trial could not be restarted.", text(reset, R.id.error_text));
        reset.onBackPressed();
        assertFalse(reset.isFinishing());
    }

    @Test
    public void theTrialEndedScreenGoesOnlyOnceTheTrialIsNoLongerOver() {
        ConfiguredHome.open("brightwave", "nora@brightwave.test", "lantern-9");
        TrialEndedBlockScreenActivity ended = TestApp.startNext();

        // Back first: it must leave the screen in place so the main button can still be tapped.
        ended.onBackPressed();
        tapMainButton(ended);
        assertEquals("The trial of this account is still over.", text(ended, R.id.error_text));
        assertFalse(ended.isFinishing());

        // A plan was chosen on the web meanwhile.
        server.account("brightwave").getAsJsonObject("account").addProperty("expired", false);
        // The same check now passes, so the screen finishes.
        tapMainButton(ended);
        assertTrue(ended.isFinishing());
    }

    @Test
    public void theFirstUserMustLogInOnDesktopFirst() {
        ConfiguredHome.open("northpine", "ines@northpine.test", "birch-77");
        MoveToDesktopBlockActivity desktop = TestApp.startNext();
        // The subtitle must include the account's host name.
        assertTrue(text(desktop, R.id.sub_title), text(desktop, R.id.sub_title).contains("northpine.app.test"));

        desktop.onBackPressed();
        tapMainButton(desktop);
        assertEquals("We don't see a log-in from a computer yet.", text(desktop, R.id.error_text));
        assertFalse(desktop.isFinishing());

        // Marks the account's first user as having logged in from desktop, which the next check
        // reads.
        server.account("northpine").getAsJsonArray("users").get(0).getAsJsonObject().addProperty("logged_in_from_desktop", true);
        tapMainButton(desktop);
        assertTrue(desktop.isFinishing());
    }

    @Test
    public void afterTheDesktopLogInAnEndedTrialStillBlocks() {
        // The account is also expired, so once the desktop check passes the next block is the
        // trial one.
        server.account("northpine").getAsJsonObject("account").addProperty("expired", true);
        ConfiguredHome.open("northpine", "ines@northpine.test", "birch-77");
        MoveToDesktopBlockActivity desktop = TestApp.startNext();

        server.account("northpine").getAsJsonArray("users").get(0).getAsJsonObject().addProperty("logged_in_from_desktop", true);
        tapMainButton(desktop);

        // The home screen starts again, and over it the screen the account needs now.
        assertEquals(MainActivity.class, TestApp.startNext().getClass());
        // Two seconds of looper time let the new home screen start the trial-ended screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TrialEndedBlockScreenActivity.class, TestApp.startNext().getClass());
    }

    /**
     * The request key serves as the failure message, so a failure names the request that never
     * arrived.
     */
    private void assertNotNullRequest(String request) {
        assertTrue(request, server.last(request) != null);
    }
}
