/*
 * Supplies the ButterKnife binder for PostViewHolder, returning a binding that fills both the base
 * holder's fields and the post-specific ones and that also serves as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InboxPostsAdapter$PostViewHolder_ViewBinder
  implements ViewBinder<InboxPostsAdapter.PostViewHolder> {
  @Override public Unbinder bind(Finder finder, InboxPostsAdapter.PostViewHolder target,
      Object source) {
    return new InboxPostsAdapter$PostViewHolder_ViewBinding<>(target, finder, source);
  }
}
