/*
 * A column parsed from server JSON for the text cell binder, keeping the standard width and height
 * from board dimensions.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns;

import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.google.gson.JsonObject;

/**
 * Plain text column; only the base fields.
 */
public class TextColumn extends AbstractColumn {
    public TextColumn(JsonObject column, int position) {
        super(column, position, CellBinderFactory.TYPE_TEXT);
    }
}
