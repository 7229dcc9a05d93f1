/*
 * A cell binder that displays nothing: bind and onZoom are empty, and it extends the raw
 * CellBinder type with no per-cell values, so its holder keeps whatever its layout gives it.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.AbstractColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;

public class SpacingCellBinder extends CellBinder {
    @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
    public AbstractColumnValues copyValue() {
        // Returns the same object instead of a copy, so the copy and this binder share one value.
        return this.value;
    }

    @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
    public void onZoom(CellBinder.CellBinderHolder cellBinderHolder, ZoomableAdapter zoomableAdapter) {
    }

    public SpacingCellBinder(Context context) {
        // The value slot is filled with the factory's TYPE_SPACING_CELL rather than per-cell data,
        // which is why copyValue can return the same value.
        super(context, CellBinderFactory.TYPE_SPACING_CELL);
    }

    @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
    public void bind(CellBinder.CellBinderHolder cellBinderHolder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
    }
}
