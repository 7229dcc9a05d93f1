/*
 * Connects ButterKnife to EditTextDialog: bind passes the finder, the dialog and the view source
 * to EditTextDialog_ViewBinding, which does the view lookups.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditTextCell$EditTextDialog_ViewBinder implements ViewBinder<EditTextCell.EditTextDialog> {
  @Override
  public Unbinder bind(Finder finder, EditTextCell.EditTextDialog target, Object source) {
    return new EditTextCell$EditTextDialog_ViewBinding<>(target, finder, source);
  }
}
