/*
 * A trailing spacer column with empty title and type, id "empty" and the largest int position.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns;

import android.content.Context;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;

public class LastEmptyColumn extends AbstractColumn {
    public LastEmptyColumn() {
        super("", "", "empty", Integer.MAX_VALUE, CellBinderFactory.TYPE_SPACING_CELL);
        Context context = DalmeNiaApp.getAppContext();
        // Replaces the width the base constructor just set with the last-cell dimension; height
        // stays the normal cell height.
        width = context.getResources().getDimensionPixelSize(R.dimen.board_last_cell_width);
    }
}
