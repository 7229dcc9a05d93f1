/*
 * Gives ButterKnife an Unbinder, a MainPageBinder_ViewBinding built for the target and source,
 * each time a MainPageBinder is bound.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.page_binders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainPageBinder_ViewBinder implements ViewBinder<MainPageBinder> {
  @Override
  public Unbinder bind(Finder finder, MainPageBinder target, Object source) {
    return new MainPageBinder_ViewBinding<>(target, finder, source);
  }
}
