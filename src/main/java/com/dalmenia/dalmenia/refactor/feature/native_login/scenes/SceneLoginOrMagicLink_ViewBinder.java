/*
 * Creates the view binding for a SceneLoginOrMagicLink: bind passes the target, finder and source
 * to SceneLoginOrMagicLink_ViewBinding and returns it as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SceneLoginOrMagicLink_ViewBinder implements ViewBinder<SceneLoginOrMagicLink> {
  @Override
  public Unbinder bind(Finder finder, SceneLoginOrMagicLink target, Object source) {
    return new SceneLoginOrMagicLink_ViewBinding<>(target, finder, source);
  }
}
