/*
 * Fills an InboxParentItemViewHolder's parentName and openCount by looking up required TextViews
 * in source by id, and clears them again on unbind. unbind works once only: it nulls target, so a
 * second call throws.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

// Generated code from Butter Knife. Do not modify!
public class InboxParentItem$InboxParentItemViewHolder_ViewBinding<T extends InboxParentItem.InboxParentItemViewHolder> implements Unbinder {
  protected T target;

  public InboxParentItem$InboxParentItemViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The description string names the field for the error Butter Knife raises when a required
    // view is missing.
    target.parentName = finder.findRequiredViewAsType(source, 2131624446, "field 'parentName'", TextView.class);
    target.openCount = finder.findRequiredViewAsType(source, 2131624447, "field 'openCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parentName = null;
    target.openCount = null;

    this.target = null;
  }
}
