/*
 * Drives the one-time-code step of the native login. It shows the OTP layout with the masked phone
 * number, turns each entered pin into a login request, and lets the user ask for a new code,
 * subject to a resend cooldown. Callers register the login action and the resend listener first,
 * and showScene then wires the pin view and resend button to them. Progress, wrong-code, cooldown
 * and failure callbacks all update the same bound views. Cooldown work runs through errorText's
 * handler, which showCoolDown and unregisterCallbacks clear.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.transition.Scene;
import android.support.transition.TransitionManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.ForgotPasswordScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginRequestScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginResultScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.BaseLoginScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.enter_pin.EnterPinView;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;
import com.google.android.gms.common.ConnectionResult;

import rx.functions.Action1;

public class SceneOtp extends BaseLoginScene
        implements LoginRequestScene, LoginResultScene, ForgotPasswordScene {

    @BindView(R.id.otp_sent_msg)
    TextView sentMessageTextView;
    @BindView(R.id.enter_pin_view)
    EnterPinView enterPinView;
    @BindView(R.id.error_text)
    TextView errorText;
    @BindView(R.id.resend_otp_btn)
    TextView resendOtpBtn;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Set by registerLoginAction and called from the pin listener, so it must be registered before
     * a pin is entered.
     */
    private Action1<NativeLoginVIP.LoginRequest> loginRequestAction;
    /**
     * Set by registerResendOtpListener and called only when a resend tap passes the canResendSms
     * check.
     */
    private ResendOtpListener listener;

    public SceneOtp(AppCompatActivity activity,
                    ViewGroup sceneContainer,
                    LoginDataProvider loginDataProvider,
                    LoginAnalytics loginAnalytics,
                    @Nullable SsoHelper ssoHelper) {
        super(activity, sceneContainer, loginDataProvider, LoginSceneProvider.OTP, ssoHelper, loginAnalytics);
    }

    @Override
    public void registerLoginAction(Action1<NativeLoginVIP.LoginRequest> loginRequestAction) {
        this.loginRequestAction = loginRequestAction;
    }

    @Override
    public void registerForgotPassword(Action1<String> forgotPasswordAction) {

    }

    public void registerResendOtpListener(ResendOtpListener resendOtpListener) {
        this.listener = resendOtpListener;
    }

    @Override
    public void showScene(boolean animate) {
        Scene sceneVerifyOtp = Scene
                .getSceneForLayout(sceneContainer, R.layout.scene_login_otp, activity);
        enterScene(sceneVerifyOtp, animate);

        // The masked phone from the data provider is filled into the login_otp_sent_message format
        // string.
        sentMessageTextView.setText(activity.getString(R.string.login_otp_sent_message, dataProvider.getMaskedOtpPhone()));

        // Colors the login_resent_it part of the button's existing label blue and leaves the rest
        // of the text unchanged.
        SpannableStringBuilder resendEmailSpan = new SpanUtils.Builder(activity, resendOtpBtn.getText().toString())
                .setTextColor(R.color.mon_basic_blue, activity.getString(R.string.login_resent_it))
                .build();

        resendOtpBtn.setText(resendEmailSpan);
        enterPinView.openKeyboard();

        // Each completed pin is reported as otp_submit and then sent as a login request with the
        // current email, the password and the pin.
        enterPinView.setOnPinEnterListener(pin -> {
            loginAnalytics.reportSend("otp_submit");
            loginRequestAction.call(new NativeLoginVIP.LoginRequest(dataProvider.getCurrentEmail(), dataProvider.getPassword(), -1, pin));
        });

        resendOtpBtn.setOnClickListener(v -> {
            // An allowed resend records the current time in milliseconds before notifying the
            // listener. A refused tap shows the cooldown message with the seconds from
            // getResendSmsCoolDownSecs.
            if (dataProvider.canResendSms()) {
                loginAnalytics.reportClick("resend_otp_button");
                dataProvider.setResendSmsTimestamp(System.currentTimeMillis());
                listener.onResendOtpPressed();
            } else {
                showCoolDown(activity.getString(R.string.resend_sms_cooldown_message), dataProvider.getResendSmsCoolDownSecs());
            }
        });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResetPasswordSuccess() {
        // Hides the keyboard that was opened on the pin field and confirms with a snackbar that
        // the code was resent.
        UiUtils.hideKeyboard(enterPinView.getEditText());
        Snackbar.make(sceneContainer, R.string.otp_resent, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showProgress() {
        // Only a real visibility change starts a delayed transition, so repeated calls don't
        // animate again; hiding uses GONE, which frees the bar's space.
        if (progressBar.getVisibility() != View.VISIBLE) {
            TransitionManager.beginDelayedTransition(sceneContainer);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            TransitionManager.beginDelayedTransition(sceneContainer);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMustLoginWithSso() {
        hideProgress();
        showSsoLoginRequiredError();
    }

    @Override
    public void onRequestFailed() {
        // The retry action replays a tap on the resend button, so it goes through the same
        // canResendSms check and cooldown as a manual tap.
        Snackbar.make(sceneContainer, R.string.login_general_error, Snackbar.LENGTH_LONG)
                .setAction(R.string.tap_to_retry_text, v -> resendOtpBtn.performClick()).show();
    }

    @Override
    public void unregisterCallbacks() {
        super.unregisterCallbacks();
        // Passing null to removeCallbacksAndMessages drops every pending callback and message on
        // errorText's handler, not only those this scene posted.
        errorText.getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void showCoolDown(@Nullable String message, int coolDownSec) {
        hideProgress();
        // Pending work on errorText's handler is cleared before runCoolDownTime starts again on
        // errorText and resendOtpBtn, so earlier queued updates don't mix with the new cooldown.
        errorText.getHandler().removeCallbacksAndMessages(null);
        runCoolDownTime(message, coolDownSec, errorText, resendOtpBtn);
    }

    @Override
    public void onLoginWrongCredentials() {
        // Reports the wrong code to analytics and shows the wrong-code message in errorText; the
        // pin view is left as it is.
        loginAnalytics.reportWrongOtp();
        errorText.setText(activity.getString(R.string.login_otp_wrong_code));
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Callback for an allowed resend tap. The scene itself only records the timestamp, so sending
     * the new code is up to the implementer.
     */
    public interface ResendOtpListener {
        void onResendOtpPressed();
    }

}
