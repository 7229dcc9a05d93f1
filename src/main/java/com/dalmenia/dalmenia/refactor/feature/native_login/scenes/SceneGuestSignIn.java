/*
 * Shows an email and password sign-in scene and turns a tap on the login button into a
 * LoginRequest for the registered listener. Two validity flags, updated by text watchers, decide
 * whether the login button is enabled. Before the request is sent, the credentials are stored in
 * the data provider and the progress spinner is shown. Each result callback (SSO required,
 * cool-down, wrong credentials, request failed) hides the spinner first and then shows its own
 * error. registerLoginAction and registerScenesListener must run before the user taps login or
 * forgot password, because those click handlers call the listeners with no null check.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.transition.Scene;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP.LoginRequest;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.GoogleSignInScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginRequestScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginResultScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.SceneTransitioner;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.BaseLoginScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginScenesListener;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;
import com.google.android.gms.common.ConnectionResult;

import rx.functions.Action1;

public class SceneGuestSignIn extends BaseLoginScene
            implements LoginRequestScene, LoginResultScene, SceneTransitioner, GoogleSignInScene {


    @BindView(R.id.email)
    EditText emailEditText;
    @BindView(R.id.password)
    EditText passwordEditText;
    @BindView(R.id.loginBtn)
    View loginBtn;
    @BindView(R.id.emailInputLayout)
    TextInputLayout emailInputLayout;
    @BindView(R.id.passwordInputLayout)
    TextInputLayout passwordInputLayout;
    @BindView(R.id.forgot_password)
    View forgotPasswordBtn;
    @BindView(R.id.login)
    View loginText;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.error_text)
    TextView errorText;

    /**
     * Both flags start false; the login button is enabled only once both are true.
     */
    private boolean validEmail;
    private boolean validPassword;

    /**
     * Set by registerLoginAction and called directly by the login click handler.
     */
    private Action1<LoginRequest> loginRequestListener;
    /**
     * Set by registerScenesListener; only its showForgotPassword is used here.
     */
    private LoginScenesListener forgotPasswordListener;

    public SceneGuestSignIn(@NonNull AppCompatActivity activity,
                            @NonNull ViewGroup sceneContainer,
                            @NonNull LoginDataProvider dataProvider,
                            @NonNull LoginAnalytics loginAnalytics,
                            @Nullable SsoHelper ssoHelper) {
        // GUEST_SIGN_IN identifies this scene to the base class.
        super(activity, sceneContainer, dataProvider, LoginSceneProvider.GUEST_SIGN_IN, ssoHelper, loginAnalytics);


    }


    @Override
    public void registerLoginAction(Action1<LoginRequest> loginRequestAction) {
        this.loginRequestListener = loginRequestAction;
    }

    @Override
    public void onMustLoginWithSso() {
        hideProgress();
        showSsoLoginRequiredError();
    }

    @Override
    public void registerScenesListener(LoginScenesListener scenesListener) {
        this.forgotPasswordListener = scenesListener;

    }

    @Override
    public void showScene(boolean addToStack) {
        Scene loginScene = Scene.getSceneForLayout(sceneContainer, R.layout.scene_login_as_guest, activity);

        // All the view wiring below runs after this call, on the views of the layout just entered.
        enterScene(loginScene, addToStack);

        // A valid email clears the email error, but an invalid one leaves any existing error in
        // place until focus is lost. Any email change also clears the password field's error, such
        // as one set by a wrong-credentials result.
        trackIsValidEmail(emailEditText, value -> {
            validEmail = value;
            checkLoginButtonState();
            if (value) {
                emailInputLayout.setErrorEnabled(false);
            }
            passwordInputLayout.setErrorEnabled(false);
        });
        // The password counts as valid whenever it is non-empty, and any change clears its error.
        trackIsTextEmpty(passwordEditText, value -> {
            validPassword = !value;
            passwordInputLayout.setErrorEnabled(false);
            checkLoginButtonState();
        });
        setEmailField(emailEditText);
        // The invalid-email error is shown only when the field loses focus, so it does not appear
        // while the user is still typing.
        emailEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                toggleEmailError();
            }
        });

        // The keyboard's Done action goes through the login button's click handler, so it follows
        // the same cool-down check. Returning true consumes every editor action, not only Done.
        passwordEditText.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginBtn.performClick();
            }
            return true;
        });

        loginBtn.setOnClickListener(event -> {
            loginAnalytics.reportClick("login_button");
            UiUtils.hideKeyboard(emailEditText);
            // During a cool-down, a tap is reported to analytics and hides the keyboard, but no
            // request is sent.
            if (!isInCoolDown) {
                errorText.setVisibility(View.GONE);
                String password = getTextValue(passwordEditText);
                String email = getTextValue(emailEditText);
                // The email and password are written to the data provider before the request is
                // built.
                dataProvider.setPassword(password);
                dataProvider.setCurrentEmail(email);
                LoginRequest loginRequest = new LoginRequest(email, password, -1, null);
                UiUtils.hideKeyboard(activity, emailEditText);
                // The spinner shown here is hidden by whichever result callback answers the
                // request.
                showProgress();
                loginRequestListener.call(loginRequest);
            }
        });

        forgotPasswordBtn.setOnClickListener(view -> {
            loginAnalytics.reportClick("forgot_password_button");
            UiUtils.hideKeyboard(emailEditText);
            forgotPasswordListener.showForgotPassword();
        });
    }

    /**
     * An invalid email turns on the error and sets its message; a valid one turns the error off.
     */
    private void toggleEmailError() {
        emailInputLayout.setErrorEnabled(!validEmail);
        if (!validEmail) {
            emailInputLayout.setError(activity.getString(R.string.email_error));
        }
    }

    /**
     * Example: if validEmail is true and validPassword is false, the button is disabled.
     */
    private void checkLoginButtonState() {
        boolean isEnabled = validEmail && validPassword;
        toggleButtonState(loginBtn, isEnabled);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {


    }

    /**
     * The button is disabled first, then the cool-down is run with the message and amount, the
     * error text and the button.
     */
    @Override
    public void showCoolDown(String errorMessage, int coolDownAmount) {
        hideProgress();
        toggleButtonState(loginBtn, false);
        runCoolDownTime(errorMessage, coolDownAmount, errorText, loginBtn);
    }

    @Override
    public void onLoginWrongCredentials() {
        hideProgress();
        showWrongCredentialsError(passwordInputLayout);
    }


    /**
     * The visibility check makes repeated calls harmless; the spinner replaces the login label.
     */
    @Override
    public void showProgress() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            loginText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This reverses showProgress and does nothing if the spinner is already hidden.
     */
    @Override
    public void hideProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            loginText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        }
    }

    @Override
    public void onRequestFailed() {
        hideProgress();
        showLoginError(errorText);
    }



}
