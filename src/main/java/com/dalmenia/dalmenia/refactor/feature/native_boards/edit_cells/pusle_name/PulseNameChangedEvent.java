/*
 * Reports a confirmed pulse rename as a cell change, holding the new name and pulse id; accept
 * routes to the visitor's overload for this type.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name;

import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.CellChangeVisitor;
import com.google.gson.JsonObject;

public class PulseNameChangedEvent extends BaseCellChangedEvent {

    public final String newValue;
    public final long pulseId;

    /**
     * The constructor is package-private, so only code in this package creates the event; updateId
     * becomes pulseId.
     */
    PulseNameChangedEvent(int position, String newValue, long updateId) {
        super(position);
        this.newValue = newValue;
        this.pulseId = updateId;
    }

    @Override
    public JsonObject getChangePayload() {
        // For id 42 and name Budget the payload is {"id":42,"name":"Budget"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", this.pulseId);
        jsonObject.addProperty("name", this.newValue);
        return jsonObject;
    }

    @Override
    public void accept(CellChangeVisitor visitor) {
        visitor.visit(this);
    }
}
