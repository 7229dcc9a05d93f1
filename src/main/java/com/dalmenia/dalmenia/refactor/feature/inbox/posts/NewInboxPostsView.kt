/*
 * Adapts the inbox posts screen by passing every constructor argument straight to InboxPostsView.
 * It adds a click handler on the close-filter icon that posts a CloseFilterEvent on the app-wide
 * event bus. When the base class asks for an adapter, it returns a NewInboxPostsAdapter.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.inbox.InboxActionListener
import com.dalmenia.dalmenia.refactor.feature.inbox.events.CloseFilterEvent
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsAdapter
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsErrorView
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.NewInboxPostsAdapter
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter
import org.greenrobot.eventbus.EventBus

class NewInboxPostsView(activity: AppCompatActivity, view: View, placeHolderView: InboxPostsErrorView, refresher: SwipeRefreshLayout.OnRefreshListener, loader: EndlessRecyclerAdapter.MoreDataLoader, analyticsDes: String) : InboxPostsView(activity, view, placeHolderView, refresher, loader, analyticsDes) {

    val eventBus: EventBus

    init {

        // The bus is looked up once, when the view is built, and kept in a field for the click
        // handler to reuse.
        this.eventBus = DalmeNiaApp.getAppComponent().eventBus

        // The layout must contain close_filter, or this call fails at construction. The handler
        // only posts the event, so acting on it is left to whatever subscribes to this bus.
        view.findViewById<ImageView>(R.id.close_filter).setOnClickListener { this.eventBus.post(CloseFilterEvent()) }
    }

    /**
     * Returning the subclass here gives the list the new item layout, counter labels and Lottie
     * buttons.
     */
    override fun createAdapter(activity: AppCompatActivity, actionListener: InboxActionListener?): InboxPostsAdapter {

        return NewInboxPostsAdapter(activity, actionListener)
    }

}
