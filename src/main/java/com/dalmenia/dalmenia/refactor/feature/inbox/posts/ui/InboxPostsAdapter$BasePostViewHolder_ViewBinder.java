/*
 * Supplies the ButterKnife binder for BasePostViewHolder. bind hands the target, finder and source
 * to a new binding, which fills the holder's view fields and is returned as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InboxPostsAdapter$BasePostViewHolder_ViewBinder
  implements ViewBinder<InboxPostsAdapter.BasePostViewHolder> {
  @Override public Unbinder bind(Finder finder, InboxPostsAdapter.BasePostViewHolder target,
      Object source) {
    return new InboxPostsAdapter$BasePostViewHolder_ViewBinding<>(target, finder, source);
  }
}
