/*
 * Supplies the ButterKnife ViewBinder for EditPersonAdapter.ViewHolder: each bind call creates a
 * new binding object that looks up the holder's views and can later clear them.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditPersonAdapter$ViewHolder_ViewBinder implements ViewBinder<EditPersonAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, EditPersonAdapter.ViewHolder target, Object source) {
    return new EditPersonAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
