package com.dalmenia.dalmenia.refactor.feature.intro_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.InboxFragment;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginActivity;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.ui.TrialEndedBlockScreenActivity;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** The app's start from its launcher: logged out, logged in, and with an ended trial. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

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
    public void withNoUserTheWelcomeScreenOffersLogIn() {
        // With no user logged in, the launcher activity itself must be the welcome screen.
        Activity welcome = TestApp.launch();
        assertTrue(welcome instanceof NewFlowWelcomeActivity);

        welcome.findViewById(R.id.welcome_login_btn).performClick();

        // Tapping the login button must start the native login screen.
        assertTrue(TestApp.startNext() instanceof NativeLoginActivity);
    }

    @Test
    public void aLoggedInUserGoesOnToTheInbox() {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();

        TestApp.launch();
        MainActivity home = TestApp.startNext();

        // The home's first fragment must be the inbox page, and it must be on screen.
        Fragment page = home.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof InboxFragment);
        assertTrue(page.isVisible());
    }

    @Test
    public void aUserWhoseTrialHasEndedSeesTheTrialEndedScreen() {
        // A second account, whose trial has ended.
        TestApp.logIn("brightwave", "nora@brightwave.test", "lantern-9");
        TestApp.refresh();

        TestApp.launch();
        // The first started activity is not checked. Idling the looper for two seconds lets
        // delayed work run, and after that the next started activity must be exactly the block
        // screen's class.
        TestApp.startNext();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(TrialEndedBlockScreenActivity.class, TestApp.startNext().getClass());
    }
}
