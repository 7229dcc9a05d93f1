/*
 * Binds a timeline cell made of a ProgressBar for the range's progress and a text view for its
 * range string. The holder's adjustToZoom scales the cell height, the bar's width and height, and
 * the text size, all from sizes captured when the holder was built. bind and onZoom both go
 * through adjustToZoom. bind also shows the bar and sets its progress and text. bindEmptyState
 * adjusts only the cell height, hides the bar and clears the text.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.TimeRangeColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;

import timber.log.Timber;

/**
 * Timeline cell: a bar filled by the share of the range already passed, with the range text
 * ("Mar 1 - 10") over it. A range not started yet shows an empty bar, a finished one a full bar.
 */
public class TimeRangeCellBinder extends CellBinder<TimeRangeColumnValues> {

    public TimeRangeCellBinder(Context context, TimeRangeColumnValues timeRangeColumnValues) {
        super(context, timeRangeColumnValues);
    }

    @Override
    public TimeRangeColumnValues copyValue() {
        TimeRangeColumnValues timeRangeColumnValues = new TimeRangeColumnValues(this.context, this.value.column);
        // Progress and text are copied as stored, not recomputed.
        timeRangeColumnValues.progress = this.value.progress;
        timeRangeColumnValues.displayString = this.value.displayString;
        return timeRangeColumnValues;
    }

    @Override
    public void bind(CellBinder.CellBinderHolder cellBinderHolder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
        if (cellBinderHolder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) cellBinderHolder;
            viewHolder.adjustToZoom(this.value, zoomableAdapter);
            // Needed because bindEmptyState hides the bar and holders are reused between filled
            // and empty cells.
            viewHolder.timeline.setVisibility(View.VISIBLE);
            // The bar's range is 0 to 100; ProgressBar clamps values outside it to empty or full.
            viewHolder.timeline.setProgress(this.value.progress);
            viewHolder.textView.setText(this.value.displayString);
        } else {
            Timber.e("holder is not an instance of TimeRangeCellBinder.ViewHolder, cannot bind!");
        }
    }

    @Override
    public void onZoom(CellBinder.CellBinderHolder cellBinderHolder, ZoomableAdapter zoomableAdapter) {
        if (cellBinderHolder instanceof ViewHolder) {
            ((ViewHolder) cellBinderHolder).adjustToZoom(this.value, zoomableAdapter);
        }
    }

    static class ViewHolder extends CellBinder.CellBinderHolder {
        final ProgressBar timeline;
        final TextView textView;
        final float originalTextSize;
        private final int timelineWidth;
        private final int timelineHeight;

        ViewHolder(View view) {
            super(view);
            this.timeline = view.findViewById(R.id.time_range_bar);
            this.textView = view.findViewById(R.id.time_range_text);
            // Read before any zoom, as the baseline for adjustTextViewSize.
            this.originalTextSize = this.textView.getTextSize();
            // The bar's size as laid out, before any zoom.
            ViewGroup.LayoutParams lp = this.timeline.getLayoutParams();
            // These come from layout params, so the bar needs fixed dimensions in the layout;
            // MATCH_PARENT or WRAP_CONTENT would give -1 or -2 here.
            this.timelineWidth = lp.width;
            this.timelineHeight = lp.height;
        }

        void adjustToZoom(TimeRangeColumnValues values, ZoomableAdapter zoomableAdapter) {
            adjustCellHeightToZoom(values, zoomableAdapter, this);
            // Passes the height before the width, and both come from the captured layout values
            // rather than the bar's current size.
            adjustTimelineSize(this.timeline, this.timelineHeight, this.timelineWidth, zoomableAdapter);
            adjustTextViewSize(this.originalTextSize, zoomableAdapter, this.textView);
        }

        @Override
        public void bindEmptyState(ZoomableAdapter zoomableAdapter, AbstractColumn abstractColumn) {
            adjustCellHeightToZoom(abstractColumn, zoomableAdapter, this);
            // INVISIBLE keeps the bar's space; its progress stays as the last bind left it until
            // the next bind replaces it.
            this.timeline.setVisibility(View.INVISIBLE);
            // Unlike the other empty states, the text size is not rescaled here; the text is only
            // cleared.
            this.textView.setText("");
        }
    }
}
