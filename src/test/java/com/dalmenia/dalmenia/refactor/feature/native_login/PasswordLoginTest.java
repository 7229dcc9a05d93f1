/*
 * Tests the password branch of log-in and holds the helpers the other log-in tests import:
 * openLogIn, toLoginChoice, user and assertHandedOverToHome. Each test starts a fresh
 * StandInServer and stops it afterwards, and the static helpers take the server as an argument.
 * The main test checks the whole hand-over: the refresh service and home screen are started, the
 * session cookie and CSRF token are stored, and the user repository reports a log-in. The error
 * tests cover an unknown account slug and the pause after repeated wrong passwords.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.tap;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.type;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.services.StarterService;
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log-in with account, email and password from the welcome screen, and its error branches. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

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
     * The click queues the log-in intent, and TestApp.startNext then starts the activity it names,
     * so the click must come first.
     */
    static NativeLoginActivity openLogIn() {
        TestApp.launch().findViewById(R.id.welcome_login_btn).performClick();
        return TestApp.startNext();
    }

    /** Enters the account and the email, as far as the choice between password and magic link. */
    static NativeLoginActivity toLoginChoice(String slug, String email) {
        NativeLoginActivity login = openLogIn();
        // The account slug goes into edit_text on the first screen. The email field appears only
        // after next_btn's request is answered, hence the wait for login_btn.
        type(login, R.id.edit_text, slug);
        tap(login, R.id.next_btn);
        waitFor(login, R.id.login_btn);
        type(login, R.id.email_edit_text, email);
        tap(login, R.id.login_btn);
        // Returns while still on the choice screen. Callers tap password_button or
        // magic_link_button next, and tap itself waits for that button to show.
        return login;
    }

    /** The server's record of a user of the account. */
    static JsonObject user(StandInServer server, String account, String email) {
        // Reads the server's account data on each call, so callers can call it again to see later
        // changes such as a new token. The first user whose email matches exactly is returned; if
        // none matches, an AssertionError naming the email fails the test.
        for (JsonElement u : server.account(account).getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("email").getAsString().equals(email)) return u.getAsJsonObject();
        }
        throw new AssertionError("no user " + email);
    }

    /**
     * Asserts that the log-in screen handed over to the home screen: refresh service started, home
     * screen asked for, log-in finished, user logged in. Returns the home screen's intent.
     */
    static Intent assertHandedOverToHome(NativeLoginActivity login) {
        // Waits for the screen to finish before reading the started intents. Each getNextStarted
        // call takes one queued intent off its list: the service first, then the activity.
        TestApp.await(login::isFinishing);
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(StarterService.class.getName(), service.getComponent().getClassName());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(DalmeNiaApp.getAppComponent().getUserRepo().isUserLoggedIn());
        return home;
    }

    @Test
    public void passwordLogInOpensTheHomeScreenWithTheSessionSaved() {
        NativeLoginActivity login = toLoginChoice("acme", "dana@acme.test");
        tap(login, R.id.password_button);
        type(login, R.id.email_edit_text, "sunrise-42");
        tap(login, R.id.login_action_btn);

        Intent home = assertHandedOverToHome(login);
        // FLAG_ACTIVITY_CLEAR_TASK on the home intent clears the task, so going back from home
        // does not return to log-in.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNotNull(server.last("GET current_user_details.json"));

        StandInServer.Request logIn = server.last("POST auth/email_log_in");
        assertEquals("acme", logIn.account);
        // The log-in request must carry account_id 101 in its user object, the value expected for
        // the acme account on this server.
        assertEquals(101, logIn.json().getAsJsonObject("user").get("account_id").getAsInt());
        assertEquals("acme", DalmeNiaApp.getAppComponent().getUserRepo().getLoggedAccount());
        // The session must be stored as a WebView cookie for the account's base URL, as found
        // through UrlFactory.
        assertTrue(CookieManager.getInstance().getCookie(UrlFactory.getBaseUrlForAccount("acme")).contains("dalmenia_session="));
        // The CSRF token seen in the header of the global_settings request must be stored in prefs
        // under exactly the key X_CSRF-kEY.
        assertEquals(server.last("GET global_settings").header("X-CSRF-Token"),
                DalmeNiaApp.getAppComponent().getPrefs().getString("X_CSRF-kEY", null));
    }

    @Test
    public void anUnknownAccountIsShownAsNotFound() {
        NativeLoginActivity login = openLogIn();
        type(login, R.id.edit_text, "nowhere");
        tap(login, R.id.next_btn);

        waitFor(login, R.id.error_text_view);
        // The slug typed in is sent to get_slug_details as its slug query parameter.
        assertEquals("nowhere", server.last("GET get_slug_details").query.get("slug"));
        assertEquals(login.getString(R.string.login_slug_not_found), Screen.text(login, R.id.error_text_view));
        // edit_text still showing means the screen stayed on the account step after the error.
        assertTrue(login.findViewById(R.id.edit_text).isShown());
    }

    @Test
    public void wrongPasswordsShowAnErrorAndThenAPause() {
        NativeLoginActivity login = toLoginChoice("acme", "dana@acme.test");
        tap(login, R.id.password_button);
        // Each attempt waits for the wrong-credentials message before the next one, so the three
        // attempts run one after another.
        for (int i = 0; i < 3; i++) {
            type(login, R.id.email_edit_text, "moonset-" + i);
            tap(login, R.id.login_action_btn);
            Screen.waitForText(login, login.getString(R.string.login_wrong_credentials_error));
        }

        Screen.waitForText(login, login.getString(R.string.login_too_many_attempts));
        assertTrue(Screen.text(login, R.id.login_error_text).contains("01:00"));
        // During the pause the log-in button is disabled, so no further attempt can be made.
        assertFalse(login.findViewById(R.id.login_action_btn).isEnabled());
        assertNull(server.last("POST auth/email_log_in"));
    }
}
