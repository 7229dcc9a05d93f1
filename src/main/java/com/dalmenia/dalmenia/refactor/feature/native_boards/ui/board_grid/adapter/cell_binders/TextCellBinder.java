/*
 * Binds a free-text cell, scaling its height and text size by the adapter's zoom from the size the
 * TextView had at construction. Text that parses as a number is shown plainly, and any other text
 * passes through SpanUtils, which adds links for e-mail addresses, phone numbers and web URLs.
 * Unlike the pulse and footer binders, onZoom resizes the cell in place without resetting its
 * content.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.TextColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;

import timber.log.Timber;

public class TextCellBinder extends CellBinder<TextColumnValues> {
    @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
    public TextColumnValues copyValue() {
        // Copies column and text into a new values instance built with this binder's context.
        TextColumnValues textColumnValues = new TextColumnValues(this.context, ((TextColumnValues) this.value).column);
        textColumnValues.text = ((TextColumnValues) this.value).text;
        return textColumnValues;
    }

    public TextCellBinder(Context context, TextColumnValues textColumnValues) {
        super(context, textColumnValues);
    }

    @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
    public void bind(CellBinder.CellBinderHolder cellBinderHolder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
        // A wrong holder type is logged and left untouched.
        if (cellBinderHolder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder) cellBinderHolder;
            textViewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            textViewHolder.adjustTextViewSize(textViewHolder.originalTextSize, zoomableAdapter, textViewHolder.textView);
            try {
                // Numeric text is shown as is; anything else gets links for e-mails, phones and URLs
                Double.parseDouble(((TextColumnValues) this.value).text.toString());
                textViewHolder.textView.setText(((TextColumnValues) this.value).text);
            } catch (NumberFormatException e) {
                // Patterns are the standard Android ones, and the builder is given the holder
                // view's context and the raw text.
                textViewHolder.textView.setText(new SpanUtils.Builder(textViewHolder.textView.getContext(), ((TextColumnValues) this.value).text).addLinks(Patterns.EMAIL_ADDRESS, Patterns.PHONE, Patterns.WEB_URL).build());
            }
        } else {
            Timber.e("holder is not an instance of TextViewHolder, cannot bind!", new Object[0]);
        }
    }

    @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
    public void onZoom(CellBinder.CellBinderHolder cellBinderHolder, ZoomableAdapter zoomableAdapter) {
        // Resizing starts from originalTextSize, so zooming 2.0 then 0.5 ends at half the original
        // size, not at the original.
        if (cellBinderHolder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder) cellBinderHolder;
            textViewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            textViewHolder.adjustTextViewSize(textViewHolder.originalTextSize, zoomableAdapter, textViewHolder.textView);
        }
    }

    static final class TextViewHolder extends CellBinder.CellBinderHolder {
        @BindView(R.id.cell_text_view)
        public TextView textView;
        /**
         * Text size in pixels at construction, the base for every later zoom adjustment.
         */
        float originalTextSize;

        TextViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Read after ButterKnife.bind, which is what assigns textView.
            this.originalTextSize = this.textView.getTextSize();
        }

        @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder.CellBinderHolder
        public void bindEmptyState(ZoomableAdapter zoomableAdapter, AbstractColumn abstractColumn) {
            adjustTextViewSize(this.originalTextSize, zoomableAdapter, this.textView);
            this.textView.setText("");
        }
    }
}
