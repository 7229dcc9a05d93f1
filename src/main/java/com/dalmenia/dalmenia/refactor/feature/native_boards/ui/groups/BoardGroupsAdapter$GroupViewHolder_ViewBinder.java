/*
 * Gives ButterKnife a binder for GroupViewHolder. Each bind call builds a new ViewBinding that
 * fills the holder's views from the given source, and that binding can later clear them.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoardGroupsAdapter$GroupViewHolder_ViewBinder implements ViewBinder<BoardGroupsAdapter.GroupViewHolder> {
  @Override
  public Unbinder bind(Finder finder, BoardGroupsAdapter.GroupViewHolder target, Object source) {
    return new BoardGroupsAdapter$GroupViewHolder_ViewBinding<>(target, finder, source);
  }
}
