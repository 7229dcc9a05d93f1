/*
 * Creates the view binding for a SceneGuestSignIn: bind passes the target, finder and source to
 * SceneGuestSignIn_ViewBinding and returns it as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SceneGuestSignIn_ViewBinder implements ViewBinder<SceneGuestSignIn> {
  @Override
  public Unbinder bind(Finder finder, SceneGuestSignIn target, Object source) {
    return new SceneGuestSignIn_ViewBinding<>(target, finder, source);
  }
}
