/*
 * Binds SceneOptionalSSO's email field, forgot-password view and login button on top of the
 * bindings its parent class sets up, and clears those three again on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.widget.EditText;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class SceneOptionalSSO_ViewBinding<T extends SceneOptionalSSO> extends BaseSsoScene_ViewBinding<T> {
  public SceneOptionalSSO_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.emailEditText = finder.findRequiredViewAsType(source, R.id.email_edit_text, "field 'emailEditText'", EditText.class);
    target.forgotPasswordBtn = finder.findRequiredView(source, R.id.forgot_password, "field 'forgotPasswordBtn'");
    target.loginBtn = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'");
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    // target was copied to a local before super.unbind(), so these fields are cleared on that
    // object even if the parent drops its own reference.
    target.emailEditText = null;
    target.forgotPasswordBtn = null;
    target.loginBtn = null;
  }
}
