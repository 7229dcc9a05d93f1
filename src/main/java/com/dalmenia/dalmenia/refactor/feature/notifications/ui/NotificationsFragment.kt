/*
 * Shows the notifications list, reloads it and routes taps on notifications. onCreateView builds
 * the view, an error view and two presenters, and registers each presenter with addPresenter. It
 * also chooses between restoring saved state and forcing a reload. reloadData, a swipe refresh and
 * a click each go to a presenter, and a click marks the item as read before it is routed. Each
 * time the page is displayed, the toolbar title is set, a screen event is reported and the unread
 * count is reset to zero.
 */
package com.dalmenia.dalmenia.refactor.feature.notifications.ui

import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.data.NotificationsResponse
import com.dalmenia.dalmenia.refactor.feature.main_display.ReloaderFragment
import com.dalmenia.dalmenia.refactor.feature.notifications.NotificationsPresenter
import com.dalmenia.dalmenia.refactor.feature.notifications.NotificationsView
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo

class NotificationsFragment : ReloaderFragment(),
        SwipeRefreshLayout.OnRefreshListener,
        NotificationListAdapter.NotificationClickListener {
    override fun getLastUpdateKey(): String = "notifications_last_update_time"

    override fun reloadData() {
        notificationsPresenter.loadNotifications()
    }

    private lateinit var notificationsPresenter: NotificationsPresenter
    private lateinit var notificationsView: NotificationsView
    private lateinit var clickRouterPresenter: NotificationClickRouterPresenter
    val userRepo: UserRepo = DalmeNiaApp.getAppComponent().userRepo
    override fun consumeBack() : Boolean {
        notificationsView.clearData()
        return false
    }

    override fun onPageDisplay() {
        super.onPageDisplay()
        // Writes into the activity's shared toolbar title, so the activity must have a view with
        // this id.
        activity.findViewById<TextView>(R.id.toolbar_title).text = "Notifications"
        analytics.reportScreenEvent(AppScreen.notifications)
        // Sets the stored unread count to 0 on every display of the page, even before the list has
        // loaded.
        userRepo.setAndNotifyNotificationsCount(activity as Context, 0)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        val view = inflater!!.inflate(R.layout.fragment_view_notifications, container, false)
        // Looks up toolbar_layout through the activity, so the activity's layout must already
        // contain it when onCreateView runs.
        clickRouterPresenter = NotificationClickRouterPresenter(
                activity as AppCompatActivity,
                activity.findViewById<AppBarLayout>(R.id.toolbar_layout))
        addPresenter(clickRouterPresenter)

        val errorView = NotificationErrorView(
                activity as Context, view,
                view.findViewById<RecyclerView>(R.id.recycler_view))
        notificationsView = NotificationsView(activity as AppCompatActivity, view, errorView, this, this)
        // init runs on the view before the presenter is built from it.
        notificationsView.init()
        notificationsPresenter = NotificationsPresenter(notificationsView)
        addPresenter(notificationsPresenter)


        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this)

        // If there is no bundle, or the bundle holds no saved list, forceReload is true so the
        // data is fetched again. Otherwise the list is restored from the bundle and forceReload is
        // false.
        if (savedInstanceState == null || !notificationsView.hasSavedData(savedInstanceState)) {
            forceReload = true
        } else {
            notificationsView.restoreState(savedInstanceState)
            forceReload = false
        }
        return view
    }

    override fun onRefresh() {
        notificationsPresenter.refreshNotifications()
    }


    /**
     * The notification can be null and is passed unchanged to both presenters. It is marked as
     * read before routing, so the mark happens even if routing leaves the screen.
     */
    override fun onNotificationClicked(notification: NotificationsResponse.Notifications?) {
        notificationsPresenter.markNotificationAsRead(notification)
        clickRouterPresenter.route(notification)
    }


}
