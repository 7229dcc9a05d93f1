/*
 * Wraps a color-cell edit event and exposes that event's label list directly as a field.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.events;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell.ColorCellEditEvent;

import java.util.ArrayList;

public class ShowEditLablesEvent {
    public final ColorCellEditEvent colorCellEditEvent;
    public final ArrayList<ColorColumn.LabelData> labels;

    public ShowEditLablesEvent(ColorCellEditEvent colorCellEditEvent) {
        this.colorCellEditEvent = colorCellEditEvent;
        // Same list reference as the wrapped event, so a change made through either field shows in
        // both.
        this.labels = colorCellEditEvent.label;
    }
}
