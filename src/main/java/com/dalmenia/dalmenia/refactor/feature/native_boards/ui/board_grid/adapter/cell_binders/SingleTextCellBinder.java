/*
 * Base for cells whose whole content is one text view. bind reuses onZoom for sizing, so binding
 * and zooming cannot size a cell differently, and it then sets the subclass's displayText. onZoom
 * sets the cell height from the value's column and the text size from the baseline the holder
 * captured. Subclasses supply only displayText, copyValue and a holder that names their text view
 * id. bindEmptyState sizes the same way but clears the text, so a recycled holder shows nothing
 * left over from its last cell.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.AbstractColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;

import timber.log.Timber;

/**
 * A cell that shows its value as one text (number and date cells); the cell and its text follow
 * the zoom.
 */
public abstract class SingleTextCellBinder<V extends AbstractColumnValues> extends CellBinder<V> {

    SingleTextCellBinder(Context context, V value) {
        super(context, value);
    }

    /**
     * The text shown for the value.
     */
    abstract CharSequence displayText();

    @Override
    public void bind(CellBinder.CellBinderHolder cellBinderHolder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
        if (cellBinderHolder instanceof SingleTextViewHolder) {
            // Sizing runs before the text is set, so the new text lands in an already scaled view.
            onZoom(cellBinderHolder, zoomableAdapter);
            ((SingleTextViewHolder) cellBinderHolder).textView.setText(displayText());
        } else {
            Timber.e("holder is not an instance of SingleTextViewHolder, cannot bind!");
        }
    }

    @Override
    public void onZoom(CellBinder.CellBinderHolder cellBinderHolder, ZoomableAdapter zoomableAdapter) {
        if (cellBinderHolder instanceof SingleTextViewHolder) {
            SingleTextViewHolder holder = (SingleTextViewHolder) cellBinderHolder;
            holder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            holder.adjustTextViewSize(holder.originalTextSize, zoomableAdapter, holder.textView);
        }
    }

    static class SingleTextViewHolder extends CellBinder.CellBinderHolder {
        final TextView textView;
        final float originalTextSize;

        /**
         * textViewId comes from the subclass holder, for example R.id.cell_date_view for date
         * cells.
         */
        SingleTextViewHolder(View view, int textViewId) {
            super(view);
            this.textView = view.findViewById(textViewId);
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
