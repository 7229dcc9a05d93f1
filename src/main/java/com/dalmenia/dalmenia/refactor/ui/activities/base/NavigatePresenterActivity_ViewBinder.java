/*
 * Creates a NavigatePresenterActivity_ViewBinding for the target and source when ButterKnife binds
 * a NavigatePresenterActivity.
 */
package com.dalmenia.dalmenia.refactor.ui.activities.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NavigatePresenterActivity_ViewBinder implements ViewBinder<NavigatePresenterActivity> {
  @Override
  public Unbinder bind(Finder finder, NavigatePresenterActivity target, Object source) {
    return new NavigatePresenterActivity_ViewBinding<>(target, finder, source);
  }
}
