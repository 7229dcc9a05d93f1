/*
 * Runs the settings operations against the mobile server and keeps the local settings store in
 * step with their results. Each operation emits whether the server response was successful. A
 * request error resubscribes the chain through an exponential backoff operator, while an
 * unsuccessful response is not an error and just emits false. Registration fetches and saves a
 * push token before registering the device, and logout clears cookies, user data, the badge and
 * the local Realm database.
 */
package com.dalmenia.dalmenia.refactor.feature.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.ExponentialBackoffOperator;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.param.ParamProvider;
import com.dalmenia.dalmenia.refactor.tools.repo.SettingsRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.google.android.gms.iid.InstanceID;

import io.realm.Realm;

import java.io.IOException;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Observable;

import timber.log.Timber;

public class SettingsInteractor extends BaseInteractor implements SettingVIP.Interactor {

    private final Context context;
    private final AnalyticsHelper analytics;
    private final MobileServerApi mMobileApi;
    private final SettingsRepo mSettingRepo;
    private final UserRepo userRepo;
    private final SharedPreferences prefs;
    private ParamProvider mParamProvider;

    public SettingsInteractor(Context context, AppComponent appComponent) {
        super(appComponent);
        this.context = context;
        analytics = appComponent.getAnalytics();
        mParamProvider = appComponent.getParamProvider();
        mMobileApi = appComponent.getMobileServerApi();
        mSettingRepo = appComponent.getSettingsRepo();
        userRepo = appComponent.getUserRepo();
        prefs = appComponent.getPrefs();
    }

    @Override public Observable<Boolean> registerUser() {
        final ParamProvider.RegistrationParams regParams = mParamProvider.registrationParams;

        // The token fetch is inside the retried chain, so each retry of a failed registration call
        // requests a token again.
        return registerToGcm("YOUR_GCM_SENDER_ID", mSettingRepo)
                .flatMap(gcmToken -> mMobileApi.registerUser(
                        "",
                        "android",
                        "prod",
                        regParams.timezoneOffset,
                        regParams.deviceId,
                        gcmToken))
                .retryWhen(ExponentialBackoffOperator.get())
                .doOnNext(response -> {
                    // Only a successful response marks the user registered; a rejected one leaves
                    // the flag unchanged.
                    if (response.isSuccessful()) {
                        mSettingRepo.setUserRegistered(true);
                    }
                })
                .map(response -> response.isSuccessful());
    }

    @Override public Observable<Boolean> setPushEnabled(boolean newValue) {
        return mSettingRepo.getGcmToken()
                .flatMap(gcmToken -> mMobileApi.setPushEnabled(gcmToken, newValue))
                .retryWhen(ExponentialBackoffOperator.get())
                .doOnNext(response -> {
                    if (response.isSuccessful()) {
                        // Local push state changes only after the server accepts the change, so a
                        // failed request leaves it as it was.
                        mSettingRepo.setPushEnabled(newValue);

                        if (newValue) {
                            // Reads the stored token again with a blocking call on the subscribing
                            // thread. A read error is reported and becomes an empty string, which
                            // is then stored and recorded.
                            String token = mSettingRepo
                                    .getGcmToken()
                                    .onErrorReturn(throwable -> {
                                        reportError(throwable);
                                        return "";
                                    })
                                    .toBlocking()
                                    .first();
                            mSettingRepo.setGcmToken(token);
                            // Keeps the token last sent to the server in shared preferences under
                            // LAST_REPORTED_GCM_TOKEN.
                            prefs.edit().putString("LAST_REPORTED_GCM_TOKEN", token).apply();

                        } else {
                            mSettingRepo.setGcmToken("");
                        }
                    }
                }).map(response -> response.isSuccessful());
    }


    @Override public Observable<Boolean> logout() {
        // Cookies are cleared as soon as logout() is called, not on subscription, so retries do
        // not repeat this step. API 21 and later use the asynchronous call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(value -> {
                // just so we don't get error on lint
            });
        } else //noinspection deprecation
        {
            CookieManager.getInstance().removeAllCookie();
        }

        return mMobileApi.logout(mSettingRepo.getDeviceId())
                .map(response -> response.isSuccessful())
                .map(aBoolean -> {
                    userRepo.clearData();
                    //clear badge
                    try {
                        ShortcutBadger.applyCount(context, 0);
                    } catch (Exception e) {
                        Crashlytics.log("Badging error - " + e.getMessage());
                    }
                    //clear local database
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.deleteAll();
                    realm.commitTransaction();
                    return aBoolean;
                })
                .retryWhen(ExponentialBackoffOperator.get());
    }

    private Observable<String> registerToGcm(final String senderId, final SettingsRepo repo) {
        // fromCallable delays the token request until subscription and turns the rethrown
        // IOException into an error that the caller's retry can catch.
        return Observable.fromCallable(() -> {
            try {
                String regId = InstanceID.getInstance(context).getToken(senderId, "GCM", null);
                // An empty token is reported as a failure and is not stored, but it is still
                // returned and used for registration.
                if (!TextUtils.isEmpty(regId)) {
                    analytics.reportPushTokenReceived();
                    repo.setGcmToken(regId);
                } else {
                    analytics.reportPushNotificationRegistrationFailed();
                }
                return regId;
            } catch (IOException e) {
                analytics.reportPushNotificationRegistrationFailed();
                Timber.e(e, "error registering to push events!");
                throw e;
            }
        });
    }
}
