/*
 * Creates a ScenePasswordResetSent_ViewBinding for the target and returns it as the Unbinder that
 * ButterKnife uses to release the bindings.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScenePasswordResetSent_ViewBinder implements ViewBinder<ScenePasswordResetSent> {
  @Override
  public Unbinder bind(Finder finder, ScenePasswordResetSent target, Object source) {
    return new ScenePasswordResetSent_ViewBinding<>(target, finder, source);
  }
}
