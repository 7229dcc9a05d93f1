/*
 * Walks the full log-in flow from the welcome screen against a local server, and checks that the
 * user's details are stored by the time the log-in screen finishes. The tap helper idles the main
 * looper and then waits until a button is shown and enabled before clicking it, so a click never
 * lands on a view that is not yet usable. The server is started before each test and stopped after
 * it.
 */
package com.dalmenia.dalmenia.refactor.feature.user_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The log-in fetches the user's details and stores them before it hands over to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailsAfterLogInTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void tap(Activity activity, int id) {
        // Runs 100 ms of queued main-thread work first, so view changes from the previous step are
        // applied before the check.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TestApp.await(() -> {
            View view = activity.findViewById(id);
            return view != null && view.isShown() && view.isEnabled();
        });
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theLogInStoresTheUsersDetails() {
        // Nothing is stored before the log-in, so the values read at the end can only come from
        // it.
        assertNull(DalmeNiaApp.getAppComponent().getUserRepo().getUserDetails().toBlocking().first());
        TestApp.launch().findViewById(R.id.welcome_login_btn).performClick();
        Activity login = TestApp.startNext();
        type(login, R.id.edit_text, "acme");
        tap(login, R.id.next_btn);
        // The email field only appears after the account step, so it is awaited rather than typed
        // into at once.
        TestApp.await(() -> login.findViewById(R.id.email_edit_text) != null && login.findViewById(R.id.email_edit_text).isShown());
        type(login, R.id.email_edit_text, "dana@acme.test");
        tap(login, R.id.login_btn);
        tap(login, R.id.password_button);
        // The password is typed into the email_edit_text view again, after the password button was
        // tapped.
        type(login, R.id.email_edit_text, "sunrise-42");
        tap(login, R.id.login_action_btn);

        // The refresh service the log-in starts is not run here: what is stored came from the log-in.
        TestApp.await(login::isFinishing);
        // Read once the log-in screen is finishing; the name, id 1 and account name must match
        // what the server holds for this user.
        UserData me = DalmeNiaApp.getAppComponent().getUserRepo().getUserDetails().toBlocking().first();
        assertEquals("Dana Cole", me.name);
        assertEquals(1, me.id);
        assertEquals("Acme Robotics", me.account.name);
    }
}
