package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;

/**
 * The "Show More / Show Less" row under the top boards, with type 4; clicking it toggles the rest
 * of the boards in or out of the list.
 */
public class InboxShowMoreBoardsButton extends InboxAdapterItem
{
    @Override
    public int getType()
    {
        return InboxOpenPostsDataAdapter.SHOW_MORE_TYPE;
    }

    @Override
    public int getOpenCount()
    {
        // No open posts of its own.
        return 0;
    }

    @Override
    public void setOpenCount(int openCount)
    {
    }

    static class ShowMoreViewHolder extends RecyclerView.ViewHolder
    {
        final TextView textView;

        ShowMoreViewHolder(View itemView)
        {
            super(itemView);
            textView = itemView.findViewById(R.id.show_more_text);
        }
    }
}
