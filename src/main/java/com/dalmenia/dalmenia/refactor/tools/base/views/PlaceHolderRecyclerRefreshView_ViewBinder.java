/*
 * Binds a PlaceHolderRecyclerRefreshView by passing target, finder and source to a new
 * PlaceHolderRecyclerRefreshView_ViewBinding, which is returned as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.tools.base.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlaceHolderRecyclerRefreshView_ViewBinder implements ViewBinder<PlaceHolderRecyclerRefreshView> {
  @Override
  public Unbinder bind(Finder finder, PlaceHolderRecyclerRefreshView target, Object source) {
    return new PlaceHolderRecyclerRefreshView_ViewBinding<>(target, finder, source);
  }
}
