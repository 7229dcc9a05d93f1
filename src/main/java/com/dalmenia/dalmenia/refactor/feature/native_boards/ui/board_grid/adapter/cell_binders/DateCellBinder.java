/*
 * Date cell binder that leaves zoom, binding and the empty state to SingleTextCellBinder and
 * supplies only the text and a copy of the value. Its holder points the shared text handling at
 * the cell_date_view text view.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.view.View;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.DateColumnValues;

/**
 * Date cell: shows the value's display text, the formatted date followed by its icon when one was
 * picked.
 */
public class DateCellBinder extends SingleTextCellBinder<DateColumnValues> {

    public DateCellBinder(Context context, DateColumnValues dateColumnValues) {
        super(context, dateColumnValues);
    }

    /**
     * The values build their own copy, so the display text is rebuilt rather than shared.
     */
    @Override
    public DateColumnValues copyValue() {
        return this.value.copyValue();
    }

    @Override
    CharSequence displayText() {
        // The stored displayData is shown as it is, with no formatting at bind time.
        return this.value.displayData;
    }

    static class DateViewHolder extends SingleTextViewHolder {
        DateViewHolder(View view) {
            super(view, R.id.cell_date_view);
        }
    }
}
