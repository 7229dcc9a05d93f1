/*
 * A name column built from given values rather than JSON, bound to the pulse-name binder. Its
 * width comes from pulse_board_cell_width instead of board_cell_width, and its height is standard.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;

/**
 * Item name column, built from explicit values instead of JSON.
 */
public class PulseNameColumn extends AbstractColumn {

    public PulseNameColumn(String title, String type, String id, int position) {
        super(title, type, id, position, CellBinderFactory.TYPE_PULSE_NAME);
        width = DalmeNiaApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.pulse_board_cell_width);
    }
}
