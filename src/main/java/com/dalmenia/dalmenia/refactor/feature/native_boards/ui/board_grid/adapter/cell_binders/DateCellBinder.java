package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.DateColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;

import timber.log.Timber;

/**
 * Date cell: shows the value's display text, the formatted date followed by its icon when one was
 * picked.
 */
public class DateCellBinder extends CellBinder<DateColumnValues> {

    public DateCellBinder(Context context, DateColumnValues dateColumnValues) {
        super(context, dateColumnValues);
    }

    /**
     * The values build their own copy, so the display text is rebuilt rather than shared.
     */
    @Override
    public DateColumnValues copyValue() {
        return this.value.copyValue();
    }

    @Override
    public void bind(CellBinder.CellBinderHolder cellBinderHolder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
        if (cellBinderHolder instanceof DateViewHolder) {
            DateViewHolder dateViewHolder = (DateViewHolder) cellBinderHolder;
            dateViewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            dateViewHolder.adjustTextViewSize(dateViewHolder.originalTextSize, zoomableAdapter, dateViewHolder.textView);
            dateViewHolder.textView.setText(this.value.displayData);
        } else {
            Timber.e("holder is not an instance of DateViewHolder, cannot bind!");
        }
    }

    @Override
    public void onZoom(CellBinder.CellBinderHolder cellBinderHolder, ZoomableAdapter zoomableAdapter) {
        if (cellBinderHolder instanceof DateViewHolder) {
            DateViewHolder dateViewHolder = (DateViewHolder) cellBinderHolder;
            dateViewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            dateViewHolder.adjustTextViewSize(dateViewHolder.originalTextSize, zoomableAdapter, dateViewHolder.textView);
        }
    }

    static class DateViewHolder extends CellBinder.CellBinderHolder {
        final TextView textView;
        final float originalTextSize;

        DateViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.cell_date_view);
            // Captured before any zoom so it stays the unscaled baseline.
            this.originalTextSize = this.textView.getTextSize();
        }

        @Override
        public void bindEmptyState(ZoomableAdapter zoomableAdapter, AbstractColumn abstractColumn) {
            adjustCellHeightToZoom(abstractColumn, zoomableAdapter, this);
            adjustTextViewSize(this.originalTextSize, zoomableAdapter, this.textView);
            this.textView.setText("");
        }
    }
}
