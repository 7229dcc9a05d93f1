/*
 * Gives ButterKnife a factory for the pulse-name dialog: bind builds a view binding that fills the
 * dialog's edit field from the given source and returns it so the field can be cleared later.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditPulseNameCell$EditPulseNameDialog_ViewBinder implements ViewBinder<EditPulseNameCell.EditPulseNameDialog> {
  @Override
  public Unbinder bind(Finder finder, EditPulseNameCell.EditPulseNameDialog target, Object source) {
    return new EditPulseNameCell$EditPulseNameDialog_ViewBinding<>(target, finder, source);
  }
}
