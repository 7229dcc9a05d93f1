/*
 * Shared base for login scenes that show a single-sign-on button, which is bound to the
 * google_sign_in view id.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.BaseLoginScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;

public abstract class BaseSsoScene extends BaseLoginScene {

    @BindView(R.id.google_sign_in)
    View ssoSignIn;

    public BaseSsoScene(AppCompatActivity activity, ViewGroup sceneContainer, LoginDataProvider dataProvider,
                        int sceneKey, @Nullable SsoHelper ssoHelper, LoginAnalytics loginAnalytics) {
        super(activity, sceneContainer, dataProvider, sceneKey, ssoHelper, loginAnalytics);
    }

    /**
     * The button is restyled from the helper's slug details only when an SsoHelper exists, but the
     * click listener is attached either way, so a click always calls startSsoSignIn. ssoSignIn
     * must already be bound, or this throws NullPointerException.
     */
    void setSsoButtonBehavior() {
        if (ssoHelper != null) {
            configSsoSignInButton(ssoSignIn, ssoHelper.getSlugDetails());
        }
        ssoSignIn.setOnClickListener((v) -> startSsoSignIn());
    }
}
