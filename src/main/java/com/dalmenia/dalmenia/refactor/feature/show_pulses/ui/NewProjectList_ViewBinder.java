/*
 * Entry point that ButterKnife uses to bind a NewProjectList; it creates a
 * NewProjectList_ViewBinding for the given source and returns it as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.show_pulses.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewProjectList_ViewBinder implements ViewBinder<NewProjectList> {
  @Override public Unbinder bind(Finder finder, NewProjectList target, Object source) {
    return new NewProjectList_ViewBinding<>(target, finder, source);
  }
}
