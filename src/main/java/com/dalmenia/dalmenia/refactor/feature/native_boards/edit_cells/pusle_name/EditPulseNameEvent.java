/*
 * Carries a request to edit a pulse's name: the base event gets position, name, column and the
 * fixed kind "name", the pulse id is kept here, and accept picks the visitor's overload for this
 * type.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name;

import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditCellEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditEventVisitor;

public class EditPulseNameEvent extends BaseEditCellEvent {
    public final long pulseId;

    public EditPulseNameEvent(int adapterPosition, String pulseName, String columnName, long pulseId) {
        super(adapterPosition, pulseName, columnName, "name");
        this.pulseId = pulseId;
    }

    @Override
    public void accept(EditEventVisitor visitor) {
        visitor.visit(this);
    }
}
