/*
 * Butter Knife entry point for the pulse name holder: bind wraps the holder in a ViewBinding that
 * assigns its four views and serves as the Unbinder to clear them.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PulseCellBinder$PulseNameViewHolder_ViewBinder implements ViewBinder<PulseCellBinder.PulseNameViewHolder> {
    @Override // butterknife.internal.ViewBinder
    public Unbinder bind(Finder finder, PulseCellBinder.PulseNameViewHolder pulseNameViewHolder, Object source) {
        return new PulseCellBinder$PulseNameViewHolder_ViewBinding<>(pulseNameViewHolder, finder, source);
    }
}
