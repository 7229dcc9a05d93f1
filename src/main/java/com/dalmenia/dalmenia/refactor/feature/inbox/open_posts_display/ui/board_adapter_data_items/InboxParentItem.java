/*
 * Models one top-level group row in the inbox list, together with its view holder.
 * InboxOpenPostsDataAdapter creates these items, inflates the PARENT_TYPE layout for them, binds
 * groupName and openCount into the holder's TextViews, and switches on parentType to route clicks
 * to the controller.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class InboxParentItem extends InboxAdapterItem {
    /**
     * Values for parentType; onParentItemClicked maps each one to a single controller call.
     */
    public static final int INBOX_UPDATES = 0;
    public static final int COMPANY_UPDATES = 1;
    public static final int PINNED_UPDATES = 2;
    String groupName;
    int openCount;
    int parentType;

    InboxParentItem(String groupName, int type) {
        // Without a count, openCount is -1, which bindParentItem treats as hidden.
        this(groupName, -1, type);
    }

    InboxParentItem(String groupName, int openCount, int type) {
        this.groupName = groupName;
        this.openCount = openCount;
        this.parentType = type;
    }

    @Override
    public int getType() {
        return InboxOpenPostsDataAdapter.PARENT_TYPE;
    }

    @Override
    public int getOpenCount() {
        return openCount;
    }

    @Override
    public void setOpenCount(int newCount) {
        this.openCount = newCount;
    }

    static class InboxParentItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.inbox_parent_group_name)
        TextView parentName;
        @BindView(R.id.inbox_parent_open_updates_count)
        TextView openCount;

        InboxParentItemViewHolder(View itemView) {
            super(itemView);
            // Fills parentName and openCount from itemView through the matching
            // InboxParentItem$InboxParentItemViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
