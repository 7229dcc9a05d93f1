/*
 * Declares the settings contract: the presenter toggles push and logs out, the interactor returns
 * each server outcome as an Observable<Boolean>, and the view shows the results and pages.
 */
package com.dalmenia.dalmenia.refactor.feature.settings;

import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import rx.Observable;

public interface SettingVIP {

    interface Presenter {

        void togglePushEnabled(boolean newValue);

        void logout();
    }

    interface View extends ViewInterface {

        void onLogoutFailed();

        void onLogoutSuccess();

        /**
         * SettingsPresenter passes the opposite of the requested value, so this argument is the
         * state the switch goes back to.
         */
        void revertPushSwitchState(boolean newValue);

        void showPrivacyPolicy();

        void showAboutPage();

        /**
         * Shows the user's page, titled with the name given.
         */
        void showUserDetails(String userName, int userId);
    }

    interface Interactor {

        Observable<Boolean> setPushEnabled(boolean newValue);

        Observable<Boolean> logout();

        Observable<Boolean> registerUser();
    }


}
