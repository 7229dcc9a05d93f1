/*
 * Fills a color item holder's button view and selection icon from the inflated row, failing if
 * either is missing, and sets both back to null on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class GroupsColorAdapter$ViewHolder_ViewBinding<T extends com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups.GroupsColorAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public GroupsColorAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.colorBtn = finder.findRequiredView(source, R.id.color_btn, "field 'colorBtn'");
    target.selectionIndication = finder.findRequiredView(source, R.id.selection_ic, "field 'selectionIndication'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.colorBtn = null;
    target.selectionIndication = null;

    this.target = null;
  }
}
