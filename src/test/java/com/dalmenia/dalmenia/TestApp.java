package com.dalmenia.dalmenia;

import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginInteractor;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalmenia.dalmenia.refactor.services.StarterService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the tests share: logging in through the app's own log-in code, and waiting for the app. */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Logs in as the app's log-in screen does on success: the interactor's log-in call saves the
     * session cookie and CSRF token for the account.
     */
    public static void logIn(String account, String email, String password) {
        AppComponent app = DalmeNiaApp.getAppComponent();
        NativeLoginVIP.LoginRequest request = new NativeLoginVIP.LoginRequest(email, password, 0, null);
        String cookie = new NativeLoginInteractor(null, app.getRetrofitCreator(), app.getUserRepo(), app.getPusher(),
                app.getPrefs(), new SuperHeaderExtractor()).login(account, request).toBlocking().first();
        if (cookie.isEmpty()) throw new AssertionError("log-in refused");
    }

    /** Starts the app as the home screen does: the manifest's launcher activity. */
    public static Activity launch() {
        Application context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
            // An activity that hands on and finishes in onCreate is never started by Android.
            if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
            T activity = controller.get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the app asked for last; fails if it asked for none. */
    public static <T extends Activity> T startNext() {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity was started");
        return start(next);
    }

    /**
     * The refresh that follows a log-in: starts StarterService as the log-in screen does and runs
     * the intent it was given, then waits until the user's details are stored.
     */
    public static void refresh() {
        Application context = RuntimeEnvironment.getApplication();
        context.startService(new Intent(context, StarterService.class));
        Intent started = Shadows.shadowOf(context).getNextStartedService();
        Robolectric.buildIntentService(StarterService.class, started).create().handleIntent();
        await(() -> DalmeNiaApp.getAppComponent().getUserRepo().getUserDetails().toBlocking().first() != null);
    }

    /**
     * Runs the main looper until the condition holds, failing after thirty seconds. The looper's
     * clock goes on as the wait does, so what the app posts with a delay (frames, transitions) runs.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
