/*
 * Runs the password step of the native login flow. showScene enters the password layout in the
 * shared container and wires up the text field, the login button and the forgot-password button. A
 * login tap saves the password in the data provider and passes a LoginRequest, built from the
 * current email and that password, to the action given through registerLoginAction. The caller
 * then reports the outcome through onLoginWrongCredentials, onRequestFailed, onMustLoginWithSso,
 * showCoolDown or onConnectionFailed, and each of these first takes the button out of its progress
 * state. Both register methods must be called before the user can tap, because the click handlers
 * call the stored references without null checks.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.transition.Scene;
import android.support.transition.TransitionManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginRequestScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginResultScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.SceneTransitioner;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.BaseLoginScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginScenesListener;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;
import com.google.android.gms.common.ConnectionResult;

import rx.functions.Action1;

public class SceneEntrerPassword extends BaseLoginScene
        implements LoginRequestScene, LoginResultScene, SceneTransitioner {

    /**
     * The password field and its layout are bound to the email_edit_text and email_layout ids, so
     * the layout file must use those ids for the password input.
     */
    @BindView(R.id.email_edit_text) EditText passwordEditText;
    @BindView(R.id.email_layout) TextInputLayout passwordLayout;
    @BindView(R.id.forgot_password) View forgotPasswordBtn;
    @BindView(R.id.login_action_btn) View loginBtn;
    @BindView(R.id.login_text) View loginText;
    @BindView(R.id.login_progress) ProgressBar progressBar;
    @BindView(R.id.login_error_text) TextView errorText;
    @BindView(R.id.email_text_view) TextView emailTextView;

    /**
     * Set by registerScenesListener; the forgot-password click uses it to switch to the
     * forgot-password scene.
     */
    private LoginScenesListener loginScenesListener;
    /**
     * Set by registerLoginAction; the login click hands it each LoginRequest.
     */
    private Action1<NativeLoginVIP.LoginRequest> loginAction;

    public SceneEntrerPassword(AppCompatActivity activity,
                               ViewGroup sceneContainer,
                               LoginDataProvider dataProvider,
                               LoginAnalytics analytics,
                               @Nullable SsoHelper ssoHelper) {
        super(activity, sceneContainer, dataProvider, LoginSceneProvider.ENTER_PASSWORD,
                ssoHelper, analytics);
    }

    @Override
    public void showScene(boolean replace) {
        Scene enterPasswordScene =
                Scene.getSceneForLayout(sceneContainer, R.layout.scene_login_enter_password, activity);
        enterScene(enterPasswordScene, replace);

        // Sets the starting button state before any text event, so the button stays off while a
        // cool-down from an earlier attempt is still running.
        toggleButtonState(loginBtn, !isInCoolDown);
        // On every text change, the button is on only when the callback value is false and no
        // cool-down is active, so typing cannot re-enable it during a cool-down.
        trackIsTextEmpty(passwordEditText, enableState -> toggleButtonState(loginBtn, !enableState && !isInCoolDown));

        // Returning true consumes every editor action, not just DONE; DONE goes through the same
        // path as tapping the button.
        passwordEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginBtn.performClick();
            }
            return true;
        });

        loginBtn.setOnClickListener(v -> {
            loginAnalytics.reportClick("login_button");
            // Clears any wrong-credentials error left from the previous attempt before the new
            // request starts.
            passwordLayout.setErrorEnabled(false);
            UiUtils.hideKeyboard(passwordEditText);
            // Swaps the button label for the spinner; every result callback below calls
            // hideProgress to undo this.
            showProgress();
            String password = getTextValue(passwordEditText);
            // Stores the password in the provider before sending, so later scenes can read the
            // value that was submitted.
            dataProvider.setPassword(password);
            // The email comes from the provider, not from this screen, and the last two arguments
            // are fixed at -1 and null.
            NativeLoginVIP.LoginRequest loginRequest = new NativeLoginVIP.LoginRequest(dataProvider.getCurrentEmail(),
                    password, -1, null);
            loginAction.call(loginRequest);
        });

        forgotPasswordBtn.setOnClickListener(v -> {
            UiUtils.hideKeyboard(passwordEditText);
            loginAnalytics.reportClick("forgot_password_button");
            // Only navigates; it sends no request and does not change the progress state.
            loginScenesListener.showForgotPassword();
        });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only restores the button; no error text is shown for a connection failure.
        hideProgress();
    }

    @Override
    public void registerLoginAction(Action1<NativeLoginVIP.LoginRequest> loginAction) {
        this.loginAction = loginAction;
    }

    @Override
    public void onMustLoginWithSso() {
        hideProgress();
        showSsoLoginRequiredError();
    }

    @Override
    public void showCoolDown(String text, int secCoolDown) {
        hideProgress();
        // Turns the button off right away so it cannot be tapped before runCoolDownTime starts
        // with the given seconds and text.
        toggleButtonState(loginBtn, false);
        runCoolDownTime(text, secCoolDown, errorText, loginBtn);
    }

    @Override
    public void onLoginWrongCredentials() {
        hideProgress();
        String email = dataProvider.getCurrentEmail();
        // Formats the current email into the message, and the span builder then styles only the
        // email part with size 18, blue and a light font.
        String text = activity.getString(R.string.login_magic_using_email, email);
        SpannableStringBuilder spannedStr = new SpanUtils.Builder(activity, text)
                .setTextSize(18, true, email)
                .setTextColor(R.color.mon_basic_blue, email)
                .setFontFamily("sans-serif-light", email)
                .build();
        emailTextView.setText(spannedStr);
        // Starts a delayed transition only while the view is still hidden, so only the first
        // reveal animates and later failures just update the text.
        if (emailTextView.getVisibility() != View.VISIBLE) {
            TransitionManager.beginDelayedTransition(sceneContainer);
        }
        emailTextView.setVisibility(View.VISIBLE);
        showWrongCredentialsError(passwordLayout);
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress only swap visibility between the label and the spinner;
        // they do not enable or disable the button.
        loginText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loginText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRequestFailed() {
        hideProgress();
        showLoginError(errorText);
    }

    @Override
    public void registerScenesListener(LoginScenesListener loginScenesListener) {
        this.loginScenesListener = loginScenesListener;
    }
}
