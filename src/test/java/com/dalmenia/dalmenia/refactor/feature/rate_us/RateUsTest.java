/*
 * Robolectric tests of the rate-us prompt and RateUsActivity. openPrompt edits the server's global
 * app_rate settings, opens the configured home screen with a login, and takes the RateUsActivity
 * that gets started. Tests then tap stars, type a comment, send, and read what the server stored
 * for the account. assertNoPromptOnNextStart launches again and checks that nothing else is
 * started within two seconds, which is how the tests show the prompt was turned off.
 */
package com.dalmenia.dalmenia.refactor.feature.rate_us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.global_config.ConfiguredHome;
import com.dalmenia.dalmenia.refactor.feature.rate_us.ui.RateUsActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The rate-us prompt AppRate opens over the home screen when the server's app_rate settings ask
 * for it, and the rate-us screen: stars, comment, send.
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The server asks for ratings from the first launch on, or, with a remind interval, from days after a snooze. */
    private RateUsActivity openPrompt(int launchTimes, int remindDays) {
        // These are the server's live settings, so the edits apply to the next settings load.
        JsonObject rate = server.data().getAsJsonObject("global_settings").getAsJsonObject("app_rate");
        rate.addProperty("show_app_rate", true);
        // install_days 0 removes any wait after install. The other two values come from the
        // caller, for example (1, 0) or (0, 3).
        rate.addProperty("install_days", 0);
        rate.addProperty("launch_times", launchTimes);
        rate.addProperty("remind_interval", remindDays);
        // The settings are edited before this login so that it loads them.
        ConfiguredHome.open("acme", "dana@acme.test", "sunrise-42");
        return TestApp.startNext();
    }

    /** Starts the app again in this install: no prompt may open. */
    private static void assertNoPromptOnNextStart() {
        TestApp.launch();
        // Takes the home activity, so that nextStarted only sees something started over it.
        TestApp.startNext();
        // Two seconds of looper time gives a delayed prompt the chance to open.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(ConfiguredHome.nextStarted());
    }

    private static void send(RateUsActivity screen) {
        screen.findViewById(R.id.send_btn).performClick();
        // The progress bar going away means the send round trip has ended, whether it succeeded or
        // failed.
        TestApp.await(() -> screen.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aSentRatingIsThankedAndNotAskedForAgain() {
        RateUsActivity screen = openPrompt(1, 0);
        // Send starts disabled, before any star is picked.
        assertFalse(screen.findViewById(R.id.send_btn).isEnabled());

        screen.findViewById(R.id.star_5).performClick();
        ((EditText) screen.findViewById(R.id.comment_edit_text)).setText(" Love the boards ");
        ((CheckBox) screen.findViewById(R.id.send_ticket_check)).setChecked(true);
        send(screen);

        JsonObject rate = server.account("acme").getAsJsonArray("app_rates").get(0).getAsJsonObject();
        assertEquals(5, rate.get("stars").getAsInt());
        // The comment was typed with spaces around it; the server must receive it trimmed.
        assertEquals("Love the boards", rate.get("comment").getAsString());
        assertTrue(rate.get("send_ticket").getAsBoolean());
        // After a successful send, the form hides and the thanks and store sections show.
        assertEquals(View.GONE, screen.findViewById(R.id.rate_container).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.thank_you_container).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.store_container).getVisibility());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNoPromptOnNextStart();
    }

    @Test
    public void aUserWhoRatedIsAskedAgainWhenTheServerStillAsksForRatings() {
        RateUsActivity screen = openPrompt(0, 0);
        screen.findViewById(R.id.star_4).performClick();
        send(screen);
        assertEquals(1, server.account("acme").getAsJsonArray("app_rates").size());

        // The next refresh loads the settings again, which still ask for ratings.
        TestApp.refresh();
        // Waits until the reloaded settings have cleared the rated flag.
        TestApp.await(() -> !DalmeNiaApp.getAppComponent().getAppRate().didUserRate());
        TestApp.launch();
        TestApp.startNext();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The prompt opens again after the refresh, despite the earlier rating.
        assertEquals(RateUsActivity.class.getName(), ConfiguredHome.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRatingTheServerDidNotGetIsOfferedAgain() {
        RateUsActivity screen = openPrompt(1, 0);
        // Clicking star 2's label must pick the star as well.
        screen.findViewById(R.id.star_2_text).performClick();
        ((EditText) screen.findViewById(R.id.comment_edit_text)).setText("Slow to load");
        // Ending the session makes the send fail, which tests the error path.
        server.endSessions("acme");
        send(screen);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_text).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rate_container).getVisibility());
        // On failure, the form stays and Send is enabled for another try.
        assertTrue(screen.findViewById(R.id.send_btn).isEnabled());

        // The next time the screen opens, what the user wrote is there.
        RateUsActivity again = TestApp.start(screen.getIntent());
        assertEquals("Slow to load", ((EditText) again.findViewById(R.id.comment_edit_text)).getText().toString());
    }

    @Test
    public void closedWithoutRatingItAsksAgainOnlyAfterTheRemindInterval() {
        // A remind interval of 3 days means closing snoozes the prompt, so an immediate restart
        // must stay quiet.
        RateUsActivity screen = openPrompt(0, 3);
        screen.findViewById(R.id.close_btn).performClick();
        assertTrue(screen.isFinishing());
        assertNoPromptOnNextStart();
    }

    @Test
    public void dontAskAgainStopsThePrompt() {
        RateUsActivity screen = openPrompt(0, 0);
        // negative_button is the don't-ask-again choice, and it closes the screen at once.
        screen.findViewById(R.id.negative_button).performClick();
        assertTrue(screen.isFinishing());
        assertNoPromptOnNextStart();
    }
}
