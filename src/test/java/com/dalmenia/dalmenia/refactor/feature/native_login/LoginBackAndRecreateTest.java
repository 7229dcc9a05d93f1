/*
 * Tests back navigation and activity recreation during NativeLoginActivity's steps. Setup launches
 * the app, taps its log-in button and builds the log-in activity from the intent that the tap
 * started. It keeps the controller so a test can recreate the activity, then enters the account
 * name and waits for the next step. One test backs out step by step; the other recreates the
 * activity partway through and finishes a password log-in.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.tap;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Back through the log-in steps, and the screen being recreated in the middle of them. */
@RunWith(RobolectricTestRunner.class)
public class LoginBackAndRecreateTest {

    private StandInServer server;
    /**
     * Kept across the test so that recreate can replace the activity it holds.
     */
    private ActivityController<NativeLoginActivity> controller;

    @Before
    public void setUp() {
        server = StandInServer.start();
        TestApp.launch().findViewById(R.id.welcome_login_btn).performClick();
        // Robolectric only records the intent that the tap started, so the activity is built from
        // that intent here.
        controller = Robolectric.buildActivity(NativeLoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        NativeLoginActivity login = controller.get();
        type(login, R.id.edit_text, "acme");
        tap(login, R.id.next_btn);
        Screen.waitFor(login, R.id.login_btn);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void backGoesToTheAccountStepAndThenLeaves() {
        NativeLoginActivity login = controller.get();
        Screen.frames();
        login.onBackPressed();

        Screen.waitFor(login, R.id.next_btn);
        // Going back keeps the account name typed in during setup.
        assertEquals("acme", Screen.text(login, R.id.edit_text));
        assertFalse(login.isFinishing());

        Screen.frames();
        login.onBackPressed();
        // Back from the first step finishes the screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsItsStepAndLogsIn() {
        NativeLoginActivity login = controller.get();
        type(login, R.id.email_edit_text, "dana@acme.test");
        tap(login, R.id.login_btn);
        tap(login, R.id.password_button);
        Screen.waitFor(login, R.id.login_action_btn);

        Screen.frames();
        // recreate returns a new activity, so login is reassigned and the old instance is not used
        // again.
        login = controller.recreate().get();

        Screen.waitFor(login, R.id.login_action_btn);
        // On this step, the password goes into the field with the id email_edit_text.
        type(login, R.id.email_edit_text, "sunrise-42");
        tap(login, R.id.login_action_btn);
        PasswordLoginTest.assertHandedOverToHome(login);
        // The log-in carries account id 101, the account chosen before recreation.
        assertEquals(101, server.last("POST auth/email_log_in").json().getAsJsonObject("user").get("account_id").getAsInt());
    }
}
