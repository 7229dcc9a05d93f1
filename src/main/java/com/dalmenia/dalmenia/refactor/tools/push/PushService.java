/*
 * A started, unbound service registers a broadcast receiver for the package's push-message action
 * while it runs and unregisters it when destroyed. Static weak references hold the receiver and an
 * optional listener, so screens can attach or detach a listener before or after the service
 * starts. Each received push is dropped unless the user is logged in. Otherwise saved
 * notifications are cleared and the notification count is raised. The payload is parsed into a
 * PushModel only when a listener is attached.
 */
package com.dalmenia.dalmenia.refactor.tools.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.notifications.data.NotificationsRepo;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pushwoosh.BasePushMessageReceiver;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class PushService extends Service {

    /**
     * Static, so registerListener and unRegisterListener can reach the running receiver without a
     * service instance. Both are weak, so a listener that is no longer referenced elsewhere reads
     * as absent.
     */
    private static WeakReference<PushInterface> mListener;
    private static WeakReference<PushReceiver> mReceiver;

    private final NotificationsRepo notificationRepo;
    private final UserRepo userRepo;

    public PushService() {
        AppComponent appComponent = DalmeNiaApp.getAppComponent();

        notificationRepo = appComponent.getNotificationRepo();
        userRepo = appComponent.getUserRepo();
    }

    /**
     * Stores the listener for receivers created later and also pushes it into the current
     * receiver, if one exists.
     */
    public static void registerListener(PushInterface listener) {
        mListener = new WeakReference<>(listener);
        if (mReceiver != null && mReceiver.get() != null) {
            mReceiver.get().registerListener(listener);
        }
    }

    public static void unRegisterListener() {
        mListener = null;
        if (mReceiver != null && mReceiver.get() != null) {
            mReceiver.get().unRegisterListener();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Creates and registers a receiver only if none is alive, so repeated start commands do
        // not register a second one.
        if (mReceiver == null || mReceiver.get() == null) {
            if (mListener != null && mListener.get() != null) {
                mReceiver = new WeakReference<>(new PushReceiver(mListener.get()));
            } else {
                mReceiver = new WeakReference<>(new PushReceiver(null));
            }
            IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
            // Only broadcasters holding the package's C2D_MESSAGE permission can deliver to this
            // receiver. A null handler runs onReceive on the main thread.
            registerReceiver(mReceiver.get(), intentFilter, getPackageName() + ".permission.C2D_MESSAGE", null);
        }

        // START_STICKY asks the system to recreate the service after it is killed, and then this
        // method registers a new receiver.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters before clearing the reference. The listener is dropped too, so a restarted
        // service begins without one until registerListener is called again.
        if (mReceiver != null && mReceiver.get() != null) {
            unregisterReceiver(mReceiver.get());
            mReceiver = null;
        }

        mListener = null;
    }


    /**
     * Inner class so it can use the service's repositories and application context. Its own
     * mListener shadows the service's static one and is set through the constructor or register
     * and unregister calls.
     */
    public class PushReceiver extends BasePushMessageReceiver {

        private PushInterface mListener;

        public PushReceiver(PushInterface mListener) {
            this.mListener = mListener;
        }

        public void registerListener(PushInterface listener) {
            mListener = listener;
        }

        public void unRegisterListener() {
            mListener = null;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            if(!userRepo.isUserLoggedIn()){
                return;
            }
            notificationRepo.clearSavedNotifications();
            // With no listener, onMessageReceive is called directly. It still raises the count but
            // skips parsing. With a listener, the intent goes to the base class's handling.
            if (mListener == null) {
                onMessageReceive(intent);
            } else {
                super.onReceive(context, intent);
            }
        }

        @Override
        protected void onMessageReceive(Intent intent) {
            if(!userRepo.isUserLoggedIn()){
                return;
            }
            // The count is raised before parsing, so it grows even when the JSON is empty or
            // malformed.
            userRepo.increaseAndNotifyNotificationCount(getApplicationContext());
            try {
                Timber.d("got push message!");
                Gson gson = new Gson();
                if (mListener != null) {
                    Bundle extras = intent.getExtras();
                    String json = extras.getString("pw_data_json_string");
                    // Empty or missing JSON is skipped silently. Malformed JSON throws
                    // JsonSyntaxException, which is logged to Crashlytics, and the listener is not
                    // called.
                    if (!TextUtils.isEmpty(json)) {
                        PushModel pushMessage = gson.fromJson(json, PushModel.class);
                        mListener.handlePushIntent(pushMessage);
                    }
                }
            } catch (JsonSyntaxException e) {
                Crashlytics.logException(e);
            }
        }
    }

    public interface PushInterface {
        void handlePushIntent(PushModel pushMessage);
    }


}
