/*
 * Hooks a view holder implements to react when drag selection starts and clears.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();
    void onItemClear();
}
