/*
 * Holds the column to rename and its adapter position; EditColumnNameDialog.getInstance reads
 * column.title, column.id and adapterPosition.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;

public class EditColumnNameEvent {
    public final AbstractColumn column;
    public final int adapterPosition;

    public EditColumnNameEvent(AbstractColumn column, int adapterPosition) {
        this.column = column;
        this.adapterPosition = adapterPosition;
    }
}
