/*
 * Callbacks for drag reordering and dismissal in a RecyclerView. onItemReordered returns a
 * BigDecimal for the dropped holder, and onStartDrag is inherited.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners;

import android.support.v7.widget.RecyclerView;

import java.math.BigDecimal;

public interface ItemTouchHelperAdapter extends OnStartDragListener {

    void onItemMove(int fromPosition, int toPosition);

    BigDecimal onItemReordered(RecyclerView.ViewHolder viewHolder);

    void onItemDismiss(int position);
}
