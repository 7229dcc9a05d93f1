/*
 * Header-row cell that holds a column's title text. Its cell layout is chosen by the column id,
 * and it builds no binder of its own.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.google.gson.JsonElement;

public class SectionHeaderColumnValues extends AbstractColumnValues<AbstractColumn> {

    public String text;

    public SectionHeaderColumnValues(Context context, AbstractColumn column) {
        super(context, column);
    }

    @Override
    public void parse(JsonElement data) {
        // getAsString throws for a JSON object or a JSON null element, so parse expects a
        // primitive string.
        text = data.getAsString();
        if (text == null)
            text = "";
    }

    @Override
    public int getBinderType() {
        // "name" and "empty" are the only special ids; every other column id gets the plain header
        // type.
        switch (column.id){
            case "name":
                return CellBinderFactory.TYPE_PULSE_HEADER;

            case "empty":
                return CellBinderFactory.TYPE_ADD_COLUMN;

            default:
                return CellBinderFactory.TYPE_HEADER;
        }

    }

    @Override
    public CellBinder convertToBinder() {
        return null;
    }
}
