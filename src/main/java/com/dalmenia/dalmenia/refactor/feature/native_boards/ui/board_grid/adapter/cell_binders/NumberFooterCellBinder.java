/*
 * Renders a footer cell for a numeric column: for a position it gets that column's numbers from a
 * NumbersProvider, reduces them with the column value's calculateFunction and shows the result
 * beside the column's function name. The view holder records its TextViews' starting text sizes at
 * construction, and each bind and empty-state pass rescales both views from those recorded sizes
 * by the adapter's zoom, so repeated zooms do not compound. Without a provider the number reads 0.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.NumberFooterColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;

import java.util.ArrayList;

public class NumberFooterCellBinder extends CellBinder<NumberFooterColumnValues> {

    /**
     * Supplies the footer's input numbers for an adapter position; the binder only reads the
     * returned list and copies it into a primitive array.
     */
    public interface NumbersProvider {
        ArrayList<Double> getNumericColumnValues(int position);
    }

    @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
    public NumberFooterColumnValues copyValue() {
        // The copy is a new values instance built with this binder's context but shares the
        // original's column and calculatorFactory objects.
        return new NumberFooterColumnValues(this.context, ((NumberFooterColumnValues) this.value).column, ((NumberFooterColumnValues) this.value).calculatorFactory);
    }

    public NumberFooterCellBinder(Context context, NumberFooterColumnValues numberFooterColumnValues) {
        super(context, numberFooterColumnValues);
    }

    @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
    public void bind(CellBinder.CellBinderHolder cellBinderHolder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
        // Any other holder type is skipped without a log entry, unlike the pulse and text binders.
        if (cellBinderHolder instanceof NumberFooterViewHolder) {
            NumberFooterViewHolder numberFooterViewHolder = (NumberFooterViewHolder) cellBinderHolder;
            numberFooterViewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, numberFooterViewHolder);
            // Both text sizes start from the values captured in the holder constructor, so scaling
            // is always relative to the layout's own sizes.
            numberFooterViewHolder.adjustTextViewSize(numberFooterViewHolder.numberTextSize, zoomableAdapter, numberFooterViewHolder.numberTextView);
            numberFooterViewHolder.adjustTextViewSize(numberFooterViewHolder.functionTextSize, zoomableAdapter, numberFooterViewHolder.functionName);
            if (numberFooterViewHolder.numbersProvider != null) {
                ArrayList<Double> numericColumnValues = numberFooterViewHolder.numbersProvider.getNumericColumnValues(position);
                // Every element must be non-null because each is unboxed with doubleValue; an
                // empty list yields a zero-length array that is still passed to calculateFunction.
                double[] values = new double[numericColumnValues.size()];
                for (int index = 0; index < numericColumnValues.size(); index++) {
                    values[index] = numericColumnValues.get(index).doubleValue();
                }
                // Whatever string calculateFunction returns for the array is shown as is.
                numberFooterViewHolder.numberTextView.setText(((NumberFooterColumnValues) this.value).calculateFunction(values));
            } else {
                // Without a provider no calculation runs and the footer shows a literal 0.
                numberFooterViewHolder.numberTextView.setText("0");
            }
            // The cast requires the column to be a NumericColumn; its function field becomes the
            // label next to the number.
            numberFooterViewHolder.functionName.setText(((NumericColumn) ((NumberFooterColumnValues) this.value).column).function);
        }
    }

    /**
     * Zoom is not applied here; this cell is resized only when bind or bindEmptyState runs again.
     */
    @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
    public void onZoom(CellBinder.CellBinderHolder cellBinderHolder, ZoomableAdapter zoomableAdapter) {
    }

    static class NumberFooterViewHolder extends CellBinder.CellBinderHolder {
        @BindView(R.id.cell_function_view)
        TextView functionName;
        private final float functionTextSize;
        @BindView(R.id.cell_number_view)
        TextView numberTextView;
        private final float numberTextSize;
        /**
         * May be null, in which case bind shows 0 instead of a computed value.
         */
        final NumbersProvider numbersProvider;

        NumberFooterViewHolder(View view, NumbersProvider numbersProvider) {
            super(view);
            this.numbersProvider = numbersProvider;
            ButterKnife.bind(this, view);
            // ButterKnife.bind must run first, since it assigns the two TextViews whose sizes are
            // read here.
            this.numberTextSize = this.numberTextView.getTextSize();
            this.functionTextSize = this.functionName.getTextSize();
        }

        /**
         * Clears both texts but still applies zoom to height and text sizes, so an empty footer is
         * sized like a bound one.
         */
        @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder.CellBinderHolder
        public void bindEmptyState(ZoomableAdapter zoomableAdapter, AbstractColumn abstractColumn) {
            adjustCellHeightToZoom(abstractColumn, zoomableAdapter, this);
            adjustTextViewSize(this.numberTextSize, zoomableAdapter, this.numberTextView);
            adjustTextViewSize(this.functionTextSize, zoomableAdapter, this.functionName);
            this.numberTextView.setText("");
            this.functionName.setText("");
        }
    }
}
