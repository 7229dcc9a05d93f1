/*
 * Describes a clickable action row in the inbox list: its label, icon, click handler and the board
 * it belongs to. It reports an open count of zero and ignores attempts to set one, so the
 * open-posts comparator ranks it after any item with open posts. Its view holder gets its icon and
 * label views bound by ButterKnife at construction.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.inbox.data.InboxBoardsData;

@SuppressWarnings("WeakerAccess")
class InboxActionItem extends InboxAdapterItem
{
    View.OnClickListener actionClickHandler;
    String actionName;
    public InboxBoardsData.InboxBoardData parent;
    @DrawableRes
    int iconResId;
    boolean isTopItem;

    InboxActionItem(String actionName, InboxBoardsData.InboxBoardData parent,
                    @DrawableRes int iconResId, boolean isTopItem, View.OnClickListener actionClickHandler)
    {
        this.actionName = actionName;
        this.parent = parent;
        this.iconResId = iconResId;
        this.isTopItem = isTopItem;
        this.actionClickHandler = actionClickHandler;
    }

    @Override
    public int getType()
    {
        // Top action rows use their own type, so they can take a different layout.
        return isTopItem ? InboxOpenPostsDataAdapter.ACTION_ITEM_TOP_TYPE : InboxOpenPostsDataAdapter.ACTION_ITEM_TYPE;
    }

    @Override
    public int getOpenCount()
    {
        return 0;
    }

    /**
     * Left empty: an action row has no count to store.
     */
    @Override
    public void setOpenCount(int openCount)
    {
    }

    static class InboxActionItemViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.image_view)
        ImageView actionIcon;
        @BindView(R.id.action_name)
        TextView  actionName;

        InboxActionItemViewHolder(View itemView)
        {
            super(itemView);
            // Runs in the constructor so both fields are set before the holder is used.
            ButterKnife.bind(this, itemView);
        }
    }
}
