/*
 * Runs the forgot-password step of the native login flow. showScene enters the layout, fills the
 * email field from the data provider and keeps the send button enabled only while the email
 * validity callback reports true. A send tap saves the trimmed email in the provider and passes it
 * to the action given through registerForgotPassword. The caller then reports
 * onResetPasswordSuccess, which moves to the sent-confirmation scene, or onRequestFailed, which
 * offers a retry.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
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
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.ForgotPasswordScene;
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

public class SceneForgotPassword extends BaseLoginScene
    implements ForgotPasswordScene, SceneTransitioner {

  @BindView(R.id.email) TextInputLayout emailLayout;
  @BindView(R.id.email_edit_text) EditText emailEditText;
  @BindView(R.id.send_btn) View sendButton;
  @BindView(R.id.login_progress) ProgressBar progressBar;
  @BindView(R.id.progress_btn_text) TextView btnText;

  private Action1<String> forgotPasswordAction;
  private LoginScenesListener scenesListener;
  /**
   * Holds the last result of the validity callback; the send click reads it to decide whether to
   * send.
   */
  private Boolean validEmail;

  public SceneForgotPassword(AppCompatActivity activity,
      ViewGroup sceneContainer,
      LoginDataProvider dataProvider,
      LoginAnalytics analytics,
      @Nullable SsoHelper ssoHelper) {
    super(activity, sceneContainer, dataProvider, LoginSceneProvider.FORGOT_PASSWORD, ssoHelper,
        analytics);
  }

  @Override
  public void unregisterCallbacks() {
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
  }

  @Override
  public void showScene(boolean replace) {
    Scene forgotPassword = Scene.getSceneForLayout(sceneContainer, R.layout.scene_login_forgot_password, activity);
    enterScene(forgotPassword, replace);
    // The tracker is attached before the prefill below, so the button state depends on what the
    // tracker reports for the filled-in text.
    trackIsValidEmail(emailEditText, isValid -> {
      validEmail = isValid;
      toggleButtonState(sendButton, isValid);
    });

    emailEditText.setText(dataProvider.getCurrentEmail());
    // As in the password scene, every editor action is consumed, and DONE is sent on as a tap on
    // the send button.
    emailEditText.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        sendButton.performClick();
      }
      return true;
    });

    sendButton.setOnClickListener(v -> {
      // Checks the cached validity again, so a DONE from the keyboard with an invalid email does
      // nothing even though it triggers performClick.
      if (validEmail) {
        UiUtils.hideKeyboard(emailEditText);
        showProgress();
        String email = emailEditText.getText().toString().trim();
        dataProvider.setForgotPasswordSentEmail(email);
        forgotPasswordAction.call(email);
      }
    });
  }

  @Override
  public void showProgress() {
    // The visibility checks make both show and hide safe to call twice in a row.
    if (progressBar.getVisibility() != View.VISIBLE) {
      progressBar.setVisibility(View.VISIBLE);
      btnText.setVisibility(View.GONE);
    }
  }

  @Override
  public void hideProgress() {
    if (progressBar.getVisibility() == View.VISIBLE) {
      progressBar.setVisibility(View.GONE);
      btnText.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onRequestFailed() {
    // Does not call hideProgress; the retry action taps the send button again, which goes back
    // through the validity check and sends the current field text.
    Snackbar.make(sceneContainer, activity.getString(R.string.login_general_error), Snackbar.LENGTH_LONG)
            .setAction(activity.getString(R.string.tap_to_retry_text), v -> sendButton.performClick())
            .show();
  }

  @Override
  public void onResetPasswordSuccess() {
    // Navigation is left entirely to the listener registered through registerScenesListener.
    scenesListener.showForgotPasswordSent();
  }

  @Override
  public void registerForgotPassword(Action1<String> forgotPasswordAction) {
    this.forgotPasswordAction = forgotPasswordAction;
  }

  @Override
  public void registerScenesListener(LoginScenesListener scenesListener) {
    this.scenesListener = scenesListener;
  }
}
