/*
 * Lets ButterKnife bind an EditColumnNameDialog by creating the ViewBinding below, whose returned
 * Unbinder later clears the bound field.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditColumnNameCell$EditColumnNameDialog_ViewBinder implements ViewBinder<EditColumnNameCell.EditColumnNameDialog> {
  @Override
  public Unbinder bind(final Finder finder, final EditColumnNameCell.EditColumnNameDialog target, Object source) {
    return new EditColumnNameCell$EditColumnNameDialog_ViewBinding<>(target, finder, source);
  }
}
