/*
 * Tests the forgot-password step of NativeLoginActivity against a StandInServer. Setup enters the
 * account name, moves on, opens the reset form and waits for its send button. Each test then
 * submits an email and checks the confirmation or error screen along with what the server
 * recorded.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import static com.dalmenia.dalmenia.refactor.feature.native_login.PasswordLoginTest.openLogIn;
import static com.dalmenia.dalmenia.refactor.feature.native_login.PasswordLoginTest.user;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.tap;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalmenia.dalmenia.R;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Asking for a password reset email from the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private StandInServer server;
    /**
     * The same activity instance is shared by setup and the test that follows.
     */
    private NativeLoginActivity login;

    @Before
    public void setUp() {
        server = StandInServer.start();
        login = openLogIn();
        type(login, R.id.edit_text, "acme");
        tap(login, R.id.next_btn);
        tap(login, R.id.forgot_password);
        // Tests begin only once the send button is on screen.
        Screen.waitFor(login, R.id.send_btn);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aResetEmailIsSentAndCanBeResent() {
        type(login, R.id.email_edit_text, "lee@acme.test");
        tap(login, R.id.send_btn);

        Screen.waitFor(login, R.id.resend_email_btn);
        assertEquals("lee@acme.test", Screen.text(login, R.id.email_text_view));
        // The server marks that user as having asked for a reset.
        assertTrue(user(server, "acme", "lee@acme.test").get("password_reset_requested").getAsBoolean());

        tap(login, R.id.resend_email_btn);
        // Resending shows its own confirmation text.
        Screen.waitForText(login, login.getString(R.string.login_forgot_password_resent_confirmation));
        // The resend goes to the account typed in during setup.
        assertEquals("acme", server.last("POST auth/user_forgot_password").account);

        // Changing the address returns to the send form.
        tap(login, R.id.change_address_btn);
        Screen.waitFor(login, R.id.send_btn);
    }

    @Test
    public void anUnknownEmailShowsAnErrorWithRetry() {
        type(login, R.id.email_edit_text, "nobody@acme.test");
        tap(login, R.id.send_btn);

        // An email the account does not know gives the general error.
        Screen.waitForText(login, login.getString(R.string.login_general_error));
        assertTrue(Screen.texts(login).contains(login.getString(R.string.tap_to_retry_text)));
        // The send button stays visible, so the user can try again.
        assertTrue(login.findViewById(R.id.send_btn).isShown());
    }
}
