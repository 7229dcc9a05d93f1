/*
 * Base type for the binders that fill a zoomable board grid, one binder per cell, each tied to a
 * column value type. A binder carries either a column value or a fixed binder type, and getType
 * reports the value's own type when a value is present. Subclasses implement bind and onZoom
 * against a CellBinderHolder, whose helpers scale cell size, text size, view size, margins and
 * padding by the adapter's current scale factor. The helpers compute from base sizes passed in or
 * remembered, so applying a new zoom level does not compound earlier scaling.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.AbstractColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;
import com.dalmenia.dalmenia.refactor.ui.views.arc_menu.ArcMenuItemFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class CellBinder<ColumnValue extends AbstractColumnValues> implements Serializable {

    /**
     * Holds the application context rather than the one passed in, so a binder does not keep an
     * Activity alive.
     */
    protected final Context context;
    public ColumnValue value;
    /**
     * Stays -1 unless the type-only constructor sets it, and is read only when value is null.
     */
    private int binderType = -1;

    public CellBinder(Context context, ColumnValue v) {
        this.context = context.getApplicationContext();
        this.value = v;
    }

    /**
     * Used for cells with no value; value stays null, so getType falls back to this type.
     */
    public CellBinder(Context context, int type) {
        this.context = context.getApplicationContext();
        binderType = type;
    }

    public abstract ColumnValue copyValue();

    public int getType() {
        // A binder built with a null value and no type reports -1.
        return value != null ? value.getBinderType() : binderType;
    }

    public abstract void bind(CellBinderHolder holder, int row, ZoomableAdapter adapter, int permission);
    public abstract void onZoom(CellBinderHolder holder, ZoomableAdapter adapter);

    public abstract static class CellBinderHolder extends RecyclerView.ViewHolder {
        /**
         * Remembers, per view of this holder, the right margin first seen, so each rescale starts
         * from that margin and not the last scaled one.
         */
        private final Map<View, Integer> baseMargins = new HashMap<>();

        CellBinderHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindEmptyState(ZoomableAdapter adapter, AbstractColumn column);

        /**
         * Null by default; subclasses override to supply arc menu items.
         */
        protected ArcMenuItemFactory provideMenuItems(){
            return null;
        }

        /**
         * A null value has no column, so the cell takes the default dimensions in the overload
         * below.
         */
        void adjustCellHeightToZoom(@Nullable AbstractColumnValues data, ZoomableAdapter adapter, CellBinderHolder holder) {
            adjustCellHeightToZoom(data != null ? data.getColumn() : null, adapter, holder);
        }

        /**
         * Sizes the given holder's itemView, not necessarily this one. Casting truncates, so a
         * column 125 wide at scale 1.5 gives 187.5 and then 187.
         */
        void adjustCellHeightToZoom(@Nullable AbstractColumn column, ZoomableAdapter adapter, CellBinderHolder holder) {
            float scaleFactor = adapter.getScaleFactor();
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

            if (column != null) {
                lp.width = (int) (column.width * scaleFactor);
                lp.height = (int) (column.height * scaleFactor);
            } else {
                // Resource dimensions come back in pixels, so both branches scale pixel values.
                int width = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.board_cell_width);
                int height = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.board_cell_height);
                lp.width = (int) (width * scaleFactor);
                lp.height = (int) (height * scaleFactor);
            }

            holder.itemView.setLayoutParams(lp);
        }

        /**
         * fontSize is taken as pixels and set with the pixel unit, so it is not scaled for density
         * again; 14 at scale 1.5 gives 21 px for every view passed.
         */
        void adjustTextViewSize(float fontSize, ZoomableAdapter adapter, TextView... tvs){
            float scaleFactor = adapter.getScaleFactor();
            float size = fontSize * scaleFactor;
            for (TextView tv : tvs) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }

        void adjustViewSize(ImageView iv, int size, ZoomableAdapter adapter) {
            adjustViewSize(iv, size, size, adapter);
        }

        /**
         * Scales size only and leaves margins untouched, unlike adjustViewSize; height comes
         * before width.
         */
        void adjustTimelineSize(View view, int height, int width, ZoomableAdapter adapter) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = (int) (height * adapter.getScaleFactor());
            lp.width = (int) (width * adapter.getScaleFactor());
            view.setLayoutParams(lp);
        }

        /**
         * The existing right margin is scaled and then used for all four sides, so any other
         * margins are replaced by it. The right margin first seen for a view is kept, so repeated
         * calls scale from it and do not compound (with scale 2, margin 4 stays 8).
         */
        void adjustViewSize(View view, int height, int width, ZoomableAdapter adapter) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = (int) (height * adapter.getScaleFactor());
            lp.width = (int) (width * adapter.getScaleFactor());

            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) lp;
                Integer baseMargin = baseMargins.get(view);
                if (baseMargin == null) {
                    baseMargin = marginLayoutParams.rightMargin;
                    baseMargins.put(view, baseMargin);
                }
                final int margin = (int) (baseMargin * adapter.getScaleFactor());
                marginLayoutParams.setMargins(margin, margin, margin, margin);
                view.setLayoutParams(lp);
            } else {
                view.setLayoutParams(lp);
            }
        }

        /**
         * originPadding holds left, top, right and bottom, in the order setPadding takes, and
         * needs at least four entries; scaling these fixed values each time avoids compounding.
         */
        void adjustPadding(ZoomableAdapter adapter, int originPadding[], View...views ) {

            float scaleFactor = adapter.getScaleFactor();
            for (View v : views) {
                v.setPadding(
                        (int) (originPadding[0] * scaleFactor),
                        (int) (originPadding[1] * scaleFactor),
                        (int) (originPadding[2] * scaleFactor),
                        (int) (originPadding[3] * scaleFactor));
            }
        }
    }
}
