/*
 * A column parsed from JSON for the time range cell binder. After the base constructor sets the
 * standard width, it replaces it with time_range_cell_width, while height stays at
 * board_cell_height.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns;

import android.content.Context;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.google.gson.JsonObject;

/**
 * Time range column, sized by its own width dimension.
 */
public class TimerangeColumn extends AbstractColumn {
    public TimerangeColumn(JsonObject column, int position) {
        super(column, position, CellBinderFactory.TYPE_TIME_RANGE);
        Context context = DalmeNiaApp.getAppContext();
        width = context.getResources().getDimensionPixelSize(R.dimen.time_range_cell_width);
    }
}
