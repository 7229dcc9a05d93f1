/*
 * ButterKnife entry point for SceneNoSSO: each bind call returns a new binding holding that
 * scene's email field and its two buttons.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SceneNoSSO_ViewBinder implements ViewBinder<SceneNoSSO> {
  @Override public Unbinder bind(Finder finder, SceneNoSSO target, Object source) {
    return new SceneNoSSO_ViewBinding<>(target, finder, source);
  }
}
