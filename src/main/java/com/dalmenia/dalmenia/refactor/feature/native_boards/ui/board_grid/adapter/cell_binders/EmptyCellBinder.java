/*
 * Binds placeholder cells that show nothing: the binder and its EmptyHolder both make the row
 * background transparent, and zooming changes nothing.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.AbstractColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;

public class EmptyCellBinder extends CellBinder {


    public EmptyCellBinder(Context context) {
        // Passes CellBinderFactory.TYPE_EMPTY_CELL to the base constructor in place of a values
        // object.
        super(context, CellBinderFactory.TYPE_EMPTY_CELL);
    }

    @Override
    public AbstractColumnValues copyValue() {
        // Returns the held value itself, so the copy and the original are the same object.
        return this.value;
    }

    @Override
    public void bind(CellBinderHolder holder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onZoom(CellBinderHolder holder, ZoomableAdapter zoomableAdapter) {
    }



    static class EmptyHolder extends CellBinderHolder {

        EmptyHolder(View view) {
            super(view);
        }

        @Override
        public void bindEmptyState(ZoomableAdapter zoomableAdapter, AbstractColumn c) {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


}
