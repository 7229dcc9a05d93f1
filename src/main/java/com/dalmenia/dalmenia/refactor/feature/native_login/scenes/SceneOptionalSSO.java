/*
 * Email entry screen where single sign-on is optional. It runs the same email flow as SceneNoSSO:
 * the validity-driven login button, Done acting as login, forgot password, and storing the entered
 * email before asking the scenes listener for the next scene. It also calls setSsoButtonBehavior.
 * Connection failures show a long Snackbar with a no-connection message, and clicks are reported
 * with method name "optional". The scenes listener must be registered before the user taps forgot
 * password or login.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.transition.Scene;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;
import com.google.android.gms.common.ConnectionResult;

public class SceneOptionalSSO extends BaseSsoScene implements LoginMethodScreen, SceneTransitioner, GoogleSignInScene {
    @BindView(R.id.email_edit_text)
    EditText emailEditText;
    @BindView(R.id.forgot_password)
    View forgotPasswordBtn;
    @BindView(R.id.login_btn)
    View loginBtn;
    /**
     * Set by registerScenesListener; the click handlers in showScene use it without a null check.
     */
    private LoginScenesListener scenesListener;

    public SceneOptionalSSO(@NonNull AppCompatActivity activity,
                            @NonNull ViewGroup sceneContainer,
                            @NonNull LoginDataProvider dataProvider,
                            @NonNull LoginAnalytics loginAnalytics,
                            @NonNull SsoHelper ssoHelper) {
        // Unlike SceneNoSSO, this screen takes its SsoHelper as non-null.
        super(activity, sceneContainer, dataProvider, LoginSceneProvider.OPTIONAL_SSO, ssoHelper, loginAnalytics);
    }

    @Override
    public void registerScenesListener(LoginScenesListener scenesListener) {
        this.scenesListener = scenesListener;
    }

    @Override
    public void showScene(boolean addToBackStack) {
        final Scene optionalScene = Scene.getSceneForLayout(sceneContainer, R.layout.scene_login_sso_optional, activity);
        enterScene(optionalScene, addToBackStack);
        trackIsValidEmail(emailEditText, validEmail -> toggleButtonState(loginBtn, validEmail));
        setEmailField(emailEditText);
        // Returning true consumes every editor action, not only Done.
        emailEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Unlike the callOnClick used in SceneNoSSO, performClick also plays the click
                // sound and sends the accessibility click event before running the listener.
                loginBtn.performClick();
            }
            return true;
        });
        setSsoButtonBehavior();
        forgotPasswordBtn.setOnClickListener(v -> {
            loginAnalytics.reportClick("forgot_password_button");
            scenesListener.showForgotPassword();
        });
        loginBtn.setOnClickListener(v -> {
            loginAnalytics.reportClick("next_button", getLoginMethodName());
            UiUtils.hideKeyboard(emailEditText);
            // One value is both saved in the data provider and handed to the listener, so later
            // scenes and the next step agree on the email.
            final String trimEmail = getTextValue(emailEditText);
            dataProvider.setCurrentEmail(trimEmail);
            scenesListener.showMagicOrLoginScene(trimEmail);
        });
    }

    /**
     * Has no effect for this screen.
     */
    @Override
    public void unregisterCallbacks() {

    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // sceneContainer is the view Snackbar uses to find a parent to show the message in.
        Snackbar.make(sceneContainer, activity.getString(R.string.no_connection_error), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public String getLoginMethodName() {
        return "optional";
    }
}
