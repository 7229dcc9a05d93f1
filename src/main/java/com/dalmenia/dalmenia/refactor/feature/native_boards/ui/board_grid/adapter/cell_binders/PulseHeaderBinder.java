/*
 * Builds a column header binder from section header values by handing them to the
 * ColumnHeaderCellBinder constructor, adding no behavior of its own.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.SectionHeaderColumnValues;

public class PulseHeaderBinder extends ColumnHeaderCellBinder {
    public PulseHeaderBinder(Context context, SectionHeaderColumnValues sectionHeaderColumnValues) {
        super(context, sectionHeaderColumnValues);
    }
}
