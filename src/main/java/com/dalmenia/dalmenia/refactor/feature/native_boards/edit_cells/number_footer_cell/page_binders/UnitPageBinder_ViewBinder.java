/*
 * Lets ButterKnife bind a UnitPageBinder: each bind call creates a UnitPageBinder_ViewBinding,
 * which fills the target's views and is returned as the Unbinder that clears them.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.page_binders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UnitPageBinder_ViewBinder implements ViewBinder<UnitPageBinder> {
  @Override public Unbinder bind(Finder finder, UnitPageBinder target, Object source) {
    return new UnitPageBinder_ViewBinding<>(target, finder, source);
  }
}
