/*
 * Gives ButterKnife a ScenePartialSSO_ViewBinding, which binds the guest view on top of the SSO
 * base bindings and unbinds them again.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScenePartialSSO_ViewBinder implements ViewBinder<ScenePartialSSO> {
  @Override
  public Unbinder bind(Finder finder, ScenePartialSSO target, Object source) {
    return new ScenePartialSSO_ViewBinding<>(target, finder, source);
  }
}
