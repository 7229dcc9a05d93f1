/*
 * Starts the app process: onCreate builds the dependency graph from the modules, plants the log
 * tree it provides, then registers the foreground tracker and the download-complete receiver and,
 * for a logged-in user, starts the push service. The application and the component are kept in
 * static fields so code without a Context reaches them through getAppContext and getAppComponent;
 * both are null until onCreate has run. toast and getDeviceID are standalone helpers that need
 * only a Context.
 */
package com.dalmenia.dalmenia;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalmenia.dalmenia.refactor.tools.dagger.ABTestModule;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppModule;
import com.dalmenia.dalmenia.refactor.tools.dagger.DaggerAppComponent;
import com.dalmenia.dalmenia.refactor.tools.dagger.NetworkModule;
import com.dalmenia.dalmenia.refactor.tools.dagger.ParamsModule;
import com.dalmenia.dalmenia.refactor.tools.dagger.RateUsModule;
import com.dalmenia.dalmenia.refactor.tools.dagger.RedirectToMondayModule;
import com.dalmenia.dalmenia.refactor.tools.dagger.RepoModule;
import com.dalmenia.dalmenia.refactor.tools.foreground_manager.ForegroundCallbacks;
import com.dalmenia.dalmenia.refactor.tools.push.PushService;
import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadsBroadcastReceiver;

import java.util.UUID;

import timber.log.Timber;

/**
 * The application: builds the app-wide component and makes it and the application reachable from
 * anywhere through the static getters.
 */
public class DalmeNiaApp extends Application {

    /**
     * Name of the preferences file that holds the fallback id; the key inside it has the same
     * text.
     */
    private static final String DEVICE_PREFS = "device_id";
    private static final String KEY_DEVICE_ID = "device_id";

    private static DalmeNiaApp instance;
    private static AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getAppContext returns this application to anything the rest of onCreate
        // runs.
        instance = this;
        // Published before any getter of the component runs, since the providers themselves
        // call getAppComponent() while the graph is built.
        appComponent = DaggerAppComponent.builder()
                .aBTestModule(new ABTestModule(this))
                .appModule(new AppModule(this))
                .rateUsModule(new RateUsModule(this))
                .repoModule(new RepoModule(this))
                .redirectToMondayModule(new RedirectToMondayModule(this))
                .networkModule(new NetworkModule(this))
                .paramsModule(new ParamsModule(this))
                .build();

        // Planted only after the graph is built, since the tree comes from it; Timber drops log
        // calls made while no tree is planted.
        Timber.plant(appComponent.getTimberTree());
        // Reports a session start whenever the app comes to the foreground.
        registerActivityLifecycleCallbacks(new ForegroundCallbacks(appComponent));
        // Told when a download DownloadService enqueued ends. DownloadService keeps its running
        // downloads in memory only, so a receiver that lives as long as the process hears of all
        // it can match.
        registerReceiver(new DownloadsBroadcastReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // A logged-in user's pushes are listened for from the start; a log-in starts it otherwise
        // (StarterService).
        if (appComponent.getUserRepo().isUserLoggedIn()) {
            startService(new Intent(this, PushService.class));
        }
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Shows a short toast; callers on a background thread get it posted to the main thread.
     */
    public static void toast(final Context context, final String message) {
        // A toast needs a looper thread; on the main thread it is shown at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            // From any other thread the toast is queued on the main looper and shows after the
            // main thread's current work.
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * The device's Android id; where the system has none, an id made once for this install and
     * kept in its preferences.
     */
    public static String getDeviceID(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Covers both a null and an empty Android id.
        if (TextUtils.isEmpty(deviceId)) {
            // The lock and the re-read inside it keep two threads from each making and storing a
            // different id.
            synchronized (DalmeNiaApp.class) {
                SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS, MODE_PRIVATE);
                deviceId = prefs.getString(KEY_DEVICE_ID, null);
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString();
                    // commit writes synchronously, so the id is stored before the lock is released
                    // and later calls read the same value.
                    prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
                }
            }
        }
        return deviceId;
    }
}
