/*
 * Fills the five @BindView fields of a SceneForgotPassword from a source view and clears them on
 * unbind. A missing or mistyped id is expected to make the required lookup fail during binding.
 * unbind nulls every field and the target, so it can run only once.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class SceneForgotPassword_ViewBinding<T extends SceneForgotPassword> implements Unbinder {
  protected T target;

  public SceneForgotPassword_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.emailLayout = finder.findRequiredViewAsType(source, R.id.email, "field 'emailLayout'", TextInputLayout.class);
    target.emailEditText = finder.findRequiredViewAsType(source, R.id.email_edit_text, "field 'emailEditText'", EditText.class);
    target.sendButton = finder.findRequiredView(source, R.id.send_btn, "field 'sendButton'");
    target.progressBar = finder.findRequiredViewAsType(source, R.id.login_progress, "field 'progressBar'", ProgressBar.class);
    target.btnText = finder.findRequiredViewAsType(source, R.id.progress_btn_text, "field 'btnText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the target reference is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailLayout = null;
    target.emailEditText = null;
    target.sendButton = null;
    target.progressBar = null;
    target.btnText = null;

    this.target = null;
  }
}
