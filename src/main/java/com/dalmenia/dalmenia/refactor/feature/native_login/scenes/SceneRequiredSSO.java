/*
 * Login scene shown when the account must sign in through SSO. It registers with the scene
 * provider as `REQUIRED_SSO` and hands its `SsoHelper` and analytics to `BaseSsoScene`. On show,
 * it builds the SSO-required layout into the shared container, runs the base class's enter
 * transition, then wires the SSO button.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.annotation.NonNull;
import android.support.transition.Scene;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.GoogleSignInScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginMethodScreen;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;
import com.google.android.gms.common.ConnectionResult;

public class SceneRequiredSSO extends BaseSsoScene implements LoginMethodScreen, GoogleSignInScene {
    public SceneRequiredSSO(AppCompatActivity activity, ViewGroup sceneContainer, LoginDataProvider dataProvider, LoginAnalytics loginAnalytics, SsoHelper ssoHelper) {
        super(activity, sceneContainer, dataProvider, LoginSceneProvider.REQUIRED_SSO, ssoHelper, loginAnalytics);
    }

    @Override
    public void showScene(boolean isBackEvent) {
        // `getSceneForLayout` returns a scene whose layout is only inflated on entry.
        // `setSsoButtonBehavior` must therefore come after `enterScene`, once the button exists in
        // the container.
        Scene scene = Scene.getSceneForLayout(this.sceneContainer, R.layout.scene_login_sso_required, this.activity);
        enterScene(scene, isBackEvent);
        setSsoButtonBehavior();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public String getLoginMethodName() {
        // Fixed label identifying this scene's login method.
        return "required";
    }
}
