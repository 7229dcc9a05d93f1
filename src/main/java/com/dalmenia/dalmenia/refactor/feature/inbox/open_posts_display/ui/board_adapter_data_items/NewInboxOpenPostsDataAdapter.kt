/*
 * Extends InboxOpenPostsDataAdapter with the new inbox layouts: it inflates new parent, board and
 * divider rows, binds parent rows itself and sends their clicks to the controller. AddDataAndItems
 * builds the row list in a fixed order, with InboxParentItemNew headers around the board rows.
 * Each header's parentType later decides both its label visibility and which controller screen a
 * click opens. Board and divider rows reuse the parent adapter's view holders, so their binding
 * stays in the parent class.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.InboxAdapterController
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items.InboxBoardAdapterItem.InboxBoardViewHolder
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items.InboxDividerItem.DividerViewHolder
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items.InboxParentItemNew.InboxParentItemViewHolderNew

import java.util.ArrayList

class NewInboxOpenPostsDataAdapter(context: Context,
                                   controller: InboxAdapterController)
    : InboxOpenPostsDataAdapter(context, controller) {


    /**
     * The parent, board and divider view types get the new layouts. Any other type falls back to
     * the parent adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, inflater: LayoutInflater, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                PARENT_TYPE -> {
                    val view = inflater.inflate(R.layout.list_item_inbox_parent_new,
                            parent, false)

                    val inboxParentItemViewHolder =
                            InboxParentItemViewHolderNew(view)

                    // The listener captures the holder rather than an item, so the clicked row's
                    // item is looked up at click time.
                    inboxParentItemViewHolder.itemView.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View) {
                            onParentItemClicked(inboxParentItemViewHolder)
                        }
                    })

                    inboxParentItemViewHolder

                }
                // Board rows reuse InboxBoardViewHolder, so their binding is left to the parent
                // adapter and only the layout and click route change here.
                INBOX_BOARD_ITEM_TYPE -> {
                    val view = inflater.inflate(R.layout.list_item_inbox_board_new, parent, false)

                    val viewHolder = InboxBoardViewHolder(view)

                    viewHolder.itemView.setOnClickListener(
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    onBoardItemClicked(viewHolder)
                                }

                            })
                    viewHolder
                }
                // Dividers get no click listener.
                DIVIDER_TYPE -> {
                    val view = inflater.inflate(R.layout.list_item_inbox_board_divider,
                            parent, false)
                    DividerViewHolder(view)
                }

                else -> super.onCreateViewHolder(parent, inflater, viewType)
            }

    /**
     * Only new parent holders are bound here. Board, divider and any other holders go to the
     * parent adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is InboxParentItemViewHolderNew -> bindParentItem(holder, position)
            else -> super.onBindViewHolder(holder, position)
        }

    }


    fun bindParentItem(holder: InboxParentItemViewHolderNew, position: Int) {


        // The cast assumes that a parent holder's position holds an InboxParentItemNew. This holds
        // for the rows that AddDataAndItems adds, and that method is the only shown code that
        // creates them.
        val parentData = data.get(position) as InboxParentItemNew
        holder.itemView.findViewById<TextView>(R.id.parent_name).text = parentData.groupName
        // Only the inbox updates row shows the "Reset" label. Visibility is set in both branches
        // because recycled views keep their previous state.
        if (parentData.parentType == InboxParentItem.INBOX_UPDATES) {
            holder.itemView.findViewById<TextView>(R.id.parent_open_count)
                    .visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.parent_open_count).text = "Reset"
        } else {
            holder.itemView.findViewById<TextView>(R.id.parent_open_count)
                    .visibility = View.GONE
        }
    }

    fun onParentItemClicked(holder: InboxParentItemViewHolderNew) {
        // A null item, for example when the holder has no data, does nothing. Other parent types
        // are ignored.
        val parentItem = getDataFromHolder(holder) as InboxParentItemNew?
        parentItem?.let { parent ->

            when (parent.parentType) {
                InboxParentItem.INBOX_UPDATES -> {
                    // Each header type opens its own controller screen: inbox updates, company
                    // updates or pinned updates.
                    controller.showInboxUpdates()
                }
                InboxParentItem.COMPANY_UPDATES -> {
                    controller.showCompanyUpdates()
                }
                InboxParentItem.PINNED_UPDATES -> {
                    controller.showPinnedUpdates()
                }

            }

        }
    }

    /**
     * Appends rows to copyData in display order: the board filter header, the board rows, then the
     * company and pinned headers.
     */
    override fun AddDataAndItems(data: List<InboxBoardAdapterItem>?, openUpdatesCount: Int, copyData: ArrayList<InboxAdapterItem>) {
        copyData.add(InboxParentItemNew("Filter by board", InboxParentItem.INBOX_UPDATES))
        // Board rows must sit between the first header and the company header, so this call stays
        // second.
        addInboxTopBoards(data, copyData)
        copyData.add(InboxParentItemNew("All company updates", InboxParentItem.COMPANY_UPDATES))
        copyData.add(InboxParentItemNew("Pinned updates", InboxParentItem.PINNED_UPDATES))

    }

}
