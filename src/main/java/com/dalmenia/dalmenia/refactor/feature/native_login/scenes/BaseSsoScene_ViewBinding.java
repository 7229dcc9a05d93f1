/*
 * Fills BaseSsoScene's sign-in button field from the source view and clears it again on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class BaseSsoScene_ViewBinding<T extends BaseSsoScene> implements Unbinder {
  protected T target;

  public BaseSsoScene_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ssoSignIn = finder.findRequiredView(source, R.id.google_sign_in, "field 'ssoSignIn'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because the first unbind clears target, a second unbind fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ssoSignIn = null;

    this.target = null;
  }
}
