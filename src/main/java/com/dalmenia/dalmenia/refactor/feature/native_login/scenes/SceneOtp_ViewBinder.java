/*
 * Hands ButterKnife a SceneOtp_ViewBinding for the target, which binds the OTP views at once and
 * serves as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SceneOtp_ViewBinder implements ViewBinder<SceneOtp> {
  @Override
  public Unbinder bind(Finder finder, SceneOtp target, Object source) {
    return new SceneOtp_ViewBinding<>(target, finder, source);
  }
}
