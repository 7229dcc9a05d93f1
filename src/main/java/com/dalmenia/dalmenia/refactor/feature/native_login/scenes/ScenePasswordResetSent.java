/*
 * Shows the screen that follows a sent password reset email: the address it went to, a resend link
 * and a change-address link, each with part of its text colored blue. Resending calls the
 * registered forgot-password action with the stored address and shows a progress bar. isLoading
 * blocks further resends until hideProgress runs. Changing the address wipes the stored one and
 * leaves the screen through the activity's back handling. Success and failure of a resend are
 * reported with snackbars.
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
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.ForgotPasswordScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.BaseLoginScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;
import com.google.android.gms.common.ConnectionResult;

import rx.functions.Action1;

public class ScenePasswordResetSent extends BaseLoginScene implements ForgotPasswordScene {

    @BindView(R.id.resend_email_btn)
    TextView resendEmailBtn;
    @BindView(R.id.change_address_btn)
    TextView changeAddressTextView;
    @BindView(R.id.email_text_view)
    TextView sentToEmail;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private Action1<String> forgotPasswordAction;
    /**
     * True only between a showProgress and the next hideProgress that actually changed the bar's
     * visibility; the resend click checks it.
     */
    private boolean isLoading;

    /**
     * Takes LoginAnalytics before LoginDataProvider, the reverse of the order passed to the super
     * constructor.
     */
    public ScenePasswordResetSent(AppCompatActivity activity,
                                  ViewGroup sceneContainer,
                                  LoginAnalytics loginAnalytics,
                                  LoginDataProvider loginDataProvider,
                                  @Nullable SsoHelper ssoHelper) {
        super(activity, sceneContainer, loginDataProvider, LoginSceneProvider.RESET_PASSWORD_SENT, ssoHelper, loginAnalytics);
    }

    @Override
    public void showScene(boolean animate) {
        Scene sceneVerifyOtp = Scene
                .getSceneForLayout(sceneContainer, R.layout.scene_login_reset_password_sent, activity);
        enterScene(sceneVerifyOtp, animate);

        // The stored sent-to address is shown here and reused unchanged as the argument to each
        // resend.
        sentToEmail.setText(dataProvider.getForgotPasswordSentEmail());

        SpannableStringBuilder resendEmailSpan = new SpanUtils.Builder(activity, resendEmailBtn.getText().toString())
                .setTextColor(R.color.mon_basic_blue, activity.getString(R.string.login_resent_it))
                .build();

        resendEmailBtn.setText(resendEmailSpan);

        // Same coloring as the resend link, applied to the login_change_it part of this view's
        // text.
        SpannableStringBuilder changeAddressSpan = new SpanUtils.Builder(activity, changeAddressTextView.getText().toString())
                .setTextColor(R.color.mon_basic_blue, activity.getString(R.string.login_change_it))
                .build();

        changeAddressTextView.setText(changeAddressSpan);

        resendEmailBtn.setOnClickListener(view -> {
            // Extra taps are dropped while a request is loading, and registerForgotPassword must
            // have been called before the first allowed tap.
            if (!isLoading) {
                showProgress();
                forgotPasswordAction.call(dataProvider.getForgotPasswordSentEmail());
            }
        });

        changeAddressTextView.setOnClickListener(view -> {
            // Overwrites the stored address with an empty string, reports the enter_password
            // screen, then uses back navigation to leave this scene.
            dataProvider.setForgotPasswordSentEmail("");
            loginAnalytics.reportScreen("enter_password", false);
            activity.onBackPressed();
        });

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResetPasswordSuccess() {
        // Confirms with a long snackbar that the reset email was sent again.
        Snackbar.make(sceneContainer, activity.getString(R.string.login_forgot_password_resent_confirmation), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void registerForgotPassword(Action1<String> forgotPasswordAction) {
        this.forgotPasswordAction = forgotPasswordAction;
    }

    @Override
    public void showProgress() {
        // The flag and the transition change only when the bar's visibility actually changes, so
        // repeated calls do nothing.
        if (progressBar.getVisibility() != View.VISIBLE) {
            isLoading = true;
            TransitionManager.beginDelayedTransition(sceneContainer);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            isLoading = false;
            TransitionManager.beginDelayedTransition(sceneContainer);
            // INVISIBLE keeps the bar's space in the layout, unlike the GONE used by SceneOtp.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRequestFailed() {
        Snackbar.make(sceneContainer, activity.getString(R.string.login_general_error), Snackbar.LENGTH_LONG).show();
    }
}
