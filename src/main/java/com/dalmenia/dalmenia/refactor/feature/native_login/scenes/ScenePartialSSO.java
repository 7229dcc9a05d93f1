/*
 * Shows the partially required SSO login layout, whose sign-in buttons are wired by the inherited
 * setSsoButtonBehavior, together with a guest sign-in view. A tap on the guest view is reported to
 * analytics and then handed to the registered scenes listener. That listener must be registered
 * before the guest view is tapped. getLoginMethodName gives partial_required as this screen's
 * method name.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.annotation.NonNull;
import android.support.transition.Scene;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.GoogleSignInScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginMethodScreen;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.SceneTransitioner;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginScenesListener;
import com.google.android.gms.common.ConnectionResult;

public class ScenePartialSSO extends BaseSsoScene
        implements LoginMethodScreen, GoogleSignInScene, SceneTransitioner {

    @BindView(R.id.guest_sign_in)
    View guestSignIn;
    /**
     * Set by registerScenesListener; its only use here is forwarding guest sign-in taps.
     */
    private LoginScenesListener guestListener;

    public ScenePartialSSO(AppCompatActivity activity,
                           ViewGroup sceneContainer,
                           LoginDataProvider loginDataProvider,
                           LoginAnalytics loginAnalytics,
                           SsoHelper ssoHelper) {
        super(activity, sceneContainer, loginDataProvider, LoginSceneProvider.PARTIAL_SSO, ssoHelper, loginAnalytics);
    }

    @Override
    public void registerScenesListener(LoginScenesListener loginScenesListener) {
        guestListener = loginScenesListener;
    }

    @Override
    public void showScene(boolean animate) {
        Scene loginSSOPartialScene = Scene
                .getSceneForLayout(sceneContainer, R.layout.scene_login_sso_partial, activity);
        enterScene(loginSSOPartialScene, animate);
        // Called after enterScene has switched to the partial SSO layout.
        setSsoButtonBehavior();

        // Each guest tap is reported as login_as_guest_button before the listener receives
        // onGuestSignInClicked.
        guestSignIn.setOnClickListener(view -> {
            loginAnalytics.reportClick("login_as_guest_button");
            guestListener.onGuestSignInClicked();
        });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public String getLoginMethodName() {
        return "partial_required";
    }
}
