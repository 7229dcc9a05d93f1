/*
 * Opens the app's home screen in the state the global-settings tests need: logged in, with the
 * refresh after log-in having stored the A/B-test preference, and with delayed screens given time
 * to start. It also reads which activity the app asked Robolectric to start next, so tests can
 * check where the app navigates.
 */
package com.dalmenia.dalmenia.refactor.feature.global_config;

import android.content.Intent;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * What the tests of the global settings and of the screens they open share: the home screen
 * opened once the refresh after log-in has stored the global settings.
 */
public final class ConfiguredHome {

    /**
     * No instances: the class only holds static helpers.
     */
    private ConfiguredHome() {
    }

    /**
     * Logs in, waits until the refresh has stored the server's global settings, starts the app and
     * lets the screens that open over the home screen after their delay start.
     */
    public static MainActivity open(String account, String email, String password) {
        TestApp.logIn(account, email, password);
        TestApp.refresh();
        // The A/B-tests preference key serves as the sign that the refresh has stored the global
        // settings, so the app is launched only after the key is present.
        TestApp.await(() -> DalmeNiaApp.getAppComponent().getPrefs().contains(GlobalConf.Companion.getPREF_AB_TESTS()));
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        // Advances the main looper's clock two seconds, so work posted with a delay runs before
        // the caller looks at the screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return home;
    }

    /** The activity the app asked for last, without starting it; null if none. */
    public static Intent nextStarted() {
        // Robolectric queues the intents the app starts and this removes the head of that queue,
        // so a second call returns the following intent, or null.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
