/*
 * Lets ButterKnife bind an EditColorDialog by passing the target, finder and source to a new
 * dialog view binding, which is returned as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditColorCell$EditColorDialog_ViewBinder implements ViewBinder<EditColorCell.EditColorDialog> {
  @Override
  public Unbinder bind(Finder finder, EditColorCell.EditColorDialog target, Object source) {
    return new EditColorCell$EditColorDialog_ViewBinding<>(target, finder, source);
  }
}
