/*
 * Shows the inbox as one of four feeds (all boards, one board, pinned, all updates) with a board
 * panel that slides down over the list. onCreateView picks the old or new layout and view classes
 * from an A/B test value. It builds one presenter over the posts view and the boards view, then
 * restores saved data or loads it. The integer mState decides which presenter call reload, refresh
 * and paging make, and currentBoardId goes with state 1. EventBus events, received only between
 * onStart and onStop, pass post open/close changes to both views and the presenter and refresh the
 * toolbar count.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.ABTestModel
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.report
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.tests.NewInboxABTest
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf
import com.dalmenia.dalmenia.refactor.feature.inbox.InboxPresenter
import com.dalmenia.dalmenia.refactor.feature.inbox.InboxVIP
import com.dalmenia.dalmenia.refactor.feature.inbox.events.CloseFilterEvent
import com.dalmenia.dalmenia.refactor.feature.inbox.events.InboxItemStateChangeEvent
import com.dalmenia.dalmenia.refactor.feature.inbox.events.InboxUndoButtonClicked
import com.dalmenia.dalmenia.refactor.feature.inbox.events.InboxUndoStackEmpty
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.InboxOpenPostsDataView
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.NewInboxOpenPostsDataView
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.InboxAdapterController
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsErrorView
import com.dalmenia.dalmenia.refactor.feature.main_display.ReloaderFragment
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen
import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements the adapter controller, refresh, paging and count-updater roles itself, so each view
 * and the presenter is handed this fragment as its callback.
 */
class InboxFragment : ReloaderFragment(), InboxAdapterController, SwipeRefreshLayout.OnRefreshListener, EndlessRecyclerAdapter.MoreDataLoader, InboxVIP.InboxPresenter.InboxOpenPostsUpdater {

    /**
     * Nullable, so every use goes through a safe call; a missing boards view makes the count fall
     * back to -1 or 0 at its call sites.
     */
    private var inboxBoardsView: InboxOpenPostsDataView? = null
    /**
     * True while the boards panel is shown. Only toggleBoardsLayoutVisibility flips it, and it
     * flips as soon as the animation starts, not when it ends.
     */
    private var isBoardsOpen: Boolean = false
    // 0 = inbox posts of all boards, 1 = posts of a single board, 2 = pinned updates, 3 = all updates
    private var mState = 0

    /**
     * Assigned in onCreateView before loadOrRestoreData runs; a callback or event reaching the
     * fragment before that throws UninitializedPropertyAccessException.
     */
    private lateinit var inboxView: InboxPostsView
    private lateinit var inboxPresenter: InboxPresenter

    /**
     * The non-null assertions run while the fragment is constructed, so a null component, launcher
     * or bus throws at creation rather than on first use.
     */
    val appComponent: AppComponent = DalmeNiaApp.getAppComponent()!!
    val intentLauncher: IntentLauncher = appComponent.intentLauncher!!
    val eventBus: EventBus = appComponent.eventBus!!

    /**
     * Bundle keys written in onSaveInstanceState and read in loadOrRestoreData; the two must stay
     * identical.
     */
    private val INBOX_STATE = "Inbox_State"
    private val INBOX_BOARD_ID = "Inbox_Board_Id"

    /**
     * An empty id means all boards. showBoardPosts maps an empty id to state 0 and any other id to
     * state 1.
     */
    private var currentBoardId: String = ""

    private val globalConf: GlobalConf = appComponent.globalConfig

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        setHasOptionsMenu(true)

        // The test value is reported without marking it as an exposure-changing event. Only
        // NEW_INBOX selects the new classes; any other value gets the old ones.
        val abt: ABTestModel = globalConf.getNewInbox()
        abt.report(analytics, false)

        val isNewInbox = abt == NewInboxABTest.NEW_INBOX

        val root: View = if (isNewInbox) {
            inflater.inflate(R.layout.fragment_inbox_new, container, false)
        } else {
            inflater.inflate(R.layout.fragment_inbox, container, false)
        }

        // Both layouts must contain recycler_view, since the error placeholder wraps it in either
        // branch.
        val inboxErrorView = InboxPostsErrorView(activity, root, root.findViewById<RecyclerView>(R.id.recycler_view))
        inboxView = if (isNewInbox) {
            NewInboxPostsView(
                    activity = activity as AppCompatActivity,
                    view = root,
                    placeHolderView = inboxErrorView,
                    refresher = this,
                    loader = this,
                    analyticsDes = analyticsDes
            )
        } else {
            InboxPostsView(
                    activity = activity as AppCompatActivity?,
                    root = root,
                    placeHolderView = inboxErrorView,
                    refreshListener = this,
                    moreDataLoader = this,
                    analyticsDes = analyticsDes
            )
        }

        inboxView.init()

        // Both layouts must also provide boards_container and boards_recycler_view for the boards
        // placeholder and the panel animation.
        val inboxBoardsErrorView = NewPlaceHolderView(activity, root.findViewById<FrameLayout>(R.id.boards_container), root.findViewById<RecyclerView>(R.id.boards_recycler_view))

        inboxBoardsView = if (isNewInbox) {
            NewInboxOpenPostsDataView(
                    activity = activity as AppCompatActivity,
                    view = root,
                    placeHolderView = inboxBoardsErrorView,
                    refresher = this,
                    controller = this
            )
        } else {
            InboxOpenPostsDataView(
                    activity as AppCompatActivity?,
                    root,
                    inboxBoardsErrorView,
                    this,
                    this
            )
        }

        inboxBoardsView?.init()

        // The presenter receives both views and this fragment as the open-posts-count updater, so
        // its loads can call updateInboxOpenPostsCount.
        inboxPresenter = InboxPresenter(
                activity,
                inboxView,
                inboxBoardsView,
                this
        )

        addPresenter(inboxPresenter)

        root.findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            intentLauncher.showWriteUpdate(
                    activity,
                    activity.findViewById<AppBarLayout>(R.id.toolbar_layout),
                    NavigatePresenterActivity.REQUEST_WRITE_UPDATE
            )
        }

        // Runs last, so views and presenter exist before any restore or load touches them.
        loadOrRestoreData(savedInstanceState)

        return root
    }

    /**
     * Only the all-boards feed shows the count title. The pinned and all-updates titles are set by
     * their show methods.
     */
    override fun onPageDisplay() {
        super.onPageDisplay()
        if (mState == 0) updateInboxOpenPostsCount()
        analytics.reportScreenEvent(AppScreen.inbox)
    }

    override fun getLastUpdateKey(): String {
        return "inbox_last_update_time"
    }

    /**
     * In state 0 the no-argument loadPosts is called. State 1 refreshes the current board instead
     * of loading page 1.
     */
    override fun reloadData() {
        when (mState) {
            0 -> inboxPresenter.loadPosts()
            1 -> inboxPresenter.refreshData(currentBoardId)
            2 -> inboxPresenter.loadPinnedPosts(1)
            3 -> inboxPresenter.loadCompanyUpdates(1)
        }

    }

    /**
     * Leaving the page and pausing both drop pending undo entries and hide the undo button, so an
     * undo never outlives the visible list.
     */
    override fun onPageGone() {
        super.onPageGone()
        clearUndoStackAndCloseButton()
    }

    override fun onPause() {
        super.onPause()
        clearUndoStackAndCloseButton()
    }

    /**
     * With a bundle, state and board id come back first. Each view then restores itself if it
     * saved data, else its data is reloaded. Without a bundle, both posts and boards are loaded
     * fresh.
     */
    private fun loadOrRestoreData(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mState = savedInstanceState.getInt(INBOX_STATE, 0)
            // The elvis keeps currentBoardId non-null even if the stored value is null.
            currentBoardId = savedInstanceState.getString(INBOX_BOARD_ID, "") ?: ""
            if (inboxView.hasSavedData(savedInstanceState)) {
                inboxView.restoreState(savedInstanceState)
            } else {
                reloadDataAndSaveTime(System.currentTimeMillis())
            }

            // A null boards view counts as having no saved data, so loadBoards still runs.
            if (inboxBoardsView?.hasSavedData(savedInstanceState) ?: false) {
                inboxBoardsView?.restoreState(savedInstanceState)
            } else {
                inboxPresenter.loadBoards()
            }

            updateInboxOpenPostsCount()

        } else {
            reloadDataAndSaveTime(System.currentTimeMillis())
            inboxPresenter.loadBoards()
        }
    }

    /**
     * A getter rather than a stored field, so it already has its value when the views are built in
     * onCreateView.
     */
    private val analyticsDes
        get() = "Inbox-Fragment"

    /**
     * Registering here and unregistering in onStop pairs the subscription with the started state;
     * events posted while stopped are not delivered here.
     */
    override fun onStart() {
        super.onStart()
        eventBus.register(this)
    }

    override fun onStop() {
        super.onStop()
        eventBus.unregister(this)
    }

    @Subscribe
    fun onPostUnreadStateChanged(event: InboxItemStateChangeEvent) {
        inboxBoardsView?.onPostOpenStateChange(event.boardId, event.isOpen)
        inboxView.onPostUnreadStateChanged(event.postId, event.isOpen, event.view)
        inboxPresenter.togglePostOpenState(event.postId, event.boardId, event.isOpen)
        updateInboxOpenPostsCount()
    }

    @Subscribe
    fun onInboxUndoStackEmpty(@Suppress("UNUSED_PARAMETER") event: InboxUndoStackEmpty) {
        inboxView.onInboxUndoStackEmpty()
    }

    @Subscribe
    fun onInboxUndoClicked(event: InboxUndoButtonClicked) {
        // Passes the clicked undo position to the posts view so it can restore that entry.
        inboxView.onInboxUndoClicked(event.position)
    }

    @Subscribe
    fun onCloseFilter(@Suppress("UNUSED_PARAMETER") event: CloseFilterEvent) {
        //hide the filter
        showInboxUpdates()
    }

    private fun clearUndoStackAndCloseButton() {
        // Hides the undo button before clearing the stack it acts on.
        inboxView.onInboxUndoStackEmpty()
        inboxView.clearUndoStack()
    }

    override fun onRefresh() {
        when (mState) {
            // States 0 and 1 share refreshData. In state 0 currentBoardId is normally empty, so
            // the whole inbox refreshes.
            0, 1 -> inboxPresenter.refreshData(currentBoardId)
            2 -> inboxPresenter.loadPinnedPosts(1)
            3 -> inboxPresenter.loadCompanyUpdates(1)
        }
    }

    override fun onLoadMoreData(page: Int) {
        when (mState) {
            0 -> { // all boards -- default
                // Clears any stale board id so paging in state 0 always asks for all boards.
                currentBoardId = ""
                inboxPresenter.loadPosts(currentBoardId, page)
            }
            1 -> inboxPresenter.loadPosts(currentBoardId, page)
            2 -> inboxPresenter.loadPinnedPosts(page)
            3 -> inboxPresenter.loadCompanyUpdates(page)
        }
    }

    /**
     * Example: tapping board "b1" while already in state 1 on "b1" updates the title, closes the
     * panel and returns. Tapping "" sets state 0 and loads page 1 of all boards.
     */
    override fun showBoardPosts(boardId: String, name: String, unreadCount: Int) {
        updateInboxOpenPostsCount()
        if (isBoardsOpen) toggleBoardsLayoutVisibility()
        if (mState == 1 && currentBoardId == boardId) return //already displaying this board

        mState = if (TextUtils.isEmpty(boardId)) 0 else 1
        currentBoardId = boardId

        inboxView.onNewBoardLoading(name, unreadCount)
        inboxPresenter.loadPosts(boardId, 1)
    }

    private fun toggleBoardsLayoutVisibility() {
        // Called from menu and back handling, possibly after the view is destroyed; without a view
        // there is nothing to animate and the flag stays unchanged.
        if (view == null) return

        val v = view!!
        val boardsContainer = v.findViewById<FrameLayout>(R.id.boards_container)
        val animate = ViewCompat.animate(boardsContainer)
        if (isBoardsOpen) {
            // Closing slides the panel up by its own measured height. The list reappears as the
            // slide starts, and the panel is hidden and the fab shown only when it ends.
            animate.translationY(-boardsContainer.measuredHeight.toFloat()).setListener(object : ViewPropertyAnimatorListenerAdapter() {
                override fun onAnimationStart(view: View?) {
                    super.onAnimationStart(view)
                    v.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                }

                override fun onAnimationEnd(view: View?) {
                    super.onAnimationEnd(view)
                    boardsContainer.visibility = View.INVISIBLE
                    v.findViewById<FloatingActionButton>(R.id.fab).visibility = View.VISIBLE
                    // ViewCompat reuses one animator per view, so the listener is removed or it
                    // would fire again on the next animation of this panel.
                    animate.setListener(null)
                }
            }).start()
        } else {
            // Opening first places the panel above its slot, then shows it and slides it to zero.
            // The list is hidden only after the slide ends.
            ViewCompat.setTranslationY(boardsContainer, -boardsContainer.measuredHeight.toFloat())
            boardsContainer.visibility = View.VISIBLE
            animate.setListener(object : ViewPropertyAnimatorListenerAdapter() {
                override fun onAnimationEnd(view: View?) {
                    super.onAnimationEnd(view)
                    v.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                }
            }).translationY(0f).start()
        }
        // Flipped synchronously, so a second toggle during an animation reverses direction based
        // on the new value.
        isBoardsOpen = !isBoardsOpen
    }

    override fun markAllAsRead(boardId: String?) {
        // Toggles the panel whatever its current state, then refreshes the count after closing the
        // posts.
        inboxPresenter.closeAllPosts(boardId)
        toggleBoardsLayoutVisibility()
        updateInboxOpenPostsCount()
    }

    override fun showPinnedUpdates() {
        // The title is set before the early return, so repeating the menu action still restores
        // the title.
        activity.findViewById<TextView>(R.id.toolbar_title).text = "Pinned"
        if (mState == 2) return //already displaying pinned updates
        mState = 2
        if (isBoardsOpen) toggleBoardsLayoutVisibility()

        // An empty name and a count of 1 are passed to the view for this feed.
        inboxView.onNewBoardLoading("", 1)
        inboxPresenter.loadPinnedPosts(1)
    }

    override fun showCompanyUpdates() {
        activity.findViewById<TextView>(R.id.toolbar_title).text = "All Updates"
        if (mState == 3) return //already displaying all updates
        mState = 3
        if (isBoardsOpen) toggleBoardsLayoutVisibility()

        inboxView.onNewBoardLoading("", 1)
        inboxPresenter.loadCompanyUpdates(1)
    }

    /**
     * mState is reset to 0 first so showBoardPosts's early return, which needs state 1, cannot
     * fire. Its empty id keeps state 0 and loads page 1.
     */
    override fun showInboxUpdates() {
        mState = 0
        if (isBoardsOpen) toggleBoardsLayoutVisibility()

        inboxView.onNewBoardLoading("", 1)
        showBoardPosts("", "", inboxBoardsView?.openPostsCount ?: 0)
        updateInboxOpenPostsCount()
    }

    override fun updateInboxOpenPostsCount() {
        // A load that ends while another page shows leaves that page's title; onPageDisplay sets this one.
        if (isHidden) return
        // The -1 fallback gives the plain title when no boards view exists. Example: a count of 5
        // shows "Inbox / 5", and 0 shows "Inbox / 0".
        if ((inboxBoardsView?.openPostsCount ?: -1) >= 0) {
            activity.findViewById<TextView>(R.id.toolbar_title).text = "Inbox / ${inboxBoardsView?.openPostsCount}"
        } else {
            activity.findViewById<TextView>(R.id.toolbar_title).text = "Inbox"
        }
    }

    /*
    Returns true if the back press was handled by this fragment
     */
    override fun consumeBack(): Boolean {
        // An open panel is closed first; only with the panel closed do states 2 and 3 fall back to
        // the inbox. States 0 and 1 leave the back press to the caller.
        if (isBoardsOpen) {
            toggleBoardsLayoutVisibility()
            return true
        } else if (mState == 2 || mState == 3) {
            showInboxUpdates()
            return true
        }

        return false
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.inbox_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for every item, including ones not matched below.
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.ab_pinned_updates -> {
                // Pending undo entries are dropped before switching to the pinned feed.
                clearUndoStackAndCloseButton()
                showPinnedUpdates()
            }
            R.id.filter_inbox -> {
                toggleBoardsLayoutVisibility()
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // With RESULT_OK, a null intent makes the non-null assertion throw. A missing post
            // extra skips the update.
            val post = data!!.getParcelableExtra<BasePostObj>("EXTRA_POST_OBJ")
            if (post != null) {
                when (requestCode) {
                    // Only this request code is handled; a returned post is parsed before it
                    // replaces its row in the list.
                    23425 -> {
                       post.parse(activity)
                       inboxView.updatePost(post)
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // mState and the board id are saved here and read back in loadOrRestoreData, so after
        // recreation the fragment continues on the same feed.
        outState.putInt(INBOX_STATE, mState)
        outState.putString(INBOX_BOARD_ID, currentBoardId)
    }
}
