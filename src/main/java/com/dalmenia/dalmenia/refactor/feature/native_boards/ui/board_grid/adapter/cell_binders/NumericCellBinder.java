package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.NumberColumnValue;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;

import timber.log.Timber;

/**
 * Number cell: shows the value's formatted number with the column's unit on its side.
 */
public class NumericCellBinder extends CellBinder<NumberColumnValue> {

    public NumericCellBinder(Context context, NumberColumnValue numberColumnValue) {
        super(context, numberColumnValue);
    }

    /**
     * Number and display text are carried over as they are, so an unparsed value stays unparsed.
     */
    @Override
    public NumberColumnValue copyValue() {
        NumberColumnValue numberColumnValue = new NumberColumnValue(this.context, this.value.column);
        numberColumnValue.number = this.value.number;
        numberColumnValue.displayValue = this.value.displayValue;
        return numberColumnValue;
    }

    @Override
    public void bind(CellBinder.CellBinderHolder cellBinderHolder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
        if (cellBinderHolder instanceof NumericViewHolder) {
            NumericViewHolder numericViewHolder = (NumericViewHolder) cellBinderHolder;
            numericViewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            numericViewHolder.adjustTextViewSize(numericViewHolder.originalTextSize, zoomableAdapter, numericViewHolder.textView);
            // Formatted anew, so a changed unit or direction of the column shows at once.
            numericViewHolder.textView.setText(this.value.generateDisplayString());
        } else {
            Timber.e("holder is not an instance of NumericViewHolder, cannot bind!");
        }
    }

    @Override
    public void onZoom(CellBinder.CellBinderHolder cellBinderHolder, ZoomableAdapter zoomableAdapter) {
        if (cellBinderHolder instanceof NumericViewHolder) {
            NumericViewHolder numericViewHolder = (NumericViewHolder) cellBinderHolder;
            numericViewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            numericViewHolder.adjustTextViewSize(numericViewHolder.originalTextSize, zoomableAdapter, numericViewHolder.textView);
        }
    }

    static class NumericViewHolder extends CellBinder.CellBinderHolder {
        final TextView textView;
        final float originalTextSize;

        NumericViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.cell_number_text);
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
