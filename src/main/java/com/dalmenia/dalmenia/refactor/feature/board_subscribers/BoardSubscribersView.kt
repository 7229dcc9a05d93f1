/*
 * Android view for the subscribers list. It binds the progress bar, swipe layout and add button
 * from the activity layout, and the add button posts an AddSubscribers event on the app EventBus
 * for another component to handle. Rows live in BoardSubscribersAdapter, which setRecyclerView
 * creates; every other method that touches mAdapter depends on that call having run first. The
 * adapter's rows are saved to and restored from a Bundle under dataKey.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.data.BoardSubscriber
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.events.AddSubscribers
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.ui.BoardSubscribersAdapter
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind
import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView
import com.dalmenia.dalmenia.refactor.tools.base.views.PlaceHolderRecyclerRefreshView
import org.greenrobot.eventbus.EventBus

class BoardSubscribersView(activity: AppCompatActivity,
                           placeHolderView: NewPlaceHolderView,
                           refresher: SwipeRefreshLayout.OnRefreshListener) : PlaceHolderRecyclerRefreshView(activity, placeHolderView, refresher), BoardSubscribersVIP.View {

    val eventBus: EventBus = DalmeNiaApp.getAppComponent().eventBus

    val buttonsLayout = activity.findViewById<LinearLayout>(R.id.add_subscribers_outer_frame)
    val progressBar = activity.findViewById<ContentLoadingProgressBar>(R.id.subscribers_loading_progress_bar)
    val refreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
    lateinit var mAdapter: BoardSubscribersAdapter
    private val DATA_KEY = "data"

    init {
        // Same view as buttonsLayout, so hiding it in setAddButtonStatus also removes the click
        // target.
        val flAddSubscriber = activity.findViewById<LinearLayout>(R.id.add_subscribers_outer_frame)
        flAddSubscriber.setOnClickListener { v -> eventBus.post(AddSubscribers()) }
    }

    override fun startLoading() {
        progressBar.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        progressBar.visibility = View.GONE
    }

    override fun setAddButtonStatus(model: BoardSubscribersVIP.BoardSubscribersModel, boardKind: BoardKind) {
        // && binds tighter than ||, so the button shows for an admin on the main board, or for any
        // owner on any board kind; a non-admin owner on another board kind still sees it.
        buttonsLayout.visibility = if (model.loggedUser.isAdmin && boardKind == BoardKind.main_board || model.owners.contains(model.loggedUser.id)) View.VISIBLE else View.GONE
    }

    override fun onSubscribedUsersFetched(users: List<BoardSubscriber>) {
        mAdapter.setData(users)
        // Also ends the swipe refresh after the optimistic updates from subscribeUser.
        refreshLayout.isRefreshing = false
    }

    override fun hasSavedDataInternal(bundle: Bundle): Boolean {
        val data = bundle.getParcelableArrayList<BoardSubscriber>(dataKey)
        // An empty saved list counts as no saved data, which matches saveStateInternal skipping
        // empty lists.
        return data != null && !data.isEmpty()
    }

    override fun setRecyclerView(recyclerView: RecyclerView?) {
        // With a null recycler, mAdapter stays uninitialized.
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(context)

            mAdapter = BoardSubscribersAdapter(context)

            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.list_divider_shape))
            recyclerView.addItemDecoration(dividerItemDecoration)
            recyclerView.adapter = mAdapter
            ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        }
    }

    override fun restoreStateInternal(bundle: Bundle) {
        val data = bundle.getParcelableArrayList<BoardSubscriber>(dataKey)
        mAdapter.setData(data)
    }

    /**
     * Intentionally empty: an empty result shows nothing special here.
     */
    override fun showEmptyData() {
    }

    override fun saveStateInternal(bundle: Bundle): Bundle {
        val data = mAdapter.data
        if (data != null && !data.isEmpty()) {
            bundle.putParcelableArrayList(dataKey, data)
        }
        return bundle
    }

    override fun initView() {
        init()
    }

    /**
     * The lastResultKey prefix keeps this entry apart from other saved keys in the same Bundle.
     */
    val dataKey: String
        get() = lastResultKey + DATA_KEY

    override fun getSubscribrerIds(): ArrayList<Int> {
        val ids = ArrayList<Int>()
        // The ids come from the rows on screen, so they already include any optimistic change.
        for (subscriber in mAdapter.data) {
            ids.add(subscriber.userData.id)
        }
        return ids
    }
}
