/*
 * Reads and writes push-registration and user settings in SharedPreferences. Device id, user id
 * and user name are filled from other sources on first read. The push token is fetched lazily in
 * an Observable but is only saved when setGcmToken is called. User id and name fall back to a
 * blocking read of the user repository when not yet stored.
 */
package com.dalmenia.dalmenia.refactor.tools.repo;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.tools.param.ParamProvider;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.util.concurrent.Callable;

import rx.Observable;

public class SettingsRepo {
    private Context context;
    private SharedPreferences mPrefs;
    private static final String GCM_TOKEN = "gcm_token";
    private static final String USER_REGISTERED = "gcm_registered";
    private static final String DEVICE_ID = "device_id";
    private static final String PUSH_ENABLED = "push_enabled";
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private UserRepo userRepo;

    /**
     * Takes preferences and the user repository from the app component. The protected constructor
     * lets tests pass their own.
     */
    public SettingsRepo(Context context) {
        this(context, DalmeNiaApp.getAppComponent().getPrefs(),
                DalmeNiaApp.getAppComponent().getUserRepo());
    }

    @VisibleForTesting
    protected SettingsRepo(Context context, SharedPreferences prefs, UserRepo userRepo) {
        this.context = context;
        this.mPrefs = prefs;
        this.userRepo = userRepo;
    }

    /**
     * The callable runs only on subscription, on the subscriber's thread. InstanceID.getToken
     * blocks, so subscribe off the main thread. A fetched token is returned but not stored, so an
     * empty stored token makes each call fetch again.
     */
    public Observable<String> getGcmToken() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String gcmToken = mPrefs.getString(GCM_TOKEN, "");
                if (TextUtils.isEmpty(gcmToken)) {
                    InstanceID instanceID = InstanceID.getInstance(context);
                    gcmToken = instanceID.getToken(ParamProvider.GCM_SENDER_ID,
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                }
                return gcmToken;
            }
        });
    }

    public void setGcmToken(String gcmToken) {
        mPrefs.edit().putString(GCM_TOKEN, gcmToken).apply();
    }

    public boolean getUserRegistered() {
        return mPrefs.getBoolean(USER_REGISTERED, false);
    }

    public void setUserRegistered(boolean isRegistered) {
        // Marking registration also forces push enabled to true, overriding an earlier
        // setPushEnabled(false).
        mPrefs.edit().putBoolean(USER_REGISTERED, isRegistered).putBoolean(PUSH_ENABLED, true).apply();
    }

    public String getDeviceId() {
        // Computed from the app on first call and stored, so later calls return the same stored
        // value.
        String deviceId = mPrefs.getString(DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DalmeNiaApp.getDeviceID(context);
            setDeviceId(deviceId);
        }
        return deviceId;
    }

    public void setDeviceId(String uniqueDeviceID) {
        mPrefs.edit().putString(DEVICE_ID, uniqueDeviceID).apply();
    }

    public boolean isPushEnabled() {
        // Defaults to true when the key has never been written.
        return mPrefs.getBoolean(PUSH_ENABLED, true);
    }

    public void setPushEnabled(boolean pushEnabled) {
        mPrefs.edit().putBoolean(PUSH_ENABLED, pushEnabled).apply();
    }

    public int getUserId() {
        // -1 means unset. A stored 0 or greater is returned without touching the repository. When
        // the repository emits null, -1 is returned and nothing is stored, so the next call blocks
        // on the repository again. RxJava's first() throws if the stream completes empty.
        int userId = mPrefs.getInt(USER_ID, -1);
        if (userId < 0) {
            UserData userDetails = userRepo.getUserDetails().toBlocking().first();
            if (userDetails != null) {
                userId = userDetails.id;
                setUserId(userId);
            }
        }
        return userId;
    }

    public void setUserId(int userId) {
        mPrefs.edit().putInt(USER_ID, userId).apply();
    }

    public String getUserName() {
        String userName = mPrefs.getString(USER_NAME, "");
        if (TextUtils.isEmpty(userName)) {
            // Blocks the calling thread until the repository emits.
            UserData userDetails = userRepo.getUserDetails().toBlocking().first();
            if (userDetails != null) {
                userName = userDetails.name;
            }
            // Stored even when still empty, e.g. null details store "". Empty reads as unset, so
            // the next call queries the repository again.
            setUserName(userName);
        }
        return userName;
    }

    private void setUserName(String userName) {
        mPrefs.edit().putString(USER_NAME, userName).apply();
    }
}
