package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * parentType selects the click action in NewInboxOpenPostsDataAdapter: one of InboxParentItem's
 * INBOX_UPDATES, COMPANY_UPDATES and PINNED_UPDATES.
 */
class InboxParentItemNew(val groupName: String, val parentType: Int) : InboxAdapterItem() {


    override fun getType(): Int {
        return InboxOpenPostsDataAdapter.PARENT_TYPE
    }

    override fun getOpenCount(): Int {
        return 0
    }

    override fun setOpenCount(count: Int) {

    }


    class InboxParentItemViewHolderNew(view: View) : RecyclerView.ViewHolder(view)
}
