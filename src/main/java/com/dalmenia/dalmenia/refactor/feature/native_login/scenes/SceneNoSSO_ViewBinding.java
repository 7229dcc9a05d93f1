/*
 * Binds SceneNoSSO's email field as an EditText and its forgot-password and login views as plain
 * Views. Each is looked up by id in source and must exist. Unbind nulls all three.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class SceneNoSSO_ViewBinding<T extends SceneNoSSO> implements Unbinder {
  protected T target;

  public SceneNoSSO_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.emailEditText = finder.findRequiredViewAsType(source, R.id.email_edit_text, "field 'emailEditText'", EditText.class);
    // No type cast is done here because the fields are declared as View.
    target.forgotPasswordBtn = finder.findRequiredView(source, R.id.forgot_password, "field 'forgotPasswordBtn'");
    target.loginBtn = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailEditText = null;
    target.forgotPasswordBtn = null;
    target.loginBtn = null;

    this.target = null;
  }
}
