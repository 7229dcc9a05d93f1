/*
 * Carries what the color-cell editor needs: the row and column names, the column id, the labels to
 * offer and the current display value, with the edit type fixed to "color". accept
 * double-dispatches to the matching EditEventVisitor overload.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditCellEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditEventVisitor;

import java.util.ArrayList;

public class ColorCellEditEvent extends BaseEditCellEvent {

    public final String columnId;
    public final ArrayList<ColorColumn.LabelData> label;
    final String selectedLabelColor;

    public ColorCellEditEvent(int position, String pulseName, String columnName, String columnId,
                              ArrayList<ColorColumn.LabelData> statuses, String displayValue) {
        super(position, pulseName, columnName, "color");
        this.columnId = columnId;
        this.label = statuses;
        // The display value is later compared with each label's colorHex to mark the selected one.
        selectedLabelColor = displayValue;
    }

    @Override
    public void accept(EditEventVisitor visitor) {
        visitor.visit(this);
    }

}
