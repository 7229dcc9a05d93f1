/*
 * Binds the header cell over the trailing add-column slot. The cell shows no value, so binding
 * only sizes the cell and its text to the current zoom. bind and onZoom run the same two steps:
 * they set the cell height from the values' column, then set the text size from the baseline the
 * holder captured when it was built, so each pass starts from the same unzoomed size.
 * bindEmptyState does the same when there is only a column and no values object. On bind, a holder
 * of any other type is logged and left untouched; on zoom it is skipped.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.SectionHeaderColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;

import timber.log.Timber;

/**
 * Header cell of the trailing empty column: an "add column" button; the factory turns its tap into
 * a CreateColumnClickedEvent.
 */
public class AddNewColumnHeaderCellBinder extends CellBinder<SectionHeaderColumnValues> {

    public AddNewColumnHeaderCellBinder(Context context, SectionHeaderColumnValues sectionHeaderColumnValues) {
        super(context, sectionHeaderColumnValues);
    }

    @Override
    public SectionHeaderColumnValues copyValue() {
        // Same as the other header binders: a new values object over the same column, text
        // carried over.
        SectionHeaderColumnValues columnValues = new SectionHeaderColumnValues(this.context, this.value.column);
        columnValues.text = this.value.text;
        return columnValues;
    }

    @Override
    public void bind(CellBinder.CellBinderHolder cellBinderHolder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
        // Guards against the adapter pairing this binder with a holder built for another cell
        // type.
        if (cellBinderHolder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) cellBinderHolder;
            viewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            viewHolder.adjustTextViewSize(viewHolder.originalTextSize, zoomableAdapter, viewHolder.textView);
        } else {
            Timber.e("holder is not an instance of AddNewColumnHeaderCellBinder.ViewHolder, cannot bind!");
        }
    }

    @Override
    public void onZoom(CellBinder.CellBinderHolder cellBinderHolder, ZoomableAdapter zoomableAdapter) {
        if (cellBinderHolder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) cellBinderHolder;
            // Unlike bind, a holder of the wrong type is skipped here without logging.
            viewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            viewHolder.adjustTextViewSize(viewHolder.originalTextSize, zoomableAdapter, viewHolder.textView);
        }
    }

    static class ViewHolder extends CellBinder.CellBinderHolder {
        final TextView textView;
        final float originalTextSize;

        ViewHolder(View view) {
            super(view);
            // findViewById returns null when the inflated layout lacks this id, and getTextSize on
            // the next line would then throw.
            this.textView = view.findViewById(R.id.cell_add_column_view);
            // Captured before any zoom so it stays the unscaled baseline.
            this.originalTextSize = this.textView.getTextSize();
        }

        @Override
        public void bindEmptyState(ZoomableAdapter zoomableAdapter, AbstractColumn abstractColumn) {
            // There is no values object here, so the height comes from the column itself.
            adjustCellHeightToZoom(abstractColumn, zoomableAdapter, this);
            adjustTextViewSize(this.originalTextSize, zoomableAdapter, this.textView);
        }
    }
}
