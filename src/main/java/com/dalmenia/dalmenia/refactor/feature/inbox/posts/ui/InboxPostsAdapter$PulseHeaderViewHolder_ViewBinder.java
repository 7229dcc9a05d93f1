/*
 * Supplies the ButterKnife binder for PulseHeaderViewHolder. bind creates a binding that sets the
 * header's three view fields and returns it so they can be cleared later.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InboxPostsAdapter$PulseHeaderViewHolder_ViewBinder
  implements ViewBinder<InboxPostsAdapter.PulseHeaderViewHolder> {
  @Override public Unbinder bind(Finder finder, InboxPostsAdapter.PulseHeaderViewHolder target,
      Object source) {
    return new InboxPostsAdapter$PulseHeaderViewHolder_ViewBinding<>(target, finder, source);
  }
}
