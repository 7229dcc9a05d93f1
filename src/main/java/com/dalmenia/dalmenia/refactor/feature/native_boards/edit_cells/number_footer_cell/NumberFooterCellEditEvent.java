/*
 * Carries the numeric column whose footer is being edited and dispatches itself to a visitor.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditEventVisitor;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.VisitableEditEvent;

public class NumberFooterCellEditEvent implements VisitableEditEvent {

    public final NumericColumn column;

    public NumberFooterCellEditEvent(NumericColumn column) {
        this.column = column;
    }

    @Override
    public void accept(EditEventVisitor visitor) {
        visitor.visit(this);
    }

}
