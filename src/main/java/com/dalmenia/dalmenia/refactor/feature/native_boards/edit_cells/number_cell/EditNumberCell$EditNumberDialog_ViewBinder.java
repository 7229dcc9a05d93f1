/*
 * Lets ButterKnife.bind on the nested EditNumberDialog find its binding: bind constructs
 * EditNumberCell$EditNumberDialog_ViewBinding for the target and source and returns it as the
 * Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditNumberCell$EditNumberDialog_ViewBinder implements ViewBinder<EditNumberCell.EditNumberDialog> {
  @Override
  public Unbinder bind(Finder finder, EditNumberCell.EditNumberDialog target, Object source) {
    return new EditNumberCell$EditNumberDialog_ViewBinding<>(target, finder, source);
  }
}
