/*
 * Gives ButterKnife a FunctionPageBinder_ViewBinding that fills the target's views from the given
 * source and can later clear them.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.page_binders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FunctionPageBinder_ViewBinder implements ViewBinder<FunctionPageBinder> {
  @Override
  public Unbinder bind(Finder finder, FunctionPageBinder target, Object source) {
    return new FunctionPageBinder_ViewBinding<>(target, finder, source);
  }
}
