/*
 * Fills the eight @BindView fields of a SceneEntrerPassword from a source view and clears them
 * again on unbind. The constructor looks up each id through the Finder. A required lookup is
 * expected to fail when the id is missing or has the wrong type, so a layout that lacks one of
 * these views fails when binding, not later. unbind sets every field to null and drops the target
 * reference.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class SceneEntrerPassword_ViewBinding<T extends SceneEntrerPassword> implements Unbinder {
  protected T target;

  public SceneEntrerPassword_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The password field is looked up under the email_edit_text id, the same id used for the email
    // field in the forgot-password scene.
    target.passwordEditText = finder.findRequiredViewAsType(source, R.id.email_edit_text, "field 'passwordEditText'", EditText.class);
    target.forgotPasswordBtn = finder.findRequiredView(source, R.id.forgot_password, "field 'forgotPasswordBtn'");
    target.loginBtn = finder.findRequiredView(source, R.id.login_action_btn, "field 'loginBtn'");
    target.loginText = finder.findRequiredView(source, R.id.login_text, "field 'loginText'");
    target.passwordLayout = finder.findRequiredViewAsType(source, R.id.email_layout, "field 'passwordLayout'", TextInputLayout.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.login_progress, "field 'progressBar'", ProgressBar.class);
    target.errorText = finder.findRequiredViewAsType(source, R.id.login_error_text, "field 'errorText'", TextView.class);
    target.emailTextView = finder.findRequiredViewAsType(source, R.id.email_text_view, "field 'emailTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of running quietly, because target is set to null after the
    // first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.passwordEditText = null;
    target.forgotPasswordBtn = null;
    target.loginBtn = null;
    target.loginText = null;
    target.passwordLayout = null;
    target.progressBar = null;
    target.errorText = null;
    target.emailTextView = null;

    // Dropping the target makes this binding single-use.
    this.target = null;
  }
}
