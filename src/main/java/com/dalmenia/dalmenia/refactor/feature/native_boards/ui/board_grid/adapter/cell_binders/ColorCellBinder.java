/*
 * Binds a status cell to a label's name and colour. bind first resizes the cell and its text for
 * the zoom, then picks the label in two tiers: the values' own display label, or else the label at
 * the global default colour index of the value's column. showLabel then paints that label; if even
 * the default lookup found nothing, it clears the text and paints the configured default colour.
 * bindEmptyState takes the same default path for a cell with no values. onZoom only resizes,
 * because zooming changes neither colour nor text. Each holder reads GlobalConf once at creation
 * and reuses it for both default lookups.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.ColorColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;

import timber.log.Timber;

/**
 * Status cell: the chosen label's name on the label's colour. An empty cell, or a value whose
 * index names no label of the column, shows the column's default label.
 */
public class ColorCellBinder extends CellBinder<ColorColumnValues> {

    public ColorCellBinder(Context context, ColorColumnValues colorColumnValues) {
        super(context, colorColumnValues);
    }

    /**
     * The copy points at the same label index over the same column.
     */
    @Override
    public ColorColumnValues copyValue() {
        ColorColumnValues colorColumnValues = new ColorColumnValues(this.context, this.value.column);
        colorColumnValues.statusIndex = this.value.statusIndex;
        return colorColumnValues;
    }

    @Override
    public void bind(CellBinder.CellBinderHolder cellBinderHolder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
        if (cellBinderHolder instanceof ColorCellViewHolder) {
            ColorCellViewHolder colorCellViewHolder = (ColorCellViewHolder) cellBinderHolder;
            colorCellViewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            colorCellViewHolder.adjustTextViewSize(colorCellViewHolder.originalTextSize, zoomableAdapter, colorCellViewHolder.textView);
            ColorColumn.LabelData displayLabel = this.value.getDisplayLabel();
            // Example: if getDisplayLabel returns null and the default colour index is 5, the cell
            // shows labelsData.get(5); if that is null too, showLabel uses the plain default
            // colour.
            if (displayLabel == null) {
                displayLabel = colorCellViewHolder.getDefaultLabel(this.value.column);
            }
            colorCellViewHolder.showLabel(displayLabel);
        } else {
            Timber.e("holder is not an instance of ColorCellViewHolder, cannot bind!");
        }
    }

    @Override
    public void onZoom(CellBinder.CellBinderHolder cellBinderHolder, ZoomableAdapter zoomableAdapter) {
        if (cellBinderHolder instanceof ColorCellViewHolder) {
            ColorCellViewHolder colorCellViewHolder = (ColorCellViewHolder) cellBinderHolder;
            colorCellViewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            colorCellViewHolder.adjustTextViewSize(colorCellViewHolder.originalTextSize, zoomableAdapter, colorCellViewHolder.textView);
        }
    }

    static class ColorCellViewHolder extends CellBinder.CellBinderHolder {
        final TextView textView;
        final float originalTextSize;
        private final GlobalConf globalConfig;

        ColorCellViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.cell_color_view);
            // Captured before any zoom so it stays the unscaled baseline.
            this.originalTextSize = this.textView.getTextSize();
            // Read through the app component at construction, so that component must already exist
            // before any holder is built.
            this.globalConfig = DalmeNiaApp.getAppComponent().getGlobalConfig();
        }

        /**
         * The column's label at the app-wide default colour index, or null when the column has no
         * label there.
         */
        @Nullable
        ColorColumn.LabelData getDefaultLabel(ColorColumn column) {
            // The column is passed in rather than taken from this.value, so bindEmptyState can use
            // this lookup without a values object.
            return column.labelsData.get(globalConfig.getDefaultColorIndex());
        }

        /**
         * Without a label the cell takes the app's default colour and shows no text.
         */
        void showLabel(@Nullable ColorColumn.LabelData label) {
            if (label != null) {
                this.textView.setText(label.name);
                // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known colour name and throws
                // IllegalArgumentException for any other string.
                this.textView.setBackgroundColor(Color.parseColor(label.colorHex));
            } else {
                this.textView.setText("");
                // The configured default colour has to be in a format parseColor accepts as well.
                this.textView.setBackgroundColor(Color.parseColor(globalConfig.getDefaultColor()));
            }
        }

        @Override
        public void bindEmptyState(ZoomableAdapter zoomableAdapter, AbstractColumn abstractColumn) {
            adjustCellHeightToZoom(abstractColumn, zoomableAdapter, this);
            adjustTextViewSize(this.originalTextSize, zoomableAdapter, this.textView);
            // A column of any other type gets null, so the cell shows the plain default colour and
            // no text.
            showLabel(abstractColumn instanceof ColorColumn ? getDefaultLabel((ColorColumn) abstractColumn) : null);
        }
    }
}
