/*
 * A person column parsed from JSON whose width replaces the base one; the int cast truncates, so a
 * 51 px height gives 61 px.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns;

import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.google.gson.JsonObject;

/**
 * Person column; its width is 1.2 times the cell height.
 */
public class PersonColumn extends AbstractColumn {
    public PersonColumn(JsonObject column, int position) {
        super(column, position, CellBinderFactory.TYPE_PERSON);
        width = (int) (height * 1.2f);
    }
}
