/*
 * Fills an InboxBoardViewHolder's board name and unread count fields from the source and nulls
 * them on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class InboxBoardAdapterItem$InboxBoardViewHolder_ViewBinding<T extends InboxBoardAdapterItem.InboxBoardViewHolder> implements Unbinder {
  protected T target;

  public InboxBoardAdapterItem$InboxBoardViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Both views are required: a missing id or a non-TextView throws, naming the field in the
    // message.
    target.boardName = finder.findRequiredViewAsType(source, R.id.board_name, "field 'boardName'", TextView.class);
    target.unreadCount = finder.findRequiredViewAsType(source, R.id.unread_count, "field 'unreadCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.boardName = null;
    target.unreadCount = null;

    // Dropping the target marks the binding spent, so a later unbind throws.
    this.target = null;
  }
}
