/*
 * Separator row: fixed divider type, open count always zero, setter ignored, holder that binds no
 * views.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A non-interactive separator row.
 */
public class InboxDividerItem extends InboxAdapterItem
{
    @Override
    public int getType()
    {
        return InboxOpenPostsDataAdapter.DIVIDER_TYPE;
    }

    @Override
    public int getOpenCount()
    {
        // Zero keeps a divider after items with open posts when sorted by the open-posts
        // comparator.
        return 0;
    }

    @Override
    public void setOpenCount(int openCount)
    {
    }

    static class DividerViewHolder extends RecyclerView.ViewHolder
    {
        public DividerViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
