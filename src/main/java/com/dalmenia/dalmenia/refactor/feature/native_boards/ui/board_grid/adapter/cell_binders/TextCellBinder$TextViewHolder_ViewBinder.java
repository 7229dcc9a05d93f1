/*
 * Butter Knife entry point for the text holder: bind builds a ViewBinding that assigns the
 * holder's TextView and returns it as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TextCellBinder$TextViewHolder_ViewBinder implements ViewBinder<TextCellBinder.TextViewHolder> {
    @Override // butterknife.internal.ViewBinder
    public Unbinder bind(Finder finder, TextCellBinder.TextViewHolder textViewHolder, Object source) {
        return new TextCellBinder$TextViewHolder_ViewBinding(textViewHolder, finder, source);
    }
}
