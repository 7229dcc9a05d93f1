/*
 * Lets the view-binding library bind a SceneEnterSlug by wrapping it in a
 * SceneEnterSlug_ViewBinding that fills its view fields.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SceneEnterSlug_ViewBinder implements ViewBinder<SceneEnterSlug> {
  @Override
  public Unbinder bind(Finder finder, SceneEnterSlug target, Object source) {
    return new SceneEnterSlug_ViewBinding<>(target, finder, source);
  }
}
