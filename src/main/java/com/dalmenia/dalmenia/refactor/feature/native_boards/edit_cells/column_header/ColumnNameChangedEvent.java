/*
 * Carries a renamed column title, with the column id and cell position, from the rename dialog to
 * CellChangeVisitor handlers; its change payload is a JSON object holding only the new title.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header;

import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.CellChangeVisitor;
import com.google.gson.JsonObject;

public class ColumnNameChangedEvent extends BaseCellChangedEvent {
    public final String newValue;
    public final String columnId;

    ColumnNameChangedEvent(int position, String newValue, String columnId) {
        super(position);
        this.newValue = newValue;
        this.columnId = columnId;
    }

    @Override
    public JsonObject getChangePayload() {
        // The object has just a "title" property; columnId is left out, so handlers read it from
        // the public field.
        JsonObject payload = new JsonObject();
        payload.addProperty("title", newValue);
        return payload;
    }

    @Override
    public void accept(CellChangeVisitor visitor) {
        visitor.visit(this);
    }
}
