/*
 * Holds a status-style cell as nothing more than a label key. The label itself is looked up in the
 * column's labelsData each time it is needed. parse and setDisplayLabel write the key, while
 * getDisplayLabel and isValid resolve it, so a key the column has no label for reads as an empty
 * cell.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.ColorCellBinder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import timber.log.Timber;

public class ColorColumnValues extends AbstractColumnValues<ColorColumn> {
    /**
     * Key into column.labelsData. Stays null until parse finds an "index" or a label is set.
     */
    public String statusIndex;

    public ColorColumnValues(Context context, ColorColumn column) {
        super(context, column);
    }

    @Override
    public boolean isValid() {
        // False both when no index was ever parsed and when the column holds no label for the
        // stored index.
        return getDisplayLabel() != null;
    }

    @Override
    public int getBinderType() {
        return CellBinderFactory.TYPE_COLOR;
    }

    @Override
    public CellBinder convertToBinder() {
        return new ColorCellBinder(context, this);
    }

    @Override
    public void parse(JsonElement statusElement) {
        if (!statusElement.isJsonObject()) {
            Timber.e("status element is not a JsonObject, cannot parse!");
            return;
        }

        JsonObject statusObject = statusElement.getAsJsonObject();
        JsonElement index = statusObject.get("index");
        // A missing "index" keeps whatever key was set before. A JSON number is read in its string
        // form, so 3 becomes "3".
        if (index!= null)
            statusIndex = index.getAsString();
    }

    public ColorColumn.LabelData getDisplayLabel() {
        ColorColumn statusColumn = column;
        return statusColumn.labelsData.get(statusIndex);
    }

    public void setDisplayLabel(ColorColumn.LabelData displayLabel) {
        this.statusIndex = displayLabel.index;
    }
}
