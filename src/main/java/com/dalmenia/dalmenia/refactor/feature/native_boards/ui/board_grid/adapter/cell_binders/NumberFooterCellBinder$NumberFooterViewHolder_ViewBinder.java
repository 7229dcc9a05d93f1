/*
 * Butter Knife entry point for the number footer holder: bind creates a ViewBinding that finds the
 * holder's two TextViews in source and returns it as the Unbinder that later clears them.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NumberFooterCellBinder$NumberFooterViewHolder_ViewBinder implements ViewBinder<NumberFooterCellBinder.NumberFooterViewHolder> {
    @Override // butterknife.internal.ViewBinder
    public Unbinder bind(Finder finder, NumberFooterCellBinder.NumberFooterViewHolder numberFooterViewHolder, Object source) {
        return new NumberFooterCellBinder$NumberFooterViewHolder_ViewBinding<>(numberFooterViewHolder, finder, source);
    }
}
