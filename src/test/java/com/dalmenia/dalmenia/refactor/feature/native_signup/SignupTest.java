/*
 * Walks the whole sign-up flow against a fresh StandInServer and provides the step helpers
 * SignupErrorsTest reuses. The helpers build on each other. toCode enters EMAIL and waits for the
 * pin view, and toDetails enters the code the server stored. toTeam fills in name and password,
 * and toWebAddress names the team and picks a size. Each helper ends by waiting for the next
 * screen's first field, so the next helper can type at once. The main test finishes sign-up, runs
 * the refresh service by hand and opens home, showing that the new account works end to end.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup;

import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.tap;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.type;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.feature.inbox.Screens;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_login.Screen;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.enter_pin.EnterPinView;
import com.dalmenia.dalmenia.refactor.services.StarterService;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing up from the welcome screen: email, mailed code, name and password, team, web address. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    /**
     * Every helper and every pendingSignup lookup uses this one address, so the test's sign-up
     * record is found by it.
     */
    static final String EMAIL = "kim@orbit.test";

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
     * Same order as PasswordLoginTest.openLogIn: the click queues the sign-up intent, then
     * startNext starts it.
     */
    static NativeSignupActivity openSignup() {
        TestApp.launch().findViewById(R.id.welcome_signup_btn).performClick();
        return TestApp.startNext();
    }

    /** The pending sign-up of the email as the server keeps it (the code it mailed, ...). */
    static JsonObject pendingSignup(StandInServer server, String email) {
        // Searches the server's signups list for the first exact email match, and throws
        // AssertionError if there is none, so the test fails naming the email.
        for (JsonElement s : server.data().getAsJsonArray("signups")) {
            if (s.getAsJsonObject().get("email").getAsString().equals(email)) return s.getAsJsonObject();
        }
        throw new AssertionError("no sign-up of " + email);
    }

    static void enterCode(NativeSignupActivity signup, String code) {
        // Frames run first so the pin view is in place. Setting the full code is the entry, and no
        // button is tapped.
        Screen.frames();
        ((EnterPinView) signup.findViewById(R.id.enterPinView)).getEditText().setText(code);
    }

    static void toCode(NativeSignupActivity signup) {
        type(signup, R.id.enter_email_edit_text, EMAIL);
        tap(signup, R.id.next_btn);
        waitFor(signup, R.id.enterPinView);
    }

    static void toDetails(StandInServer server, NativeSignupActivity signup) {
        toCode(signup);
        enterCode(signup, pendingSignup(server, EMAIL).get("numeric_token").getAsString());
        waitFor(signup, R.id.name_edit_text);
    }

    static void toTeam(StandInServer server, NativeSignupActivity signup) {
        toDetails(server, signup);
        type(signup, R.id.name_edit_text, "Kim Lee");
        // A password that passes the rule which refuses "short" in SignupErrorsTest.
        type(signup, R.id.password_edit_text, "orbit-2024");
        tap(signup, R.id.next_btn);
        waitFor(signup, R.id.team_name_edit_text);
    }

    static void toWebAddress(StandInServer server, NativeSignupActivity signup) {
        toTeam(server, signup);
        type(signup, R.id.team_name_edit_text, "Orbit Labs");
        ((RadioButton) signup.findViewById(R.id.team_size_2)).performClick();
        tap(signup, R.id.next_btn);
        waitFor(signup, R.id.enter_slug_edit_text);
    }

    @Test
    public void eachStepLeadsToTheNextAndTheNewAccountIsUsable() {
        NativeSignupActivity signup = openSignup();
        // The email step is step 1 and the details step later shows 3, with the code screen in
        // between.
        assertEquals(signup.getString(R.string.signup_step_indication, 1), Screen.text(signup, R.id.step_indication));

        toCode(signup);
        assertEquals(signup.getString(R.string.signup_otp_subtitle, EMAIL), Screen.text(signup, R.id.sub_title));
        // The sign-up request must ask for a numeric code with generate_digits true, which the pin
        // entry expects.
        assertTrue(server.last("POST signup").json().get("generate_digits").getAsBoolean());

        enterCode(signup, pendingSignup(server, EMAIL).get("numeric_token").getAsString());
        waitFor(signup, R.id.name_edit_text);
        assertEquals(signup.getString(R.string.signup_step_indication, 3), Screen.text(signup, R.id.step_indication));

        type(signup, R.id.name_edit_text, "Kim Lee");
        type(signup, R.id.password_edit_text, "orbit-2024");
        tap(signup, R.id.next_btn);
        waitFor(signup, R.id.team_name_edit_text);

        type(signup, R.id.team_name_edit_text, "Orbit Labs");
        ((RadioButton) signup.findViewById(R.id.team_size_2)).performClick();
        tap(signup, R.id.next_btn);
        waitFor(signup, R.id.enter_slug_edit_text);
        // The address is suggested from the team name: lower-cased, with the space turned into a
        // dash, so the name typed above gives orbit-labs.
        assertEquals("orbit-labs", Screen.text(signup, R.id.enter_slug_edit_text));

        tap(signup, R.id.login_btn);
        // The sign-up screen finishing marks the hand-over, and only then are the started intents
        // read.
        TestApp.await(signup::isFinishing);

        JsonObject created = server.last("POST auth/invitation_update").json();
        assertEquals("Orbit Labs", created.getAsJsonObject("account").get("name").getAsString());
        assertEquals("11-50", created.getAsJsonObject("account").get("team_size").getAsString());
        Application app = RuntimeEnvironment.getApplication();
        // Home is read before the service, unlike in log-in; each queue is read on its own.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(StarterService.class.getName(), refresh.getComponent().getClassName());

        // Robolectric does not run started services by itself, so the test builds StarterService
        // from the queued intent and runs handleIntent to load the user details.
        Robolectric.buildIntentService(StarterService.class, refresh).create().handleIntent();
        // toBlocking().first() takes the first value the user details observable gives; the wait
        // repeats until that value is non-null.
        TestApp.await(() -> DalmeNiaApp.getAppComponent().getUserRepo().getUserDetails().toBlocking().first() != null);
        UserData me = DalmeNiaApp.getAppComponent().getUserRepo().getUserDetails().toBlocking().first();
        assertEquals("Kim Lee", me.name);
        assertEquals("Orbit Labs", me.account.name);
        // The details request went out under the new account's slug.
        assertEquals("orbit-labs", server.last("GET current_user_details.json").account);

        // The new account's host, in no list before, is reached: its inbox loads, empty.
        TextView message = Screens.inboxPage(TestApp.start(home)).getView().findViewById(R.id.error_text);
        // The inbox must show its empty message, which proves the new account's host answered.
        TestApp.await(() -> message.isShown() && message.getText().toString().startsWith("You are all caught up!"));
    }
}
