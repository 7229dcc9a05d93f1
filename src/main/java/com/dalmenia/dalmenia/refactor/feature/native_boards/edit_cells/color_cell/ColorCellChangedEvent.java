/*
 * Describes the user's pick of a color label for the cell at a given position. It turns that pick
 * into a change payload and hands itself to a CellChangeVisitor, so the handler is chosen by type
 * without casts.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.CellChangeVisitor;
import com.google.gson.JsonObject;

public class ColorCellChangedEvent extends BaseCellChangedEvent {


    /**
     * The chosen label; only its index goes into the payload, under the "index" key.
     */
    public final ColorColumn.LabelData color;

    ColorCellChangedEvent(int position, ColorColumn.LabelData color) {
        super(position);
        this.color = color;
    }

    @Override
    public JsonObject getChangePayload() {
        JsonObject valuePayload = new JsonObject();
        valuePayload.addProperty("index", Integer.valueOf(color.index));
        return wrapInValueJson(valuePayload);
    }

    @Override
    public void accept(CellChangeVisitor visitor) {
        visitor.visit(this);
    }
}
