package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * parentType selects the click action in NewInboxOpenPostsDataAdapter: 0 for inbox updates, 1 for
 * company updates, 2 for pinned updates.
 */
class InboxParentItemNew(val groupName: String, val parentType: Int) : InboxAdapterItem() {


    /**
     * Type 0 must match the viewType branch that inflates the parent row in the adapter.
     */
    override fun getType(): Int {
        return 0
    }

    override fun getOpenCount(): Int {
        return 0
    }

    override fun setOpenCount(count: Int) {

    }


    class InboxParentItemViewHolderNew(view: View) : RecyclerView.ViewHolder(view)
}
