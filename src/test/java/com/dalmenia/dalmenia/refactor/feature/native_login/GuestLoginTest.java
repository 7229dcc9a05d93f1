/*
 * Tests guest log-in through NativeLoginActivity on an account whose login settings require single
 * sign-on in part. Setup changes those settings on the StandInServer, then takes the guest sign-in
 * path to the email and password form. A guest's address logs in, while a member's address is
 * refused before any request is sent.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import static com.dalmenia.dalmenia.refactor.feature.native_login.PasswordLoginTest.openLogIn;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.tap;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalmenia.dalmenia.R;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest log-in with email and password on an account whose members must use single sign-on. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    private StandInServer server;
    private NativeLoginActivity login;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // These settings are stored before the account step below, so that step sees them.
        server.account("acme").getAsJsonObject("login").addProperty("sso_restrictions", "partial_required");
        server.account("acme").getAsJsonObject("login").addProperty("sso_provider", "gapps");
        login = openLogIn();
        type(login, R.id.edit_text, "acme");
        tap(login, R.id.next_btn);
        tap(login, R.id.guest_sign_in);
        Screen.waitFor(login, R.id.loginBtn);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aGuestLogsInWithEmailAndPassword() {
        type(login, R.id.email, "alex@partner.test");
        type(login, R.id.password, "canyon-5");
        tap(login, R.id.loginBtn);

        // Log-in ends with the hand-over to the home screen.
        PasswordLoginTest.assertHandedOverToHome(login);
        // The log-in request carries the guest's email.
        assertEquals("alex@partner.test", server.last("POST auth/email_log_in").json().getAsJsonObject("user").get("email").getAsString());
    }

    @Test
    public void aMemberIsToldToUseSingleSignOn() {
        type(login, R.id.email, "dana@acme.test");
        type(login, R.id.password, "sunrise-42");
        tap(login, R.id.loginBtn);

        Screen.waitForText(login, login.getString(R.string.login_sso_required_error));
        // The member is refused inside the app, and no email log-in request reaches the server.
        assertNull(server.last("POST auth/email_log_in"));
    }
}
