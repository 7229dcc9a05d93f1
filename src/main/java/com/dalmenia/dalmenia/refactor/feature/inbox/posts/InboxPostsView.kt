package com.dalmenia.dalmenia.refactor.feature.inbox.posts

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj
import com.dalmenia.dalmenia.refactor.feature.inbox.InboxActionListener
import com.dalmenia.dalmenia.refactor.feature.inbox.InboxVIP
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsAdapter
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsErrorView
import com.dalmenia.dalmenia.refactor.tools.base.views.PlaceHolderRecyclerRefreshView
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter
import com.dalmenia.dalmenia.refactor.ui.adapters.item_decorations.VerticalSpaceItemDecoration
import com.dalmenia.dalmenia.refactor.ui.views.EndlessRecyclerOnScrollListener

/**
 * The inbox posts list of the layout's recycler_view: pages through the feed with an endless
 * scroll (page 1 is a fresh list), shows the placeholder on errors and empty results, and shows
 * the undo button while closed posts can still be put back.
 */
open class InboxPostsView(activity: AppCompatActivity?,
                          root: View,
                          private val placeHolderView: InboxPostsErrorView,
                          refreshListener: SwipeRefreshLayout.OnRefreshListener,
                          private val moreDataLoader: EndlessRecyclerAdapter.MoreDataLoader,
                          analyticsDes: String)
    : PlaceHolderRecyclerRefreshView(activity, root, placeHolderView, refreshListener), InboxVIP.InboxView {

    private val adapter: InboxPostsAdapter = createAdapter(mContext, null)
    private val swipeRefreshLayout = root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
    private val undoButton = root.findViewById<View>(R.id.undo_button)

    private var currentPage = 1
    private var loading = false
    private var hasMoreData = true

    init {
        // The action listener needs the adapter, so it is handed over once the adapter exists.
        adapter.setActionlListener(InboxActionListener(mContext, adapter, analyticsDes))
        undoButton.setOnClickListener { adapter.undoButtonClick() }
    }

    open fun createAdapter(activity: AppCompatActivity, actionListener: InboxActionListener?): InboxPostsAdapter {
        return InboxPostsAdapter(activity, actionListener)
    }

    override fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        val list = recyclerView ?: return
        adapter.setLoader(BasePostObj.PostLoadingItem())
        adapter.setShowNoMoreResultIndication(true)
        val layoutManager = LinearLayoutManager(context)
        list.layoutManager = layoutManager
        list.addOnScrollListener(object : EndlessRecyclerOnScrollListener(layoutManager) {
            override fun onLoadMore() {
                // One page at a time, and none after the server said there are no more.
                if (!loading && hasMoreData) {
                    loading = true
                    currentPage++
                    moreDataLoader.onLoadMoreData(currentPage)
                }
            }
        })
        list.addItemDecoration(VerticalSpaceItemDecoration(context.resources.getDimensionPixelSize(R.dimen.card_vertical_padding)))
        list.adapter = adapter
    }

    override fun onPostsLoaded(posts: List<PostObj>) {
        currentPage = 1
        loading = false
        hasMoreData = true
        adapter.resetState()
        adapter.setData(posts)
        recyclerView?.scrollToPosition(0)
        onDataSet()
    }

    override fun onPinnedLoaded(posts: List<PostObj>) {
        onPostsLoaded(posts)
    }

    override fun onCompanyUpdatesLoaded(posts: List<PostObj>) {
        onPostsLoaded(posts)
    }

    override fun addMoreData(newPosts: List<PostObj>) {
        // A page asked for before the list was loaded anew (the page-1 load and reload on first
        // display run side by side) is dropped.
        if (!loading) return
        loading = false
        adapter.addMoreData(newPosts)
        onDataSet()
    }

    override fun markAllPostUnderBoardAsClosed(boardId: String) {
        adapter.closeAllPostOfBoard(boardId)
    }

    override fun onRefresh() {
        super.onRefresh()
        // A refresh reloads page 1; scrolling asks for nothing until it arrives.
        currentPage = 1
        loading = true
    }

    override fun onRefreshStopped() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Another feed (a board, pinned or all updates) is about to load: the list empties to its
     * loading row and paging starts again.
     */
    override fun onNewBoardLoading(newBoadrdId: String, positionInBoards: Int) {
        currentPage = 1
        loading = true
        hasMoreData = true
        adapter.resetState()
    }

    override fun clearUndoStack() {
        adapter.clearUndoStack()
    }

    fun onPostUnreadStateChanged(postId: Long, isOpen: Boolean, view: View?) {
        // A closed post left the list and went on the undo stack.
        if (!isOpen) undoButton.visibility = View.VISIBLE
    }

    fun onInboxUndoStackEmpty() {
        undoButton.visibility = View.GONE
    }

    fun onInboxUndoClicked(position: Int) {
        // Brings the post that came back into view.
        recyclerView?.smoothScrollToPosition(position)
    }

    fun updatePost(post: BasePostObj) {
        adapter.updateItem(post)
    }

    override fun onError() {
        loading = false
        if (currentPage > 1) currentPage--
        // The full error state only when there is nothing to show.
        onError(adapter.getData().size == 0)
    }

    override fun onNoConnection() {
        super.onNoConnection()
        loading = false
        if (currentPage > 1) currentPage--
        adapter.removeLoadingItem()
    }

    override fun showEmptyData() {
        loading = false
        hasMoreData = false
        adapter.removeLoadingItem()
        placeHolderView.showNoUnreadItems()
    }

    override fun onNoMoreResults() {
        if (!loading) return
        super.onNoMoreResults()
        loading = false
        hasMoreData = false
        if (adapter.itemCount != 0) adapter.showNoMoreDataIndication()
    }

    override fun onStart() {
        adapter.onStart()
    }

    override fun onStop() {
        adapter.onStop()
    }

    override fun hasSavedDataInternal(savedState: Bundle): Boolean {
        val posts = savedState.getParcelableArrayList<PostObj>(adapterDataKey)
        return savedState.getParcelable<EndlessRecyclerAdapter.LoadingData>(loadingDataKey) != null && posts != null && posts.size > 0
    }

    override fun saveStateInternal(savedState: Bundle): Bundle {
        // An empty list saves nothing, so a restore loads again.
        if (adapter.getData().size > 0) {
            savedState.putParcelable(loadingDataKey, EndlessRecyclerAdapter.LoadingData(currentPage, hasMoreData))
            savedState.putParcelableArrayList(adapterDataKey, adapter.getData())
        }
        return savedState
    }

    override fun restoreStateInternal(savedState: Bundle) {
        val loadingData = savedState.getParcelable<EndlessRecyclerAdapter.LoadingData>(loadingDataKey)
        val posts = savedState.getParcelableArrayList<PostObj>(adapterDataKey)
        // Posts from a Bundle are parsed again, as after a network load.
        posts?.forEach { it.parse(context) }
        adapter.setData(posts)
        if (loadingData != null) {
            currentPage = loadingData.mCurrentPage
            hasMoreData = loadingData.hasMoreData
            if (!hasMoreData) adapter.showNoMoreDataIndication()
        }
    }

    private val adapterDataKey: String
        get() = lastResultKey + "adapter_data"

    private val loadingDataKey: String
        get() = lastResultKey + "loading_data"
}
