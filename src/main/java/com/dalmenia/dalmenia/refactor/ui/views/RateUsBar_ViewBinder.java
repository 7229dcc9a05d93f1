/*
 * Supplies ButterKnife with a RateUsBar_ViewBinding for a given RateUsBar, finder and source view.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RateUsBar_ViewBinder implements ViewBinder<RateUsBar> {
  @Override public Unbinder bind(Finder finder, RateUsBar target, Object source) {
    return new RateUsBar_ViewBinding<>(target, finder, source);
  }
}
