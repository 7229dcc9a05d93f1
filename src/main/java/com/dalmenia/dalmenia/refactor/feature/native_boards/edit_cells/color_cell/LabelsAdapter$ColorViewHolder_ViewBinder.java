/*
 * Lets ButterKnife bind a ColorViewHolder by creating its view binding from the target, finder and
 * source and returning that as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LabelsAdapter$ColorViewHolder_ViewBinder implements ViewBinder<LabelsAdapter.ColorViewHolder> {
  @Override
  public Unbinder bind(Finder finder, LabelsAdapter.ColorViewHolder target, Object source) {
    return new LabelsAdapter$ColorViewHolder_ViewBinding<>(target, finder, source);
  }
}
