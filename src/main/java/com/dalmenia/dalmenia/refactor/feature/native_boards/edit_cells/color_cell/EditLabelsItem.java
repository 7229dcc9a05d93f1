/*
 * Label subclass used for the trailing "Edit labels" entry that LabelsAdapter appends after the
 * real labels.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;

public class EditLabelsItem extends ColorColumn.LabelData {

    public EditLabelsItem(String index, String name, String colorHex, int order) {
        super(index, name, colorHex, order);
    }
}
