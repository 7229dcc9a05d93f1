/*
 * Paints a one-colour grid around a RecyclerView's cells and reserves room for it. getItemOffsets
 * pushes every cell in by the inset on all four sides. onDraw then paints two filled strips per
 * attached cell, before the cells themselves are drawn, on the edges of that enlarged box. Only
 * the right and bottom strips are drawn, so a cell's top and left borders come from its
 * neighbours' lines, and the first row and column get none. The optional selector is asked per
 * adapter position at draw time, can be swapped at any moment and only gates drawing, never the
 * offsets.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmenia.dalmenia.R;

/**
 * Draws grid lines along the right and bottom edge of each cell, with an optional inset kept
 * around every cell. A selector can leave cells out, e.g. header and footer rows of a board.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Decides per adapter position whether a cell gets its grid lines.
     */
    public interface ItemDecorationSelector {
        /**
         * Called on every draw for each attached cell; returning false leaves that cell without
         * lines but still keeps its inset space around it.
         */
        boolean shouldAddDecoration(int position);
    }

    private final Paint paint;
    private final int dividerWidth;
    private final int insets;
    @Nullable
    private ItemDecorationSelector itemDecorationSelector;

    /**
     * Lines only; the cells keep their laid-out size and place.
     */
    public GridDividerDecoration(Context context) {
        this(context, 0);
    }

    /**
     * insetPx is kept free on every side of each cell, and the lines run in the middle of that
     * space's outer edge.
     */
    public GridDividerDecoration(Context context, int insetPx) {
        insets = insetPx;
        // Line thickness in pixels; with no inset the strips cover the outermost dividerWidth
        // pixels of the cell itself.
        dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.grid_divider_width);
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.grid_divider));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setItemDecorationSelector(@Nullable ItemDecorationSelector itemDecorationSelector) {
        this.itemDecorationSelector = itemDecorationSelector;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // A cell being removed or not yet bound has no adapter position, so the selector can't
            // be asked about it and it is skipped.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (itemDecorationSelector != null && !itemDecorationSelector.shouldAddDecoration(position)) {
                continue;
            }
            final int left = child.getLeft() - insets;
            final int top = child.getTop() - insets;
            final int right = child.getRight() + insets;
            final int bottom = child.getBottom() + insets;
            // Bottom line, then right line, both just inside the cell's outer edge.
            c.drawRect(left, bottom - dividerWidth, right, bottom, paint);
            c.drawRect(right - dividerWidth, top, right, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(insets, insets, insets, insets);
    }
}
