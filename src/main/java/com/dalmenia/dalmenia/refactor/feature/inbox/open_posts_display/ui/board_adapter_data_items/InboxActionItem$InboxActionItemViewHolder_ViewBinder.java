/*
 * Binds an InboxActionItemViewHolder's views by creating the matching ViewBinding, which does the
 * view lookups in its constructor; the returned Unbinder later clears those fields.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InboxActionItem$InboxActionItemViewHolder_ViewBinder implements ViewBinder<InboxActionItem.InboxActionItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, InboxActionItem.InboxActionItemViewHolder target,
      Object source) {
    return new InboxActionItem$InboxActionItemViewHolder_ViewBinding<>(target, finder, source);
  }
}
