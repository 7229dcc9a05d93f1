/*
 * Lays out and scrolls the board grid in both directions from one piece of state, the scroll
 * offset per axis in zoomed pixels. Column widths come from the adapter's width map, or the widths
 * set here, times the adapter's scale factor; rows come from the cell height times the same
 * factor. Layouts and scrolls clamp the offset to the content size and rebuild the attached cells
 * with fillVisibleCells, and scrolls then recycle the cells it didn't take back. After a zoom
 * change, setZoomInfo rescales the offset before the next layout.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.layout_manager;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the board's cells out as a grid of rows by columns that scrolls both ways: adapter
 * position = row * column count + column. Every column has its own width and every row the board
 * cell height, both multiplied by the adapter's zoom; only the cells inside the visible area are
 * attached.
 */
public class FixedGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Asked on every layout and scroll for the scale factor and widths; nothing from it is cached
     * here.
     */
    private final ZoomableAdapter adapter;
    private final int cellHeight;
    private final Rect decorInsets = new Rect();
    /**
     * Unscaled widths given with setTotalColumnCount; the adapter's own widths are preferred, as
     * they follow column additions and deletions.
     */
    @Nullable
    private int[] totalColumnWidths;
    /**
     * Scroll offset in pixels of the zoomed grid.
     */
    private int scrollX;
    private int scrollY;

    public FixedGridLayoutManager(RecyclerView recyclerView, ZoomableAdapter adapter) {
        this.adapter = adapter;
        this.cellHeight = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.board_cell_height);
    }

    /**
     * Sets the columns by their unscaled widths, one entry per column; the count of columns is the
     * array's length.
     */
    public void setTotalColumnCount(int[] columnWidths) {
        this.totalColumnWidths = columnWidths;
        // The column count decides which row each position falls in, so the whole grid is laid out
        // again.
        requestLayout();
    }

    /**
     * The current scroll offset in pixels of the zoomed grid.
     */
    public Point getCurrentScroll() {
        return new Point(scrollX, scrollY);
    }

    /**
     * Called once the adapter has its new zoom: the given offset is in unscaled pixels and is
     * applied at the adapter's current zoom on the next layout.
     */
    public void setZoomInfo(Point unscaledScroll) {
        float scaleFactor = adapter.getScaleFactor();
        // Example: (200, 80) unscaled at a scale factor of 1.5 becomes (300, 120); an offset past
        // the end is clamped by onLayoutChildren.
        scrollX = (int) (unscaledScroll.x * scaleFactor);
        scrollY = (int) (unscaledScroll.y * scaleFactor);
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no columns the row of a position can't be found, since the divisions would be by
        // zero, and with no items there is nothing to show; the grid restarts at the top left.
        if (getColumnWidths().length == 0 || state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollX = 0;
            scrollY = 0;
            return;
        }
        // The grid may have shrunk (zoom out, fewer rows), so the offset is brought back in range.
        scrollX = clamp(scrollX, getMaxScrollX());
        scrollY = clamp(scrollY, getMaxScrollY(state.getItemCount()));
        fillVisibleCells(recycler, state.getItemCount());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no cells attached there is no laid-out grid to move, so nothing is consumed.
        if (getChildCount() == 0) {
            return 0;
        }
        int newScroll = clamp(scrollX + dx, getMaxScrollX());
        // RecyclerView treats any part of the scroll that isn't consumed as reaching an edge.
        // Example: scrollX 70, maximum 75, dx 20 gives newScroll 75 and returns 5.
        int consumed = newScroll - scrollX;
        scrollX = newScroll;
        fillVisibleCells(recycler, state.getItemCount());
        recycleScrap(recycler);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int newScroll = clamp(scrollY + dy, getMaxScrollY(state.getItemCount()));
        int consumed = newScroll - scrollY;
        scrollY = newScroll;
        fillVisibleCells(recycler, state.getItemCount());
        recycleScrap(recycler);
        return consumed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Direction from the current scroll offset towards the cell at targetPosition, one unit per
     * axis, as the smooth scroller expects.
     */
    @Nullable
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int[] widths = getColumnWidths();
        if (widths.length == 0) {
            return null;
        }
        // Example: target 7 with 3 columns is row 2, column 1. Each axis gets 1, -1 or 0 as that
        // cell's start lies after, before or at the current offset.
        int row = targetPosition / widths.length;
        int column = targetPosition % widths.length;
        int targetX = getColumnStart(widths, column);
        int targetY = row * getRowHeight();
        return new PointF(Math.signum(targetX - scrollX), Math.signum(targetY - scrollY));
    }

    /**
     * Detaches every cell, then attaches again the cells that meet the visible area at the current
     * offset; cells that stay on screen come back from the scrap without being bound again.
     */
    private void fillVisibleCells(RecyclerView.Recycler recycler, int itemCount) {
        // Everything goes to the scrap first, and getViewForPosition below takes back the cells
        // that stay visible. The rest is recycled by recycleScrap after a scroll or by the layout
        // pass.
        detachAndScrapAttachedViews(recycler);
        int[] widths = getColumnWidths();
        int columnCount = widths.length;
        if (columnCount == 0) {
            return;
        }
        int rowHeight = getRowHeight();
        int rowCount = getRowCount(itemCount, columnCount);

        // The area to fill includes the padding, so rows scrolled under it stay visible.
        int visibleLeft = scrollX - getPaddingLeft();
        int visibleRight = scrollX + getWidth() - getPaddingLeft();
        int visibleTop = scrollY - getPaddingTop();
        int visibleBottom = scrollY + getHeight() - getPaddingTop();

        // Example: row height 48, scrollY 100, height 400, no padding gives rows 100 / 48 = 2 to
        // 500 / 48 = 10, capped at the last row. A top far enough into the padding divides to a
        // negative row, which Math.max turns into 0.
        int firstRow = Math.max(0, visibleTop / rowHeight);
        int lastRow = Math.min(rowCount - 1, visibleBottom / rowHeight);

        for (int row = firstRow; row <= lastRow; row++) {
            int columnStart = 0;
            for (int column = 0; column < columnCount; column++) {
                int columnWidth = widths[column];
                int columnEnd = columnStart + columnWidth;
                int position = row * columnCount + column;
                // The last row may be short: 7 items in 3 columns leave row 2 with only position
                // 6, so the loop ends at position 7.
                if (position >= itemCount) {
                    break;
                }
                // Any overlap with the visible span places the column; columnStart still advances
                // past skipped columns so later columns keep their x.
                if (columnEnd > visibleLeft && columnStart < visibleRight) {
                    View cell = recycler.getViewForPosition(position);
                    addView(cell);
                    measureCell(cell, columnWidth, rowHeight);
                    // Grid coordinates less the scroll offset, plus the padding, give the slot on
                    // screen; layoutDecorated fits the cell and its insets into it.
                    int left = getPaddingLeft() + columnStart - scrollX;
                    int top = getPaddingTop() + row * rowHeight - scrollY;
                    layoutDecorated(cell, left, top, left + columnWidth, top + rowHeight);
                }
                columnStart = columnEnd;
            }
        }
    }

    /**
     * Every cell takes exactly its grid slot, whatever its own layout params ask for.
     */
    private void measureCell(View cell, int width, int height) {
        calculateItemDecorationsForChild(cell, decorInsets);
        // Taking off the decorations' insets makes cell plus insets fill the slot exactly;
        // Math.max avoids a negative size when the insets outgrow a zoomed-out column.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                Math.max(0, width - decorInsets.left - decorInsets.right), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(
                Math.max(0, height - decorInsets.top - decorInsets.bottom), View.MeasureSpec.EXACTLY);
        cell.measure(widthSpec, heightSpec);
    }

    /**
     * Scrolling has no layout pass after it, so cells that left the visible area are recycled here.
     */
    private void recycleScrap(RecyclerView.Recycler recycler) {
        // Copied because removeAndRecycleView takes holders out of the list the loop would be
        // walking.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    /**
     * Column widths at the adapter's zoom, truncated to whole pixels as the cells size themselves.
     */
    private int[] getColumnWidths() {
        // A non-null adapter map always wins; the widths from setTotalColumnCount serve only while
        // it is null.
        int[] widths = adapter.getColumnWidthMap() != null ? adapter.getColumnWidthMap() : totalColumnWidths;
        if (widths == null) {
            return new int[0];
        }
        float scaleFactor = adapter.getScaleFactor();
        int[] scaled = new int[widths.length];
        for (int i = 0; i < widths.length; i++) {
            // Example: widths 100 and 150 at scale 1.5 become 150 and 225.
            scaled[i] = (int) (widths[i] * scaleFactor);
        }
        return scaled;
    }

    private int getRowHeight() {
        // At least 1, so the row divisions in fillVisibleCells can't divide by zero at a tiny
        // scale.
        return Math.max(1, (int) (cellHeight * adapter.getScaleFactor()));
    }

    private static int getRowCount(int itemCount, int columnCount) {
        // Rounds up: 7 items in 3 columns make 3 rows.
        return (itemCount + columnCount - 1) / columnCount;
    }

    private static int getColumnStart(int[] widths, int column) {
        int start = 0;
        for (int i = 0; i < column && i < widths.length; i++) {
            start += widths[i];
        }
        return start;
    }

    private int getMaxScrollX() {
        int[] widths = getColumnWidths();
        int contentWidth = getColumnStart(widths, widths.length);
        // Content width less the view's inner width, never below 0. Example: 375 pixels of content
        // in a 300 wide view without padding allow 75.
        return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int getMaxScrollY(int itemCount) {
        int columnCount = getColumnWidths().length;
        if (columnCount == 0) {
            return 0;
        }
        int contentHeight = getRowCount(itemCount, columnCount) * getRowHeight();
        return Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    private static int clamp(int value, int max) {
        // A max of 0 pins the offset at 0 whatever the value.
        return Math.max(0, Math.min(value, max));
    }
}
