package com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.math.BigDecimal;

/**
 * Drag and swipe callback for lists whose rows are reordered by a drag the adapter starts itself
 * (through ItemTouchHelper.startDrag, so long press does not start one). Moves go to the adapter
 * as they happen; when a drag that changed the row's place ends, the listener gets the row's new
 * adapter position and the server position the adapter computed for it.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Told once per drag that moved a row, after the row was dropped.
     */
    public interface ReorderListener {
        void onItemReordered(int adapterPosition, BigDecimal newServerPosition);
    }

    private final ItemTouchHelperAdapter adapter;
    @Nullable
    private final ReorderListener reorderListener;
    private final int dragDirs;
    private final int swipeDirs;
    /**
     * Adapter position where the current drag started, or NO_POSITION while no row was moved.
     */
    private int dragStartPosition = RecyclerView.NO_POSITION;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, @Nullable ReorderListener reorderListener,
                                         int dragDirs, int swipeDirs) {
        this.adapter = adapter;
        this.reorderListener = reorderListener;
        this.dragDirs = dragDirs;
        this.swipeDirs = swipeDirs;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeDirs != 0;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(dragDirs, swipeDirs);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (dragStartPosition == RecyclerView.NO_POSITION) {
            dragStartPosition = source.getAdapterPosition();
        }
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Runs when the dropped row has settled; a drag that ended where it began reports nothing.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        int endPosition = viewHolder.getAdapterPosition();
        if (dragStartPosition != RecyclerView.NO_POSITION && endPosition != RecyclerView.NO_POSITION
                && endPosition != dragStartPosition) {
            BigDecimal newServerPosition = adapter.onItemReordered(viewHolder);
            if (reorderListener != null) {
                reorderListener.onItemReordered(endPosition, newServerPosition);
            }
        }
        dragStartPosition = RecyclerView.NO_POSITION;
    }
}
