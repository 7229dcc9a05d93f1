/*
 * Result of EditNumberDialog, holding the cell position and the parsed number, which it exposes as
 * a JSON change payload and through a CellChangeVisitor.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell;

import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.CellChangeVisitor;
import com.google.gson.JsonObject;

public class NumberChangedEvent extends BaseCellChangedEvent {

    public final double newValue;

    NumberChangedEvent(int cellPosition, double newValue) {
        super(cellPosition);
        this.newValue = newValue;
    }

    @Override
    public JsonObject getChangePayload() {
        JsonObject jsonObject = new JsonObject();
        // The number is sent as a string, so an input of 3 becomes "3.0" and empty input, read as
        // 0, becomes "0.0".
        jsonObject.addProperty("value", String.valueOf(newValue));
        return jsonObject;
    }

    @Override
    public void accept(CellChangeVisitor visitor) {
        visitor.visit(this);
    }
}
