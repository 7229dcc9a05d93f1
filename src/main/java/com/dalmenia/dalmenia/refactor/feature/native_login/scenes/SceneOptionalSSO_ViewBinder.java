/*
 * ButterKnife entry point for SceneOptionalSSO: each bind call wraps target, finder and source in
 * a new SceneOptionalSSO_ViewBinding and returns it as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SceneOptionalSSO_ViewBinder implements ViewBinder<SceneOptionalSSO> {
  @Override public Unbinder bind(Finder finder, SceneOptionalSSO target, Object source) {
    return new SceneOptionalSSO_ViewBinding<>(target, finder, source);
  }
}
