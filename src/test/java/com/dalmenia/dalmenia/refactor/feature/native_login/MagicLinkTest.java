/*
 * Drives the magic-link branch of log-in against a StandInServer that is started fresh for each
 * test and stopped after it. Tests reach the choice screen through PasswordLoginTest.toLoginChoice
 * and ask for a link. They then read back the token the server stored on the user record rather
 * than any mailed message. openLink builds the VIEW intent the system would deliver and starts the
 * log-in screen from it, so signing in runs without the earlier steps. The expired case passes a
 * made-up token and expects the general error with the screen left open.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import static com.dalmenia.dalmenia.refactor.feature.native_login.PasswordLoginTest.toLoginChoice;
import static com.dalmenia.dalmenia.refactor.feature.native_login.PasswordLoginTest.user;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.net.Uri;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Asking for a magic link by email, and signing in from the link. */
@RunWith(RobolectricTestRunner.class)
public class MagicLinkTest {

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
     * Looks the user up through PasswordLoginTest.user, which throws AssertionError if the user is
     * missing. If no link has been asked for yet, get returns null and getAsString fails with a
     * NullPointerException, so callers wait for the token first.
     */
    private String mailedToken() {
        return user(server, "acme", "dana@acme.test").get("magic_link_token").getAsString();
    }

    /** Opens the link from the email, as the system hands it to the log-in screen. */
    private NativeLoginActivity openLink(String token) {
        // setClass names the activity directly, so the intent skips intent-filter resolution. The
        // token travels as the token query parameter of the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://acme.app.test/magic_link?token=" + token))
                .setClass(RuntimeEnvironment.getApplication(), NativeLoginActivity.class);
        return TestApp.start(link);
    }

    @Test
    public void aLinkIsSentResentAndTheEmailCanBeChanged() {
        NativeLoginActivity login = toLoginChoice("acme", "dana@acme.test");
        tap(login, R.id.magic_link_button);

        Screen.waitFor(login, R.id.resend_magic_link_btn);
        assertEquals("dana@acme.test", Screen.text(login, R.id.sub_text));
        assertEquals("acme", server.last("POST auth/send_magic_link").account);
        String first = mailedToken();

        tap(login, R.id.resend_magic_link_btn);
        // A resend replaces the stored token. Waiting until it differs from the first one shows
        // that a second send reached the server and was handled.
        TestApp.await(() -> !first.equals(mailedToken()));

        tap(login, R.id.change_magic_link_email_btn);
        Screen.waitFor(login, R.id.login_btn);
        assertEquals("dana@acme.test", Screen.text(login, R.id.email_edit_text));
    }

    @Test
    public void theMailedLinkSignsIn() {
        tap(toLoginChoice("acme", "dana@acme.test"), R.id.magic_link_button);
        // The token exists only once the send request has been handled, so the test waits for it
        // before reading it in mailedToken.
        TestApp.await(() -> user(server, "acme", "dana@acme.test").has("magic_link_token"));

        NativeLoginActivity login = openLink(mailedToken());

        PasswordLoginTest.assertHandedOverToHome(login);
        assertEquals("acme", server.last("GET auth/magic_link_login").account);
        // The stored token must be gone after a successful sign-in, so the same link cannot be
        // used twice.
        assertFalse(user(server, "acme", "dana@acme.test").has("magic_link_token"));
    }

    @Test
    public void anExpiredLinkShowsAnError() {
        NativeLoginActivity login = openLink("expired-token");

        Screen.waitForText(login, login.getString(R.string.login_general_error));
        // An error must leave the screen open rather than finishing it. The presence of edit_text,
        // the field the account slug is typed into, shows the screen fell back to its first step.
        assertFalse(login.isFinishing());
        assertNotEquals(null, login.findViewById(R.id.edit_text));
    }
}
