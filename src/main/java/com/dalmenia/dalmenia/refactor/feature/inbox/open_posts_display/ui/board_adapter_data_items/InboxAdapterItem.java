/*
 * Base for every inbox list row: a view type and a mutable open-posts count.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

public abstract class InboxAdapterItem
{
    public abstract int getType();

    public abstract int getOpenCount();

    public abstract void setOpenCount(int openCount);
}
