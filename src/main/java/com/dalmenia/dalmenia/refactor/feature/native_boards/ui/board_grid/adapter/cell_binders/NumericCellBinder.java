/*
 * Number cell binder built on SingleTextCellBinder. The base class sizes the cell and its text for
 * the zoom and sets the text. This class supplies that text and a copy of the value, and its
 * holder names the number text view.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.view.View;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.NumberColumnValue;

/**
 * Number cell: shows the value's formatted number with the column's unit on its side.
 */
public class NumericCellBinder extends SingleTextCellBinder<NumberColumnValue> {

    public NumericCellBinder(Context context, NumberColumnValue numberColumnValue) {
        super(context, numberColumnValue);
    }

    /**
     * Number and display text are carried over as they are, so an unparsed value stays unparsed.
     */
    @Override
    public NumberColumnValue copyValue() {
        // The copy refers to the same column object, not a copy of it, so column settings stay
        // shared with the original.
        NumberColumnValue numberColumnValue = new NumberColumnValue(this.context, this.value.column);
        numberColumnValue.number = this.value.number;
        numberColumnValue.displayValue = this.value.displayValue;
        return numberColumnValue;
    }

    /**
     * Formatted anew, so a changed unit or direction of the column shows at once.
     */
    @Override
    CharSequence displayText() {
        return this.value.generateDisplayString();
    }

    static class NumericViewHolder extends SingleTextViewHolder {
        NumericViewHolder(View view) {
            // Hands the shared text handling the cell_number_text view.
            super(view, R.id.cell_number_text);
        }
    }
}
