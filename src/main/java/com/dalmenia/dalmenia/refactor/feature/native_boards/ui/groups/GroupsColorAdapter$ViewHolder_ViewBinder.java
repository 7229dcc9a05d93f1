/*
 * Lets ButterKnife bind a GroupsColorAdapter.ViewHolder: bind returns a
 * GroupsColorAdapter$ViewHolder_ViewBinding that fills the holder's color and selection views from
 * source.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupsColorAdapter$ViewHolder_ViewBinder implements ViewBinder<com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups.GroupsColorAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, GroupsColorAdapter.ViewHolder target, Object source) {
    return new GroupsColorAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
