/*
 * Creates a DrawerPresenterActivity_ViewBinding for the given target and view source when
 * ButterKnife binds that activity.
 */
package com.dalmenia.dalmenia.refactor.ui.activities.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DrawerPresenterActivity_ViewBinder implements ViewBinder<DrawerPresenterActivity> {
  @Override
  public Unbinder bind(Finder finder, DrawerPresenterActivity target, Object source) {
    return new DrawerPresenterActivity_ViewBinding<>(target, finder, source);
  }
}
