/*
 * Fills a GroupViewHolder's text view and container from the source through the Finder, which
 * fails if either required view is missing. unbind later nulls both fields and drops the target.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class BoardGroupsAdapter$GroupViewHolder_ViewBinding<T extends BoardGroupsAdapter.GroupViewHolder> implements Unbinder {
  protected T target;

  public BoardGroupsAdapter$GroupViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.textView = finder.findRequiredViewAsType(source, R.id.group_name, "field 'textView'", TextView.class);
    target.conainter = finder.findRequiredViewAsType(source, R.id.text_container, "field 'conainter'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView = null;
    target.conainter = null;

    this.target = null;
  }
}
