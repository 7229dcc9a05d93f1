/*
 * Binds an InboxBoardViewHolder's views by creating the matching ViewBinding, whose constructor
 * performs the lookups; the returned Unbinder clears them later.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InboxBoardAdapterItem$InboxBoardViewHolder_ViewBinder implements ViewBinder<InboxBoardAdapterItem.InboxBoardViewHolder> {
  @Override
  public Unbinder bind(Finder finder, InboxBoardAdapterItem.InboxBoardViewHolder target,
      Object source) {
    return new InboxBoardAdapterItem$InboxBoardViewHolder_ViewBinding<>(target, finder, source);
  }
}
