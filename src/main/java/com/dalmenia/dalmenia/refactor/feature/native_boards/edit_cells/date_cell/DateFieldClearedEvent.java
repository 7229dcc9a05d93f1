/*
 * Holds the position of a date cell whose field was cleared, together with its date values, for
 * whichever subscriber handles the clearing.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.DateColumnValues;

public class DateFieldClearedEvent {
    public final int cellPosition;
    public final DateColumnValues values;


    public DateFieldClearedEvent(int cellPosition, DateColumnValues values) {
        this.cellPosition = cellPosition;
        this.values = values;
    }
}
