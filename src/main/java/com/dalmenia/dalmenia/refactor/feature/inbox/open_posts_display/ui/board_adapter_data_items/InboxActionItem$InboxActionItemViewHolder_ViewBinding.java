/*
 * Fills an InboxActionItemViewHolder's icon and label fields from the given source and clears them
 * again on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class InboxActionItem$InboxActionItemViewHolder_ViewBinding<T extends InboxActionItem.InboxActionItemViewHolder> implements Unbinder {
  protected T target;

  public InboxActionItem$InboxActionItemViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.actionIcon = finder.findRequiredViewAsType(source, R.id.image_view, "field 'actionIcon'", ImageView.class);
    target.actionName = finder.findRequiredViewAsType(source, R.id.action_name, "field 'actionName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionIcon = null;
    target.actionName = null;

    this.target = null;
  }
}
