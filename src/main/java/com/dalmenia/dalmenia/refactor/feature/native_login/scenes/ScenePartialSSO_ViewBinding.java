/*
 * Adds the guest sign-in view to the base SSO bindings. unbind keeps target in a local, lets the
 * parent unbind, then clears guestSignIn on it.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class ScenePartialSSO_ViewBinding<T extends ScenePartialSSO> extends BaseSsoScene_ViewBinding<T> {
  public ScenePartialSSO_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.guestSignIn = finder.findRequiredView(source, R.id.guest_sign_in, "field 'guestSignIn'");
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.guestSignIn = null;
  }
}
