package com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns;

import com.google.gson.JsonObject;

/**
 * Date column; adds nothing beyond the base fields and uses cell binder type 3.
 */
public class DateColumn extends AbstractColumn {

    public DateColumn(JsonObject column, int position) {
        super(column, position, 3);
    }
}
