/*
 * Lets the view-binding library bind a BaseSsoScene by wrapping it in a BaseSsoScene_ViewBinding
 * that looks up its views.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseSsoScene_ViewBinder implements ViewBinder<BaseSsoScene> {
  @Override
  public Unbinder bind(Finder finder, BaseSsoScene target, Object source) {
    return new BaseSsoScene_ViewBinding<>(target, finder, source);
  }
}
