/*
 * Supplies Butter Knife's binder for InboxParentItemViewHolder. Its bind creates an
 * InboxParentItem$InboxParentItemViewHolder_ViewBinding, which fills the holder's two TextView
 * fields from the given source, and returns it as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class InboxParentItem$InboxParentItemViewHolder_ViewBinder implements ViewBinder<InboxParentItem.InboxParentItemViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final InboxParentItem.InboxParentItemViewHolder target, Object source) {
    return new InboxParentItem$InboxParentItemViewHolder_ViewBinding<>(target, finder, source);
  }
}
