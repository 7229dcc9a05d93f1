/*
 * Binds a section-header cell, showing its text in a TextCellBinder.TextViewHolder sized to the
 * current zoom. bind and onZoom both scale cell height and text size through the holder, but only
 * bind sets the text.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.SectionHeaderColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;

import timber.log.Timber;

public class ColumnHeaderCellBinder extends CellBinder<SectionHeaderColumnValues> {

    @Override
    public SectionHeaderColumnValues copyValue() {
        // Builds a new values object for the same column and copies the text, so setting the
        // copy's text later leaves this binder's value as it was.
        SectionHeaderColumnValues columnValues = new SectionHeaderColumnValues(context, value.column);
        columnValues.text = value.text;
        return columnValues;
    }

    public ColumnHeaderCellBinder(Context context, SectionHeaderColumnValues value) {
        super(context, value);
    }

    @Override
    public void bind(CellBinderHolder holder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
        if (holder instanceof TextCellBinder.TextViewHolder) {
            TextCellBinder.TextViewHolder textViewHolder = (TextCellBinder.TextViewHolder) holder;
            // Height and text size are adjusted before the text is set, and the text size is
            // scaled from the holder's originalTextSize.
            textViewHolder.adjustCellHeightToZoom(value, zoomableAdapter, holder);
            textViewHolder.adjustTextViewSize(textViewHolder.originalTextSize, zoomableAdapter, textViewHolder.textView);

            textViewHolder.textView.setText(value.text);

        } else {
            // Any other holder type is left unbound and only an error is logged.
            Timber.e("holder is not an instance of PersonViewHolder, cannot bind!");
        }
    }

    @Override
    public void onZoom(CellBinderHolder holder, ZoomableAdapter zoomableAdapter) {
        // A zoom resizes the cell and text but keeps the text set by bind; other holder types are
        // ignored here without logging.
        if (holder instanceof TextCellBinder.TextViewHolder) {
            TextCellBinder.TextViewHolder textViewHolder = (TextCellBinder.TextViewHolder) holder;
            textViewHolder.adjustCellHeightToZoom(value, zoomableAdapter, holder);
            textViewHolder.adjustTextViewSize(textViewHolder.originalTextSize, zoomableAdapter, textViewHolder.textView);
        }
    }
}
