/*
 * Drives the settings page of a home screen opened against a local server, then checks the page's
 * widgets, the account JSON the server stores and the app component's repositories. setUp starts
 * the server, opens the home screen and switches to the settings page, and tearDown stops the
 * server, so each test begins with a fresh page. Small helpers read a view's text, find the push
 * switch, look up the user's device entry and count enable requests, which the tests compare
 * against the server's record of requests.
 */
package com.dalmenia.dalmenia.refactor.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.intro_activity.NewFlowWelcomeActivity;
import com.dalmenia.dalmenia.refactor.feature.main_display.HomeScreen;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginActivity;
import com.dalmenia.dalmenia.refactor.feature.settings.ui.SettingsFragment;
import com.dalmenia.dalmenia.refactor.feature.web_wrappers.WebViewActivity;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


/** The settings page of the home screen: what it shows, the push switch, its rows and signing out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    private StandInServer server;
    private MainActivity home;
    private AppComponent app;
    /**
     * Set by setUp; the helpers read views through this fragment's root view.
     */
    private SettingsFragment page;

    @Before
    public void setUp() {
        server = StandInServer.start();
        home = HomeScreen.open();
        app = DalmeNiaApp.getAppComponent();
        page = HomeScreen.showPage(home, R.id.navigation_settings);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private CompoundButton pushSwitch() {
        return page.getView().findViewById(R.id.push_switch);
    }

    /** Dana's device, as the refresh after log-in registered it. */
    private JsonObject device() {
        // Scans the test account's device array for the entry whose user_id is 1, and throws
        // rather than returning null, so a missing registration fails with a clear message.
        for (JsonElement d : server.account("acme").getAsJsonArray("devices")) {
            if (d.getAsJsonObject().get("user_id").getAsInt() == 1) return d.getAsJsonObject();
        }
        throw new AssertionError("no device registered");
    }

    private long enableRequests() {
        // Counts every enable_device.json request the server has received since it started,
        // whatever its parameters, so a second request sent when the switch snaps back would show
        // up as 2.
        return server.received().stream().filter(r -> r.path.equals("enable_device.json")).count();
    }

    private Intent nextStarted() {
        // The always-true condition still goes through TestApp.await before the shadow is read, so
        // whatever that helper settles after a click happens first.
        TestApp.await(() -> true);
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void thePageShowsTheUserTheAccountAndTheVersion() throws Exception {
        // Only the name is awaited; once it shows, the other fields are asserted directly.
        TestApp.await(() -> text(R.id.settings_avatar_TV).equals("Dana Cole"));
        assertEquals("acme", text(R.id.settings_accountTypeTV));
        // The version row must equal the versionName the package manager reports, not a fixed
        // string.
        assertEquals(home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName, text(R.id.settings_versionTV));
        assertEquals("Settings", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // Push starts enabled, so in the tests below one click turns it off.
        assertTrue(pushSwitch().isChecked());
    }

    @Test
    public void turningPushOffTellsTheServerAndStaysOff() {
        pushSwitch().performClick();

        // Checks each layer in turn: the server's device entry, then the request's enabled
        // parameter as the string false, then the stored setting, then the switch.
        TestApp.await(() -> !device().get("push_enabled").getAsBoolean());
        assertEquals("false", server.last("POST enable_device.json").query.get("enabled"));
        TestApp.await(() -> !app.getSettingsRepo().isPushEnabled());
        assertFalse(pushSwitch().isChecked());
    }

    @Test
    public void theSwitchGoesBackWhenTheServerRefusesOrWhenOffline() {
        // With the device entry removed, the server has nothing to apply the change to; the switch
        // must come back on and the stored setting stay true.
        server.account("acme").getAsJsonArray("devices").remove(device());
        pushSwitch().performClick();
        TestApp.await(() -> pushSwitch().isChecked());
        assertTrue(app.getSettingsRepo().isPushEnabled());
        // Putting the switch back is not a change of the user's: nothing more is sent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, enableRequests());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is made to see no connection; the count staying at
        // 1 shows that the offline click sends nothing, yet the switch still reverts.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        pushSwitch().performClick();
        TestApp.await(() -> pushSwitch().isChecked());
        assertEquals(1, enableRequests());
    }

    @Test
    public void privacyAboutAndTheAvatarOpenTheirPages() {
        // Each click is followed by nextStarted, which pops the next queued intent, so the reads
        // must follow the clicks in the same order.
        page.getView().findViewById(R.id.settings_privacy_layout).performClick();
        Intent privacy = nextStarted();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(home.getString(R.string.web_view_privacy_title), privacy.getStringExtra("EXTRA_TITLE"));

        page.getView().findViewById(R.id.settings_about_us).performClick();
        Intent about = nextStarted();
        assertEquals(home.getString(R.string.web_view_version_info_title), about.getStringExtra("EXTRA_TITLE"));

        page.getView().findViewById(R.id.settings_avatar).performClick();
        Intent user = nextStarted();
        assertEquals(WebViewActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("Dana Cole", user.getStringExtra("EXTRA_TITLE"));
        // The avatar's URL must point at user 1, the same id the device helper looks up; the URL
        // is also passed as the failure message.
        assertTrue(user.getStringExtra("EXTRA_URL"), user.getStringExtra("EXTRA_URL").contains("users/1?"));
    }

    @Test
    public void signingOutEndsTheSessionWipesTheUserAndShowsTheLogIn() {
        page.getView().findViewById(R.id.signOutTV).performClick();

        // Sign-out queues two activities, the log-in screen and then the welcome screen, and they
        // are read in that order.
        assertEquals(NativeLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(NewFlowWelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        TestApp.await(() -> server.last("GET logout") != null);
        // The logout request must carry the device id the settings repository holds; after that,
        // the account's device list must empty and the stored user details must read as null.
        assertEquals(app.getSettingsRepo().getDeviceId(), server.last("GET logout").query.get("device_id"));
        TestApp.await(() -> server.account("acme").getAsJsonArray("devices").size() == 0);
        TestApp.await(() -> app.getUserRepo().getUserDetails().toBlocking().first() == null);
        assertTrue(home.isFinishing());
        // A null latest toast means sign-out showed no message at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Nothing in the app calls this yet; it runs here as the settings code would run it. */
    @Test
    public void registeringTheDeviceGivesTheServerItsPushToken() {
        // Removing the devices array means the device helper can only find the entry that
        // registerUser creates.
        server.account("acme").remove("devices");

        // toBlocking().first() waits for registerUser's single result; the token and device id the
        // server stored must then equal those in the settings repository.
        boolean registered = new SettingsInteractor(home, app).registerUser().toBlocking().first();

        assertTrue(registered);
        assertEquals(app.getSettingsRepo().getGcmToken().toBlocking().first(), device().get("token").getAsString());
        assertEquals(app.getSettingsRepo().getDeviceId(), device().get("device_id").getAsString());
    }
}
