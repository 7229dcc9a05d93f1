/*
 * Tests Google single sign-on at the log-in screen. setUp changes the acme account's login
 * settings on the server before the slug is entered, so the next step shows the sign-in button
 * instead of the email field. signInWithGoogleAs taps the button, takes the activity-for-result
 * request the app started, and answers it with an account whose id token carries the given email.
 * The tests then check the token sign-in call, the message for a foreign domain, and a cancelled
 * request.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import static com.dalmenia.dalmenia.refactor.feature.native_login.PasswordLoginTest.openLogIn;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.tap;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.content.Intent;
import android.util.Base64;

import com.dalmenia.dalmenia.R;
import com.dalmenia.server.StandInServer;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Log-in through the account's single sign-on with Google. Google's own account picker can't run
 * here: the tests hand back what it returns (the signed-in account with its id token) to the
 * request the app started, and everything around it runs through the app's code.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {

    private StandInServer server;
    private NativeLoginActivity login;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // These settings change the server's account data in place and must be set before next_btn
        // asks for the slug's details, or the email step shows instead.
        JsonObject settings = server.account("acme").getAsJsonObject("login");
        settings.addProperty("sso_restrictions", "required");
        settings.addProperty("sso_provider", "gapps");
        // The domain set here is the one the mismatch test expects to see in its error message.
        settings.addProperty("sso_auth_domain", "acme.test");
        login = openLogIn();
        type(login, R.id.edit_text, "acme");
        tap(login, R.id.next_btn);
        Screen.waitFor(login, R.id.google_sign_in);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the SSO button and answers the Google sign-in the app starts as Google would. */
    private void signInWithGoogleAs(String email) {
        assertEquals(login.getString(R.string.login_with_google_btn_text), Screen.text(login, R.id.sso_button_tv));
        tap(login, R.id.google_sign_in);
        // Takes the request the tap started off the shadow's queue; the tap must have started
        // exactly one such request.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The result is handed back under this request's own intent below, so it reaches the same
        // request code the app used.
        assertEquals(9001, request.requestCode);

        // The token's middle part is this payload in URL-safe base64 with no padding or line
        // breaks, the form a JWT uses. Only email and aud are set, with aud taken from the app's
        // server_client_id string.
        String payload = "{\"email\":\"" + email + "\",\"aud\":\"" + login.getString(R.string.server_client_id) + "\"}";
        String idToken = "eyJhbGciOiJSUzI1NiJ9."
                + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                + ".c2lnbmF0dXJl";
        // The account is built directly so the result holds both the email and the id token made
        // above.
        GoogleSignInAccount account = GoogleSignInAccount.create("1077", idToken, email, "Dana Cole", null, null,
                null, 4102444800L, "obfuscated", Collections.emptySet());
        // A success status goes with the account, so the result reads as a completed sign-in
        // rather than a failure.
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void googleSignInOfAUserOfTheAccountLogsIn() {
        signInWithGoogleAs("dana@acme.test");

        PasswordLoginTest.assertHandedOverToHome(login);
        StandInServer.Request signIn = server.last("POST auth/google_token_signin");
        assertEquals("acme", signIn.account);
        // The account slug is sent twice: as the request's account and as account_slug in the
        // body.
        assertEquals("acme", signIn.json().get("account_slug").getAsString());
    }

    @Test
    public void googleSignInWithAnotherDomainAsksForTheAccountsDomain() {
        signInWithGoogleAs("dana@elsewhere.test");

        Screen.waitForText(login, login.getString(R.string.login_wrong_sso_error, "acme.test"));
        // Besides the error, a way to switch account must be shown.
        assertTrue(Screen.texts(login).contains(login.getString(R.string.login_switch_account)));
    }

    @Test
    public void aCancelledGoogleSignInShowsAnError() {
        tap(login, R.id.google_sign_in);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // A cancelled result carries no data intent.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        Screen.waitForText(login, login.getString(R.string.login_general_error));
        // No token sign-in call may be made after a cancel.
        assertNull(server.last("POST auth/google_token_signin"));
    }
}
