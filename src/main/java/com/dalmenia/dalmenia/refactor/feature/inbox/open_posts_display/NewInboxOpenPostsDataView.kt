/*
 * Subclass of InboxOpenPostsDataView that changes only the adapter. It passes all constructor
 * arguments through unchanged and supplies NewInboxOpenPostsDataAdapter from createAdapter.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.InboxAdapterController
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items.InboxOpenPostsDataAdapter
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items.NewInboxOpenPostsDataAdapter
import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView

class NewInboxOpenPostsDataView(activity: AppCompatActivity,
                                view: View,
                                placeHolderView: NewPlaceHolderView,
                                refresher: SwipeRefreshLayout.OnRefreshListener,
                                controller: InboxAdapterController)
    : InboxOpenPostsDataView(activity, view, placeHolderView, refresher, controller) {

    /**
     * Builds the new adapter from the same activity and controller, so its layouts and click
     * routing apply to this list.
     */
    override fun createAdapter(activity: AppCompatActivity, controller: InboxAdapterController): InboxOpenPostsDataAdapter {
        return NewInboxOpenPostsDataAdapter(activity, controller)
    }

}
