/*
 * A column parsed from server JSON that adds no fields and is tagged for the date cell binder with
 * the standard cell size.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns;

import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.google.gson.JsonObject;

/**
 * Date column; adds nothing beyond the base fields.
 */
public class DateColumn extends AbstractColumn {

    public DateColumn(JsonObject column, int position) {
        super(column, position, CellBinderFactory.TYPE_DATE);
    }
}
