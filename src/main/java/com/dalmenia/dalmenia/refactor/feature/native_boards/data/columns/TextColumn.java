package com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns;

import com.google.gson.JsonObject;

/**
 * Plain text column; only the base fields, with cell binder type 1.
 */
public class TextColumn extends AbstractColumn {
    public TextColumn(JsonObject column, int position) {
        super(column, position, 1);
    }
}
