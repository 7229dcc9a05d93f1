/*
 * Static helpers the tests use to drive the app: log-in through the real NativeLoginInteractor,
 * activity start-up through Robolectric controllers, waits that run the main looper against real
 * time, synthetic two-finger pinches, and registering a download provider package. The usual order
 * is logIn, then refresh, then launch, then startNext for each screen the app opens. All of them
 * read the app's component from DalmeNiaApp.getAppComponent, so the application must already be
 * set up.
 */
package com.dalmenia.dalmenia;

import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginInteractor;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
        // toBlocking().first() waits on the calling thread for the first value the log-in emits.
        // An error emitted instead is thrown here, so a failed request fails the test.
        String cookie = new NativeLoginInteractor(null, app.getRetrofitCreator(), app.getUserRepo(), app.getPusher(),
                app.getPrefs(), new SuperHeaderExtractor()).login(account, request).toBlocking().first();
        if (cookie.isEmpty()) throw new AssertionError("log-in refused");
    }

    /** Starts the app as the home screen does: the manifest's launcher activity. */
    public static Activity launch() {
        Application context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage finds the manifest's MAIN/LAUNCHER activity; if none is
        // declared it returns null and start fails on getComponent.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name an explicit component, since the class is loaded by its name;
            // an intent with only an action fails here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
            // An activity that hands on and finishes in onCreate is never started by Android.
            if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
            T activity = controller.get();
            // Runs what the start-up steps posted for now, so the returned activity has done its
            // first round of posted work.
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the app asked for last; fails if it asked for none. */
    public static <T extends Activity> T startNext() {
        // Each call consumes the intent it returns, so two calls in a row follow two different
        // starts.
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
        // Robolectric's startService only records the intent; getNextStartedService hands it back,
        // and handleIntent runs the service's work on this thread.
        context.startService(new Intent(context, StarterService.class));
        Intent started = Shadows.shadowOf(context).getNextStartedService();
        Robolectric.buildIntentService(StarterService.class, started).create().handleIntent();
        // The repository is blocked on inside the condition on every check, so each check waits
        // for its first emission.
        await(() -> DalmeNiaApp.getAppComponent().getUserRepo().getUserDetails().toBlocking().first() != null);
    }

    /**
     * Runs the main looper until the condition holds, failing after thirty seconds. The looper's
     * clock goes on as the wait does, so what the app posts with a delay (frames, transitions) runs.
     */
    public static void await(Callable<Boolean> condition) {
        // Measured in wall-clock time. Each round advances the looper 20 ms of its own clock and
        // sleeps 20 ms, so about 750 rounds fit in the thirty seconds when checks are quick.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            // Assertion failures and runtime exceptions from the condition pass through unchanged;
            // only checked ones, such as InterruptedException from sleep, are wrapped in
            // AssertionError.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Two fingers on the view, moving apart from the one distance to the other. */
    public static void pinch(View view, float fromSpan, float toSpan) {
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        // One downTime for every event, as a single gesture needs; touch reads a fresh eventTime
        // for each event.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(start, MotionEvent.ACTION_DOWN, 1, cx, cy, fromSpan));
        // Shifting 1 into the pointer-index bits of the action marks the second pointer, index 1,
        // as the finger going down.
        view.dispatchTouchEvent(touch(start, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, fromSpan));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps in float arithmetic: from 100 to 300, step 3 gives 100 + 200 * 3 /
            // 10 = 160.
            view.dispatchTouchEvent(touch(start, MotionEvent.ACTION_MOVE, 2, cx, cy, fromSpan + (toSpan - fromSpan) * step / 10));
        }
        // The second finger lifts first, then ACTION_UP with one pointer ends the gesture,
        // matching the order of the downs.
        view.dispatchTouchEvent(touch(start, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, toSpan));
        view.dispatchTouchEvent(touch(start, MotionEvent.ACTION_UP, 1, cx, cy, toSpan));
    }

    private static MotionEvent touch(long start, int action, int pointers, float cx, float cy, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits half the span left of the centre and pointer 1 half the span right,
            // so they are exactly span apart: centre 540 and span 200 give x 440 and 640.
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, pointers, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The device's download manager, which Robolectric's package manager lacks. */
    public static void installDownloader(Context context) {
        // Only a package entry with this name is registered; no provider or activities come with
        // it.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        Shadows.shadowOf(context.getPackageManager()).installPackage(provider);
    }
}
