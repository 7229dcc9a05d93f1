/*
 * Requests editing of a date cell, carrying the position, pulse and column names and the cell's
 * current date values, which may be null. EditDateCell uses openDatePicker to skip the date
 * summary dialog and go straight to the picker.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell;

import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.DateColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditCellEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditEventVisitor;

public class DateCellEditEvent extends BaseEditCellEvent {

    @Nullable
    public final DateColumnValues dateColumnValues;
    public final boolean openDatePicker;

    public DateCellEditEvent(int position, String pulseName, String columnName, @Nullable DateColumnValues dateColumnValues, boolean openDatePicker) {
        // Passes the fixed string "date" as the fourth base argument.
        super(position, pulseName, columnName, "date");
        this.dateColumnValues = dateColumnValues;
        this.openDatePicker = openDatePicker;
    }

    @Override
    public void accept(EditEventVisitor visitor) {
        visitor.visit(this);
    }
}
