/*
 * Hands ButterKnife the binding for the number-footer dialog. bind only creates the matching view
 * binding object, which finds the dialog's views in source and is returned as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditNumberFooterCell$EditNumberFooterDialog_ViewBinder implements ViewBinder<EditNumberFooterCell.EditNumberFooterDialog> {
  @Override
  public Unbinder bind(Finder finder, EditNumberFooterCell.EditNumberFooterDialog target, Object source) {
    return new EditNumberFooterCell$EditNumberFooterDialog_ViewBinding<>(target, finder, source);
  }
}
