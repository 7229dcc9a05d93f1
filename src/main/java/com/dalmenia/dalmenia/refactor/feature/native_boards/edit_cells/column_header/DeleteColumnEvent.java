/*
 * Signals that a column should be removed, holding the column object and its position and
 * dispatching to a CellChangeVisitor like the other change events.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.CellChangeVisitor;
import com.google.gson.JsonObject;

public class DeleteColumnEvent extends BaseCellChangedEvent {
    public final AbstractColumn column;

    public DeleteColumnEvent(AbstractColumn column, int position) {
        super(position);
        this.column = column;
    }

    @Override
    public JsonObject getChangePayload() {
        // A deletion carries no value, so this returns null; callers of getChangePayload must
        // handle null for this event.
        return null;
    }

    @Override
    public void accept(CellChangeVisitor visitor) {
        visitor.visit(this);
    }
}
