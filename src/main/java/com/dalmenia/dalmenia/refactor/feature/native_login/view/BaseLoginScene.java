/*
 * Shared base for the login flow's scenes. The constructor takes the activity, the scene
 * container, the LoginDataProvider, an optional SsoHelper and analytics, and subclasses implement
 * showScene and call the helpers here to show errors, watch and validate fields, and slide their
 * scene in. Cooldown is shared state: runCoolDownTime sets isInCoolDown and reschedules itself
 * every second on the error view, and toggleButtonState reads the flag so buttons stay disabled
 * until the countdown ends. SSO sign-in reports analytics, keeps the progress dialog it opens in a
 * field so hideProgressDialog can dismiss it later, and passes this scene to the helper.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.transition.Fade;
import android.support.transition.Scene;
import android.support.transition.TransitionManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.tools.base.scenes.BaseScene;
import com.dalmenia.dalmenia.refactor.ui.fragments.ProgressDialogFragments;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.Locale;

import rx.functions.Action1;

public abstract class BaseLoginScene implements GoogleApiClient.OnConnectionFailedListener, BaseScene {

    /**
     * GOOGLE_SIGN_IN is the fragment tag showProgressDialog uses; the two slug constants are the
     * Bundle keys saveState writes the helper's slug and slug details under.
     */
    public static final String GOOGLE_SIGN_IN = "google_sign_in";
    public static final String CURRENT_SLUG = "slug";
    public static final String CURRENT_SLUG_DETAILS = "slug_details";

    /**
     * True while a cooldown countdown runs; runCoolDownTime sets it and toggleButtonState reads it
     * to refuse enabling buttons.
     */
    protected boolean isInCoolDown;
    protected final ViewGroup sceneContainer;
    protected final AppCompatActivity activity;
    protected LoginDataProvider dataProvider;
    /**
     * May be null, so every use below checks it first.
     */
    @Nullable
    protected SsoHelper ssoHelper;
    protected LoginAnalytics loginAnalytics;
    /**
     * Last dialog opened by showProgressDialog; each call replaces the reference, so
     * hideProgressDialog dismisses only the latest one.
     */
    private ProgressDialogFragments progressDialogFragments;
    private int sceneKey;

    @Override
    public void unregisterCallbacks(){}

    /**
     * dismissAllowingStateLoss lets the dismiss go through even after the activity has saved its
     * state, where a plain dismiss would throw.
     */
    public void hideProgressDialog() {
        if (progressDialogFragments != null) {
            progressDialogFragments.dismissAllowingStateLoss();
        }
    }

    protected BaseLoginScene(AppCompatActivity activity,
                             ViewGroup sceneRoot,
                             LoginDataProvider dataProvider,
                             int sceneKey,
                             @Nullable SsoHelper ssoHelper,
                             LoginAnalytics loginAnalytics) {
        this.activity = activity;
        this.sceneContainer = sceneRoot;
        this.dataProvider = dataProvider;
        this.sceneKey = sceneKey;
        this.ssoHelper = ssoHelper;
        this.loginAnalytics = loginAnalytics;
    }

    @Override
    public abstract void showScene(boolean isBackAction);

    /**
     * Final, so every subclass reports the key it passed to the constructor.
     */
    @Override
    public final int getSceneKey() {
        return sceneKey;
    }

    void revokeGoogleAccess() {
        if (ssoHelper != null) {
            ssoHelper.revokeGoogleAccess();
        }
    }

    /**
     * The snackbar's action starts the same SSO flow as the SSO button.
     */
    protected void showSsoLoginRequiredError() {
        Snackbar.make(sceneContainer, activity.getString(R.string.login_sso_required_error), Snackbar.LENGTH_LONG)
                .setAction(activity.getString(R.string.login_sign_in_with_google), v -> startSsoSignIn())
                .show();
    }

    protected void setEmailField(EditText emailInput) {
        emailInput.setText(dataProvider.getCurrentEmail());
    }

    /**
     * A transition is begun only when the error view is not yet visible, so its appearance
     * animates; a repeated error just resets the text.
     */
    protected void showLoginError(TextView errorTextView) {
        if (errorTextView.getVisibility() != View.VISIBLE) {
            TransitionManager.beginDelayedTransition(sceneContainer);
        }
        errorTextView.setText(R.string.login_general_error);
        errorTextView.setVisibility(View.VISIBLE);
    }

    // Shows the remaining cooldown time and counts it down once per second,
    // re-enabling the button when it reaches zero.
    protected void runCoolDownTime(String serverErrorMessage,
                                   int currentSecond,
                                   TextView errorTextView,
                                   @Nullable View button) {

        // Set first so that on the final call with zero the flag is already false when
        // toggleButtonState re-enables the button.
        isInCoolDown = currentSecond > 0;

        if (errorTextView.getVisibility() != (isInCoolDown ? View.VISIBLE : View.GONE)) {
            errorTextView.setVisibility(isInCoolDown ? View.VISIBLE : View.GONE);
        }

        if (isInCoolDown) {
            // Example: currentSecond 125 gives minutes 2 and seconds 5, shown as 02:05, and
            // schedules the next tick with 124; a call with 0 hides the error view and schedules
            // nothing more.
            int nextSecond = currentSecond - 1;
            int minutes = currentSecond / 60;
            int seconds = currentSecond % 60;
            String timeString = String.format(Locale.US, "%02d:%02d", minutes, seconds);
            StringBuilder timeText = new StringBuilder(activity.getString(R.string.cooldown, timeString));
            // The server's message heads the text when present; otherwise the generic
            // too-many-attempts string does, with the countdown line below it.
            if (!TextUtils.isEmpty(serverErrorMessage)) {
                timeText.insert(0, serverErrorMessage + "\n");
            } else {
                timeText.insert(0, activity.getString(R.string.login_too_many_attempts) + "\n");
            }
            errorTextView.setText(timeText);
            // Each tick posts exactly one follow-up one second later, so the chain ends on its own
            // once the count reaches zero.
            errorTextView.postDelayed(() -> runCoolDownTime(serverErrorMessage, nextSecond, errorTextView, button), 1000);

        } else if (button != null) {
            toggleButtonState(button, true);
        }
    }

    protected void showWrongCredentialsError(TextInputLayout passwordInputLayout) {
        passwordInputLayout.setError(activity.getString(R.string.login_wrong_credentials_error));
    }

    /**
     * RxTextView emits the current text on subscription and on every change, so action also
     * receives the initial empty state.
     */
    protected void trackIsTextEmpty(EditText editText, Action1<Boolean> action) {
        RxTextView.textChanges(editText).subscribe(text -> action.call(TextUtils.isEmpty(text)));
    }

    /**
     * Each emission passes whether the trimmed text matches Android's email pattern.
     */
    protected void trackIsValidEmail(EditText editText, Action1<Boolean> action) {
        RxTextView.textChanges(editText).subscribe(text -> action.call(isEmailValid(text.toString())));
    }

    /**
     * The click is reported and the dialog shown even without a helper, but the send report and
     * the helper call happen only when one exists.
     */
    protected void startSsoSignIn() {
        loginAnalytics.reportClick("sso_sign_in");
        showProgressDialog(activity.getString(R.string.login_signing_in));
        if (ssoHelper != null) {
            loginAnalytics.reportSend("sso_sign_in");
            ssoHelper.startSsoSignIn(this);
        }
    }

    void showProgressDialog(String message) {
        progressDialogFragments = ProgressDialogFragments.newInstance(message, true);
        progressDialogFragments.show(activity.getSupportFragmentManager(), GOOGLE_SIGN_IN);
    }

    /**
     * Providers "built_in" and "gapps" get the Google icon and label; any other provider gets the
     * generic icon and the SSO label followed by the display name, or "SSO" when that name is
     * empty. A null button is ignored.
     */
    public void configSsoSignInButton(View ssoButton, NativeLoginVIP.SlugDetails slug) {
        if (ssoButton != null) {
            TextView buttonText = ssoButton.findViewById(R.id.sso_button_tv);
            ImageView icon = ssoButton.findViewById(R.id.sso_button_iv);
            String displayName = TextUtils.isEmpty(slug.ssoDisplayName) ? "SSO" : slug.ssoDisplayName;
            switch (slug.ssoProvider) {
                case "built_in":
                case "gapps":
                    icon.setImageResource(R.drawable.google);
                    buttonText.setText(activity.getString(R.string.login_with_google_btn_text));
                    break;
                default:
                    icon.setImageResource(R.drawable.sso_icon);
                    buttonText.setText(activity.getString(R.string.sso_button_text) + " " + displayName);
            }
        }
    }

    /**
     * Leading or trailing whitespace is trimmed before matching, so it does not fail the check.
     */
    boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Cooldown overrides the request: shouldEnable true during cooldown still leaves the button
     * disabled; the view is only touched when its state actually changes.
     */
    protected void toggleButtonState(View button, boolean shouldEnable) {
        final boolean enable = shouldEnable && !isInCoolDown;
        if (button.isEnabled() != enable) {
            button.setEnabled(enable);
        }
    }

    /**
     * Trimmed the same way isEmailValid trims its input.
     */
    protected String getTextValue(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Writes nothing when there is no SSO helper.
     */
    public void saveState(Bundle outState) {
        if (ssoHelper != null) {
            outState.putParcelable(CURRENT_SLUG_DETAILS, ssoHelper.getSlugDetails());
            outState.putString(CURRENT_SLUG, ssoHelper.getSlug());
        }
    }

    /**
     * The enter action places the root one full width off-screen, to the left for a back press and
     * to the right otherwise, fully transparent, then animates it to position zero and full
     * opacity.
     */
    protected void enterScene(Scene scene, boolean isBackPress) {
        scene.setEnterAction(() -> {
            ViewGroup root = scene.getSceneRoot();
            float startPosition = isBackPress ? -root.getMeasuredWidth() : root.getMeasuredWidth();
            ViewCompat.setTranslationX(root, startPosition);
            ViewCompat.setAlpha(root, 0);
            ViewCompat.animate(root).translationX(0).alpha(1).start();
        });
        TransitionManager.go(scene, new Fade());
        // Binding runs after TransitionManager.go has put the new scene's views into the activity,
        // so the bound fields refer to this scene's views.
        ButterKnife.bind(this, activity);
    }

    /**
     * The returned text is fullString with linkText colored blue through SpanUtils.Builder.
     */
    public SpannableStringBuilder getLinkSpannable(String fullString, String linkText) {
        return new SpanUtils.Builder(activity, fullString).
                setTextColor(R.color.mon_basic_blue, linkText)
                .build();
    }

}
