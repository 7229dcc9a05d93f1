/*
 * Resets shared static state once per test, in Robolectric's hook that runs before the application
 * is set up. Rx's schedulers are restarted before the loopers are reset, so a thread of an earlier
 * test is stopped before the messages it posted are dropped. The EventBus and snackbar singletons
 * are cleared by reflection, so the next access builds new ones.
 */
package com.dalmenia.dalmenia;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;

import rx.schedulers.Schedulers;

/**
 * Gives each test a fresh start before the app starts: Robolectric keeps static state between
 * tests, so work an earlier test left running on Rx's threads is stopped, what it posted to the
 * main looper since is dropped, a new default EventBus keeps screens of earlier tests, never
 * destroyed, from receiving its events, and snackbars queue anew.
 */
public class FreshState implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Schedulers.shutdown();
        Schedulers.start();
        ShadowPausedLooper.resetLoopers();
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            // Nulling the static field makes the next EventBus.getDefault() build a new bus. The
            // field name must match EventBus's own, or the lookup throws and setup fails.
            instance.set(null, null);
            // The support library's one queue of snackbars would wait for the timeout of one an
            // earlier test showed, a message the looper dropped.
            Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
        } catch (ReflectiveOperationException e) {
            // Turns a missing class or field into an unchecked failure, because this hook declares
            // no checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
