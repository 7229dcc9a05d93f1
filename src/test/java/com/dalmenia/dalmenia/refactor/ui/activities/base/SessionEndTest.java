/*
 * Tests that a session the server has ended sends the user back to log in. After log-in the server
 * ends the account's sessions, and home gets a 401 and finishes. The test checks the toast and the
 * screens home started. It also checks that a log-out request reached the server, that the user is
 * logged out, and that a new launch stays on the welcome screen.
 */
package com.dalmenia.dalmenia.refactor.ui.activities.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.intro_activity.NewFlowWelcomeActivity;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginActivity;
import com.dalmenia.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A session the server has ended: the app says so and goes back to the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEndedSessionLeadsToTheLogInScreenAndForgetsTheUser() {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        // Ended after the refresh, so the log-in data is stored but the next request to the server
        // fails.
        server.endSessions("acme");

        // The home screen's inbox asks the server for posts and gets 401.
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        // Polls until home is finishing, which the 401 brings about.
        TestApp.await(home::isFinishing);

        assertEquals("You are not authorized to preform this action.\nPlease re-login.", ShadowToast.getTextOfLatestToast());
        List<String> started = new ArrayList<>();
        // Drains every started activity in order; there can be several, because each 401 asks for
        // log-in again.
        for (Intent next; (next = Shadows.shadowOf(home).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        // The log-in screen over the welcome screen; every 401 asks again.
        assertTrue(started.contains(NativeLoginActivity.class.getName()));
        assertTrue(started.contains(NewFlowWelcomeActivity.class.getName()));

        // The next start of the app stays on the welcome screen.
        TestApp.await(() -> server.last("GET logout") != null
                && !DalmeNiaApp.getAppComponent().getUserRepo().isUserLoggedIn());
        // Launched only once the log-out request has reached the server and the repo reports no
        // user, so the start screen sees the cleared state.
        Activity start = TestApp.launch();
        assertTrue(start instanceof NewFlowWelcomeActivity);
        // Only the log-in screens that later 401s asked for; the welcome screen doesn't go home.
        for (Intent next; (next = Shadows.shadowOf(start).getNextStartedActivity()) != null; ) {
            // No intent from the welcome screen may lead to the home screen.
            assertNotEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
