/*
 * Binds an item's name cell: the name text, a color strip whose color comes from a
 * GroupColorProvider and whose width follows zoom, and an unread badge shown only for a positive
 * update count. The badge's text color and stroke color depend on whether the item was recently
 * updated, and its stroke width is derived from a resource dimension and the scale factor. The
 * holder captures its starting text sizes, paddings and strip width once, and each bind scales
 * from those values. Zoom changes take effect on the next bind, because onZoom does nothing.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.PulseNameColumnValue;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;

import timber.log.Timber;

public class PulseCellBinder extends CellBinder<PulseNameColumnValue> {
    /**
     * Base badge stroke width in pixels, read once from resources in the constructor.
     */
    private final int storkeWidth;

    /**
     * Asked at every bind, so each cell gets the color current at the moment it is bound.
     */
    public interface GroupColorProvider {
        int getCurrentGroupColor();
    }

    @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
    public PulseNameColumnValue copyValue() {
        // Only column and name reach the copy; updateCount and recentlyUpdated are not copied from
        // the original.
        PulseNameColumnValue pulseNameColumnValue = new PulseNameColumnValue(this.context, ((PulseNameColumnValue) this.value).column);
        pulseNameColumnValue.name = ((PulseNameColumnValue) this.value).name;
        return pulseNameColumnValue;
    }

    public PulseCellBinder(Context context, PulseNameColumnValue pulseNameColumnValue) {
        super(context, pulseNameColumnValue);
        this.storkeWidth = context.getResources().getDimensionPixelSize(R.dimen.pulse_updates_stroke_width);
    }

    @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
    public void bind(CellBinder.CellBinderHolder cellBinderHolder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
        if (cellBinderHolder instanceof PulseNameViewHolder) {
            PulseNameViewHolder pulseNameViewHolder = (PulseNameViewHolder) cellBinderHolder;
            // Height and both text sizes are adjusted before any content is set.
            pulseNameViewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            pulseNameViewHolder.adjustTextViewSize(pulseNameViewHolder.textSize, zoomableAdapter, pulseNameViewHolder.pulseName);
            pulseNameViewHolder.adjustTextViewSize(pulseNameViewHolder.counterSize, zoomableAdapter, pulseNameViewHolder.unreadCount);
            pulseNameViewHolder.pulseName.setText(((PulseNameColumnValue) this.value).name);
            // Width is the stored strip width times the scale factor, truncated: 6.0 px at scale
            // 1.5 gives 9; the existing layout params are changed in place.
            pulseNameViewHolder.pulseColorStrip.getLayoutParams().width = (int) (pulseNameViewHolder.colorStripWidth * zoomableAdapter.getScaleFactor());
            // The provider passed to the holder must be non-null, since it is called on every bind
            // without a check.
            pulseNameViewHolder.pulseColorStrip.setBackgroundColor(pulseNameViewHolder.colorProveider.getCurrentGroupColor());
            // Counts of zero or below hide the badge entirely.
            if (((PulseNameColumnValue) this.value).updateCount > 0) {
                pulseNameViewHolder.unreadCount.setText(String.valueOf(((PulseNameColumnValue) this.value).updateCount));
                // Uses the paddings recorded at construction, so each bind adjusts from the
                // layout's values rather than from earlier results.
                pulseNameViewHolder.adjustPadding(zoomableAdapter, pulseNameViewHolder.originalPaddings, pulseNameViewHolder.unreadCount);
                // The same color, mon_basic_blue when recently updated and mon_dark_grey
                // otherwise, is used for both stroke and count text.
                int color = ((PulseNameColumnValue) this.value).recentlyUpdated ? ContextCompat.getColor(this.context, R.color.mon_basic_blue) : ContextCompat.getColor(this.context, R.color.mon_dark_grey);
                // mutate gives this view its own drawable state so the stroke change does not
                // reach other views sharing the background; the cast needs unread_count's
                // background to be a GradientDrawable.
                GradientDrawable gradientDrawable = (GradientDrawable) pulseNameViewHolder.unreadCount.getBackground().mutate();
                // The scale factor is applied twice, once capped: with a width of 4 px, scale 0.5
                // gives min(4, 2) = 2 then 2 * 0.5 = 1 px, while scale 2.0 gives min(4, 8) = 4
                // then 4 * 2 = 8 px.
                gradientDrawable.setStroke((int) (Math.min(this.storkeWidth, (int) (this.storkeWidth * zoomableAdapter.getScaleFactor())) * zoomableAdapter.getScaleFactor()), color);
                pulseNameViewHolder.unreadContainer.setVisibility(View.VISIBLE);
                pulseNameViewHolder.unreadCount.setTextColor(color);
                // Requests a new layout so the new text, padding and stroke are measured again.
                pulseNameViewHolder.unreadCount.requestLayout();
            } else {
                // Set explicitly because a holder bound again keeps any earlier VISIBLE state.
                pulseNameViewHolder.unreadContainer.setVisibility(View.GONE);
            }
        } else {
            // The empty array is Timber's varargs for a message with no format arguments.
            Timber.e("holder is not an instance of PulseNameViewHolder, cannot bind!", new Object[0]);
        }
    }

    /**
     * Zoom is not applied here; resizing waits for the next bind.
     */
    @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
    public void onZoom(CellBinder.CellBinderHolder cellBinderHolder, ZoomableAdapter zoomableAdapter) {
    }

    static class PulseNameViewHolder extends CellBinder.CellBinderHolder {
        @BindView(R.id.pulse_name_color)
        View pulseColorStrip;
        @BindView(R.id.cell_pulse_name)
        TextView pulseName;
        @BindView(R.id.unread_count_container)
        View unreadContainer;
        @BindView(R.id.unread_count)
        TextView unreadCount;
        /**
         * Read as a float pixel size from the application context, not the view's context.
         */
        private final float colorStripWidth;
        private final GroupColorProvider colorProveider;
        private final float counterSize;
        /**
         * Left, top, right and bottom padding of unreadCount at construction, the base handed to
         * adjustPadding on each bind.
         */
        private final int[] originalPaddings;
        private final float textSize;

        PulseNameViewHolder(View view, GroupColorProvider groupColorProvider) {
            super(view);
            // Must run before the sizes and paddings below are read, since it assigns the fields
            // they come from.
            ButterKnife.bind(this, view);
            this.textSize = this.pulseName.getTextSize();
            this.counterSize = this.unreadCount.getTextSize();
            this.originalPaddings = new int[]{this.unreadCount.getPaddingLeft(), this.unreadCount.getPaddingTop(), this.unreadCount.getPaddingRight(), this.unreadCount.getPaddingBottom()};
            this.colorStripWidth = DalmeNiaApp.getAppContext().getResources().getDimension(R.dimen.pulse_color_strip_width);
            this.colorProveider = groupColorProvider;
        }

        /**
         * Resizes only the name text, not cell height, counter or color strip; the strip keeps
         * whatever width and color it last had.
         */
        @Override // com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder.CellBinderHolder
        public void bindEmptyState(ZoomableAdapter zoomableAdapter, AbstractColumn abstractColumn) {
            adjustTextViewSize(this.textSize, zoomableAdapter, this.pulseName);
            this.pulseName.setText("");
            this.unreadContainer.setVisibility(View.GONE);
        }
    }
}
