/*
 * Hands ButterKnife's bind request for a LoadingViewHolder to a new
 * EndlessRecyclerAdapter$LoadingViewHolder_ViewBinding, which looks up the views when it is built
 * and is returned as the Unbinder that clears them.
 */
package com.dalmenia.dalmenia.refactor.ui.adapters.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EndlessRecyclerAdapter$LoadingViewHolder_ViewBinder implements ViewBinder<EndlessRecyclerAdapter.LoadingViewHolder> {
  @Override
  public Unbinder bind(Finder finder, EndlessRecyclerAdapter.LoadingViewHolder target, Object source) {
    return new EndlessRecyclerAdapter$LoadingViewHolder_ViewBinding<>(target, finder, source);
  }
}
