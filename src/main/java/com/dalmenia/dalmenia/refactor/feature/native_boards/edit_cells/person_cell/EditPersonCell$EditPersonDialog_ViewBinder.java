/*
 * Supplies the ButterKnife ViewBinder for EditPersonCell.EditPersonDialog: each bind call returns
 * a new binding that fills and later clears the dialog's views.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditPersonCell$EditPersonDialog_ViewBinder implements ViewBinder<EditPersonCell.EditPersonDialog> {
  @Override
  public Unbinder bind(Finder finder, EditPersonCell.EditPersonDialog target, Object source) {
    return new EditPersonCell$EditPersonDialog_ViewBinding<>(target, finder, source);
  }
}
