/*
 * Handles the settings screen's push toggle and logout. Each action checks connectivity, runs the
 * interactor on the io scheduler and delivers results to the view on the main thread. The push
 * toggle undoes the switch whenever the change is not confirmed. Logout tells the view it
 * succeeded as soon as the request has started.
 */
package com.dalmenia.dalmenia.refactor.feature.settings;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SettingsPresenter extends BasePresenter implements SettingVIP.Presenter {

    public static final String TAG = "SettingsPresenter";

    private SettingsInteractor settingsInteractor;
    private SettingVIP.View view;

    public SettingsPresenter(Context context, SettingVIP.View view) {
        this(view, new SettingsInteractor(context, DalmeNiaApp.getAppComponent()));
    }

    /**
     * Lets tests supply their own interactor instead of one built from the app component.
     */
    @VisibleForTesting protected SettingsPresenter(SettingVIP.View view,
                                                   SettingsInteractor settingsInteractor) {
        this.view = view;
        this.settingsInteractor = settingsInteractor;
    }

    @Nullable @Override public ArrayList<RestoreBaseView> getViews() {
        return asRestoreView(view);
    }

    @Override public void togglePushEnabled(boolean newValue) {
        if (!isConnected()) {
            // When offline, the switch goes back to !newValue at once and no request is made.
            view.revertPushSwitchState(!newValue);
            view.onNoConnection();

        } else {
            Subscription subscribe = settingsInteractor
                    .setPushEnabled(newValue)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<Boolean>(TAG + "_togglePushEnabled") {
                        @Override
                        public void onCompleted() {
                        }

                        @Override public void onError(Throwable e) {
                            reportError(e);
                            // Auth errors are left to handleAuthError; any other error reverts the
                            // switch and shows the generic error.
                            if (!handleAuthError(e)) {
                                view.revertPushSwitchState(!newValue);
                                view.onError();
                            }
                        }

                        @Override
                        public void onNext(Boolean success) {
                            // A server rejection arrives here as false rather than as an error, so
                            // the switch is reverted in this case too.
                            if (!success) {
                                view.revertPushSwitchState(!newValue);
                            }
                        }
                    });
            addSubscription(subscribe);
        }
    }

    @Override public void logout() {
        if (!isConnected()) {
            view.onNoConnection();
        } else {
            settingsInteractor.logout()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<Boolean>(TAG + "_logout") {
                        @Override
                        public void onCompleted() {

                        }

                        @Override public void onError(Throwable e) {
                            reportError(e);
                            // Logout errors are reported and passed to auth handling only; the
                            // view is not told.
                            handleAuthError(e);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            Timber.d("logout success: %s", aBoolean);
                        }
                    });
            // This runs right after subscribing, before any server answer; the subscriber only
            // logs the outcome.
            view.onLogoutSuccess();
        }
    }

}
