/*
 * Covers the failure branches of sign-up: wrong and paused codes, resend, the password rule, going
 * back, and errors on the web-address step. Unlike SignupTest.openSignup, setUp builds the sign-up
 * activity through an ActivityController from the intent the welcome screen queued, because one
 * test needs controller.recreate. SignupTest's step helpers walk each test forward to the screen
 * it checks, and codes are read from the server's pending sign-up record for EMAIL.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup;

import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.tap;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.type;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.waitFor;
import static com.dalmenia.dalmenia.refactor.feature.native_signup.SignupTest.EMAIL;
import static com.dalmenia.dalmenia.refactor.feature.native_signup.SignupTest.enterCode;
import static com.dalmenia.dalmenia.refactor.feature.native_signup.SignupTest.pendingSignup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.native_login.Screen;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Sign-up's wrong codes, resend, local rules, a taken web address, back and recreation. */
@RunWith(RobolectricTestRunner.class)
public class SignupErrorsTest {

    private StandInServer server;
    private ActivityController<NativeSignupActivity> controller;
    private NativeSignupActivity signup;

    @Before
    public void setUp() {
        server = StandInServer.start();
        TestApp.launch().findViewById(R.id.welcome_signup_btn).performClick();
        // getNextStartedActivity takes the intent queued by the click. setup drives the activity
        // through its lifecycle up to resumed, so fields can be typed into at once.
        controller = Robolectric.buildActivity(NativeSignupActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        signup = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String wrongCode() {
        // Picks a code that cannot match the mailed one: 111111 if the mailed code is 000000,
        // otherwise 000000.
        return pendingSignup(server, EMAIL).get("numeric_token").getAsString().equals("000000") ? "111111" : "000000";
    }

    @Test
    public void wrongCodesAreRefusedThenPausedAndThePauseOutlivesRecreation() {
        SignupTest.toCode(signup);
        enterCode(signup, wrongCode());
        Screen.waitForText(signup, signup.getString(R.string.login_otp_wrong_code));

        // Two more wrong codes make three in all. The third brings the cooldown instead of another
        // wrong-code message, so the loop does not wait after each entry; clearing first starts
        // each entry from an empty field.
        for (int i = 0; i < 2; i++) {
            enterCode(signup, "");
            enterCode(signup, wrongCode());
        }
        Screen.waitForText(signup, signup.getString(R.string.signup_cooldown));
        assertTrue(Screen.text(signup, R.id.error_text).contains("01:00"));

        // Lets pending work run before recreation, so the cooldown is already in the state that
        // gets saved.
        Screen.frames();
        // recreate destroys and rebuilds the activity as on a configuration change, and the new
        // instance must be used from here on.
        signup = controller.recreate().get();
        waitFor(signup, R.id.enterPinView);
        Screen.waitForText(signup, signup.getString(R.string.signup_cooldown));
        enterCode(signup, pendingSignup(server, EMAIL).get("numeric_token").getAsString());
        Screen.frames();
        // Only the three wrong codes reached is_numeric_token_valid; the mailed code entered after
        // recreation sent no request, which shows the pause survived.
        assertEquals(3, server.received().stream().filter(r -> r.path.equals("auth/is_numeric_token_valid")).count());
    }

    @Test
    public void resendMailsANewCode() {
        SignupTest.toCode(signup);
        // Read before the tap, so there is a value to compare the re-mailed code against.
        String first = pendingSignup(server, EMAIL).get("numeric_token").getAsString();
        tap(signup, R.id.resend_otp_btn);

        Screen.waitForText(signup, signup.getString(R.string.signup_otp_resent));
        // The resend goes to resend_invitation_email and names the sign-up by email.
        assertEquals(EMAIL, server.last("POST resend_invitation_email").json().get("email").getAsString());
        assertNotEquals(first, pendingSignup(server, EMAIL).get("numeric_token").getAsString());
    }

    @Test
    public void aPasswordAgainstTheRulesIsRefused() {
        SignupTest.toDetails(server, signup);
        type(signup, R.id.name_edit_text, "Kim Lee");
        type(signup, R.id.password_edit_text, "short");
        tap(signup, R.id.next_btn);

        // The check is local, so running a few frames is enough and there is no network wait.
        Screen.frames();
        assertEquals("Use at least 8 characters", ((TextInputLayout) signup.findViewById(R.id.password_input_text)).getError());
        // The team step never appeared, so the refusal kept the screen on the details step.
        assertNull(signup.findViewById(R.id.team_name_edit_text));
    }

    @Test
    public void backFromTheTeamStepKeepsTheDetailsStepChecked() {
        SignupTest.toTeam(server, signup);
        Screen.frames();
        signup.onBackPressed();
        waitFor(signup, R.id.name_edit_text);
        // The name typed in toTeam is kept when coming back.
        assertEquals("Kim Lee", Screen.text(signup, R.id.name_edit_text));

        type(signup, R.id.name_edit_text, "");
        // Clearing the name disables next_btn, which shows the step's checks still run after going
        // back.
        assertFalse(signup.findViewById(R.id.next_btn).isEnabled());
    }

    @Test
    public void anInvalidOrTakenWebAddressIsRefused() {
        SignupTest.toWebAddress(server, signup);
        type(signup, R.id.enter_slug_edit_text, "ab");
        tap(signup, R.id.login_btn);
        // Two characters fall below the minimum of three named in the message, so the screen
        // refuses the address itself.
        Screen.waitForText(signup, "Use at least 3 lower-case letters, digits or dashes");

        type(signup, R.id.enter_slug_edit_text, "acme");
        tap(signup, R.id.login_btn);
        // acme is an account the server already has, so that address is reported as taken.
        Screen.waitForText(signup, signup.getString(R.string.signup_slug_taken));
        // Neither refusal sent the request that creates the account.
        assertNull(server.last("POST auth/invitation_update"));
    }

    @Test
    public void aWebAddressTheServerRefusesCreatesNoAccount() {
        SignupTest.toWebAddress(server, signup);
        // It passes the screen's rules, but the server takes no address that ends in a dash.
        type(signup, R.id.enter_slug_edit_text, "orbit-labs-");
        tap(signup, R.id.login_btn);

        Screen.waitForText(signup, signup.getString(R.string.login_general_error));
        // The address reached the server unchanged, as account.slug in the request body.
        assertEquals("orbit-labs-", server.last("POST auth/invitation_update").json().getAsJsonObject("account").get("slug").getAsString());
        // After the server's refusal the screen stays open for another address.
        assertFalse(signup.isFinishing());
    }
}
