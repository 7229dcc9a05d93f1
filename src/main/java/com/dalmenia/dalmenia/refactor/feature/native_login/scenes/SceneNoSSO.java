/*
 * Email entry screen for accounts without single sign-on. It inflates its layout, passes email
 * validity from trackIsValidEmail to toggleButtonState for the login button, and calls
 * setEmailField on the field. Pressing Done on the keyboard triggers the login handler. That
 * handler reports the click with method name "none", hides the keyboard, stores the field's text
 * in the data provider and asks the scenes listener for the magic-link or password scene. The
 * forgot password button also goes through the listener, which must be registered before either
 * tap.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.Scene;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.BindView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginMethodScreen;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.SceneTransitioner;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.BaseLoginScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginScenesListener;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;
import com.google.android.gms.common.ConnectionResult;

public class SceneNoSSO extends BaseLoginScene implements SceneTransitioner, LoginMethodScreen {
    @BindView(R.id.email_edit_text)
    EditText emailEditText;
    @BindView(R.id.forgot_password)
    View forgotPasswordBtn;
    @BindView(R.id.login_btn)
    View loginBtn;
    private LoginScenesListener scenesListener;

    public SceneNoSSO(AppCompatActivity activity,
                      ViewGroup sceneContainer,
                      LoginDataProvider dataProvider,
                      LoginAnalytics loginAnalytics,
                      @Nullable SsoHelper ssoHelper) {
        super(activity, sceneContainer, dataProvider, LoginSceneProvider.NO_SSO, ssoHelper, loginAnalytics);
    }

    @Override
    public void showScene(boolean addToBackStack) {
        final Scene optionalScene = Scene.getSceneForLayout(sceneContainer, R.layout.scene_login_no_sso, activity);
        enterScene(optionalScene, addToBackStack);
        trackIsValidEmail(emailEditText, validEmail -> toggleButtonState(loginBtn, validEmail));
        setEmailField(emailEditText);
        // Returning true marks every editor action as handled, not only Done, so the keyboard's
        // default handling is consumed for all of them.
        emailEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // callOnClick runs the login listener directly, without the click sound or
                // accessibility event that performClick adds.
                loginBtn.callOnClick();
            }
            return true;
        });
        forgotPasswordBtn.setOnClickListener(v -> {
            loginAnalytics.reportClick("forgot_password_button");
            scenesListener.showForgotPassword();
        });
        loginBtn.setOnClickListener(v -> {
            loginAnalytics.reportClick("next_button", getLoginMethodName());
            UiUtils.hideKeyboard(emailEditText);
            // The same value is stored for later scenes and passed to the listener, so both see
            // one email.
            final String trimEmail = getTextValue(emailEditText);
            dataProvider.setCurrentEmail(trimEmail);
            scenesListener.showMagicOrLoginScene(trimEmail);
        });
    }

    /**
     * Connection failures are ignored on this screen.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void registerScenesListener(LoginScenesListener scenesListener) {
        this.scenesListener = scenesListener;
    }

    /**
     * Sent with the next_button click report to label which login method screen the user was on.
     */
    @Override
    public String getLoginMethodName() {
        return "none";
    }
}
