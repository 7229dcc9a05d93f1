/*
 * Describes a request to edit a numeric cell. It carries the base fields (position, pulse name,
 * column name and the type string "numeric") plus the current value, which may be null.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell;

import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditCellEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditEventVisitor;

public class NumberCellEditEvent extends BaseEditCellEvent {

    @Nullable
    public final Double value;

    public NumberCellEditEvent(int position,
                               String pulseName,
                               String columnName,
                               @Nullable Double value) {

        super(position, pulseName, columnName, "numeric");
        this.value = value;

    }

    @Override
    public void accept(EditEventVisitor visitor) {
        // Double dispatch: because this is typed as NumberCellEditEvent here, the visitor's
        // overload for that type is chosen.
        visitor.visit(this);
    }
}
