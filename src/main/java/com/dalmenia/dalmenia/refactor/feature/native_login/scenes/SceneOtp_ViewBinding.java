/*
 * Looks up the five OTP scene views by id in source and stores them in SceneOtp's package-private
 * fields, then clears them again on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.enter_pin.EnterPinView;

public class SceneOtp_ViewBinding<T extends SceneOtp> implements Unbinder {
  protected T target;

  public SceneOtp_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type, and the
    // quoted field name goes into that error.
    target.sentMessageTextView = finder.findRequiredViewAsType(source, R.id.otp_sent_msg, "field 'sentMessageTextView'", TextView.class);
    target.enterPinView = finder.findRequiredViewAsType(source, R.id.enter_pin_view, "field 'enterPinView'", EnterPinView.class);
    target.errorText = finder.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    target.resendOtpBtn = finder.findRequiredViewAsType(source, R.id.resend_otp_btn, "field 'resendOtpBtn'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the last step of this method nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sentMessageTextView = null;
    target.enterPinView = null;
    target.errorText = null;
    target.resendOtpBtn = null;
    target.progressBar = null;

    this.target = null;
  }
}
