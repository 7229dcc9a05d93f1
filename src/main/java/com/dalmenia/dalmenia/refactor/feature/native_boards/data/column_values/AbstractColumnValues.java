/*
 * Base for one board cell value tied to a column of type T. Each subclass reads its JSON in parse,
 * names its cell layout with a CellBinderFactory type constant and builds the CellBinder that
 * shows it.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.google.gson.JsonElement;

public abstract class AbstractColumnValues <T extends AbstractColumn> {
    protected Context context;
    public final T column;

    public AbstractColumnValues(Context context, T column) {
        this.context = context;
        this.column = column;
    }

    /**
     * By default every value counts as present; subclasses narrow this to their own notion of an
     * empty cell.
     */
    public boolean isValid() {
        return true;
    }

    public T getColumn() {
        return column;
    }

    public abstract void parse(JsonElement data);
    public abstract int getBinderType();
    public abstract CellBinder convertToBinder();
}
