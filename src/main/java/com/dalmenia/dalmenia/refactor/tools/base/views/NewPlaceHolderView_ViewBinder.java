/*
 * Binds a NewPlaceHolderView by creating a NewPlaceHolderView_ViewBinding that looks up its views
 * from source, and returns that binding as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.tools.base.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewPlaceHolderView_ViewBinder implements ViewBinder<NewPlaceHolderView> {
  @Override
  public Unbinder bind(Finder finder, NewPlaceHolderView target, Object source) {
    return new NewPlaceHolderView_ViewBinding<>(target, finder, source);
  }
}
