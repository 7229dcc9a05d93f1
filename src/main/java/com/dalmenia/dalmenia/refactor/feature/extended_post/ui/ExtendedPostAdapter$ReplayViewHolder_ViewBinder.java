/*
 * Lets ButterKnife bind a ReplayViewHolder by creating its ViewBinding, which looks up the reply
 * views and is returned as the Unbinder that later releases them.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExtendedPostAdapter$ReplayViewHolder_ViewBinder implements ViewBinder<ExtendedPostAdapter.ReplayViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ExtendedPostAdapter.ReplayViewHolder target, Object source) {
    return new ExtendedPostAdapter$ReplayViewHolder_ViewBinding<>(target, finder, source);
  }
}
