/*
 * Renders the presenter's results into a root layout passed to setView. Each UI step looks up its
 * widget by id on that root at call time, so a call made before setView does nothing. The item
 * count, or 0 when the data is empty, is forwarded to the hosting activity when it implements
 * PulsesLoadListener. setErrorView must be called before an empty result for the empty state to
 * appear.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_feed_fragment.PulseFeedFragment
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response.InfoBoxesResponse
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesAdapter
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesErrorPlaceHolder
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView
import com.dalmenia.dalmenia.refactor.tools.extensions.hide
import com.dalmenia.dalmenia.refactor.tools.extensions.show

class InfoBoxesView(context: AppCompatActivity, val adapter: InfoBoxesAdapter) : BaseView(context), InfoBoxesVIP.View {

    val context: AppCompatActivity = context
    private var view: View? = null
    private var errorView: InfoBoxesErrorPlaceHolder? = null

    var listener: PulseFeedFragment.PulsesLoadListener? = null

    init {
        // The listener is set only when the activity implements the interface; otherwise it stays
        // null and counts are not forwarded.
        if (this.context is PulseFeedFragment.PulsesLoadListener)
            this.listener = this.context
    }

    override fun setView(view: View, refreshListener: SwipeRefreshLayout.OnRefreshListener?) {
        this.view = view
        // When a listener is given, the layout must contain the swipe_refresh view, because this
        // lookup has no null-safe call.
        if (refreshListener != null) {
            view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(refreshListener)
        }
    }

    override fun setErrorView(errorView: InfoBoxesErrorPlaceHolder) {
        this.errorView = errorView
    }

    override fun hideProgress() {
        // Both indicators are reset, since a load can be started with the progress bar or by
        // pulling to refresh.
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.hide()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
    }

    override fun showProgress() {
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.show()
    }

    override fun onInfoBoxesLoaded(response: InfoBoxesResponse) {
        // The count is taken from collaborationBoxesCount, not from the size of the list.
        listener?.onInfoBoxesLoaded(response.collaborationBoxesCount)
        // The adapter and a new LinearLayoutManager are attached on every successful load before
        // setData fills the adapter.
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = LinearLayoutManager(context)
        adapter.setData(response.collaborationBoxes)
    }

    override fun onEmptyData() {
        // After the base handling, 0 is reported so the activity hears of empty loads as well, and
        // the placeholder shows its empty state if one was set.
        super.onEmptyData()
        listener?.onInfoBoxesLoaded(0)
        errorView?.showEmptyState()
    }
}
