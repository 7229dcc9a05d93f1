/*
 * Fills the nine view fields of a SceneGuestSignIn with views looked up by id in the source, and
 * clears them on unbind. Fields typed as EditText, TextInputLayout, ProgressBar or TextView use
 * typed lookups; the three fields typed as plain View do not. unbind sets every field to null,
 * then drops the stored target, so a second call throws IllegalStateException.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class SceneGuestSignIn_ViewBinding<T extends SceneGuestSignIn> implements Unbinder {
  protected T target;

  public SceneGuestSignIn_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The description string names the field in the error reported when the id cannot be found.
    target.emailEditText = finder.findRequiredViewAsType(source, R.id.email, "field 'emailEditText'", EditText.class);
    target.passwordEditText = finder.findRequiredViewAsType(source, R.id.password, "field 'passwordEditText'", EditText.class);
    // loginBtn, forgotPasswordBtn and loginText are declared as View, so no cast type is passed.
    target.loginBtn = finder.findRequiredView(source, R.id.loginBtn, "field 'loginBtn'");
    target.emailInputLayout = finder.findRequiredViewAsType(source, R.id.emailInputLayout, "field 'emailInputLayout'", TextInputLayout.class);
    target.passwordInputLayout = finder.findRequiredViewAsType(source, R.id.passwordInputLayout, "field 'passwordInputLayout'", TextInputLayout.class);
    target.forgotPasswordBtn = finder.findRequiredView(source, R.id.forgot_password, "field 'forgotPasswordBtn'");
    target.loginText = finder.findRequiredView(source, R.id.login, "field 'loginText'");
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.errorText = finder.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailEditText = null;
    target.passwordEditText = null;
    target.loginBtn = null;
    target.emailInputLayout = null;
    target.passwordInputLayout = null;
    target.forgotPasswordBtn = null;
    target.loginText = null;
    target.progressBar = null;
    target.errorText = null;

    this.target = null;
  }
}
