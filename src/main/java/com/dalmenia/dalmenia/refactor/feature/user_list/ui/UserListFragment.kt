/*
 * A fragment shows the user list inside a paged screen and drives it from controls that belong to
 * the activity: a tab layout that picks the sort order, a material search view for typed and
 * spoken queries, and a swipe-to-refresh gesture. onCreateView builds the ContactsView, hands it
 * to a new UserListPresenter, creates the tabs and decides whether a reload is forced.
 * onPageDisplay and onPageGone show or hide the tabs and close or re-register search as the page
 * comes and goes. Search text and refreshes become presenter calls, and a back press closes an
 * open search before anything else.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.transition.TransitionManager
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
import android.widget.TextView

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.main_display.ReloaderFragment
import com.dalmenia.dalmenia.refactor.feature.user_list.ContactsView
import com.dalmenia.dalmenia.refactor.feature.user_list.UserListPresenter
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen
import com.dalmenia.dalmenia.refactor.tools.extensions.hide
import com.dalmenia.dalmenia.refactor.tools.extensions.show
import com.dalmenia.dalmenia.refactor.tools.extensions.trimText
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.TabLSelectedListenerAdapter
import com.dalmenia.dalmenia.refactor.ui.views.material_search_view.MaterialSearchView

import kotlin.jvm.JvmField

class UserListFragment : ReloaderFragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var mPresenter: UserListPresenter
    private lateinit var usersView: ContactsView

    /**
     * Taken from the app component when the fragment is constructed; only the invite menu action
     * uses it.
     */
    private val intentLauncher = DalmeNiaApp.getAppComponent().intentLauncher

    /**
     * Positions follow the order createTabs adds the tabs: A-Z at 0, Joined date at 1.
     */
    companion object TABS {
        @JvmField
        val TAB_SORT_NAME = 0
        @JvmField
        var TAB_SORT_JOINED = 1
    }

    /**
     * Returns true only when it closed an open search. Otherwise it clears the list and returns
     * false, so the back press goes on to the caller.
     */
    override fun consumeBack(): Boolean {
        var consumed = false
        if (activity.findViewById<MaterialSearchView>(R.id.search_view).isSearchOpen) {
            activity.findViewById<MaterialSearchView>(R.id.search_view).closeSearch()
            consumed = true
        } else {
            usersView.clearData()
        }
        return consumed
    }

    /**
     * usersView.onNewQuery runs first. An empty search box reloads the whole list, while any text
     * reruns the current search with trimmed text, so a refresh keeps the active filter.
     */
    override fun onRefresh() {
        usersView.onNewQuery()
        if (TextUtils.isEmpty(activity.findViewById<MaterialSearchView>(R .id.search_view).text)) {
            mPresenter.reloadUserList()
        } else {
            mPresenter.searchUser(activity.findViewById<MaterialSearchView>(R .id.search_view).trimText(), 1)
        }
    }

    /**
     * The search view belongs to the activity, so the listener is registered again here to send
     * its queries to this fragment's presenter while the page is shown.
     */
    override fun onPageDisplay() {
        super.onPageDisplay()
        activity.findViewById<TextView>(R.id.toolbar_title).text = "User List"
        analytics.reportScreenEvent(AppScreen.contact_list)
        TransitionManager.beginDelayedTransition(activity.findViewById<TabLayout>(R.id.tab_layout))
        activity.findViewById<TabLayout>(R.id.tab_layout).show()
        registerSearchListener()
    }

    /**
     * Reloads through an empty search rather than reloadUserList.
     */
    override fun reloadData() {
        mPresenter.searchUser("", 1)
    }

    /**
     * Fixed key that names this list's last-update time.
     */
    override fun getLastUpdateKey(): String = "users_last_update_time"

    /**
     * The tab animation runs only on KitKat and later, and the tabs are hidden either way. The
     * safe calls on activity let closing the search be skipped when the fragment has no activity.
     */
    override fun onPageGone() {
        super.onPageGone()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(activity.findViewById<TabLayout>(R.id.tab_layout))
        }
        activity.findViewById<TabLayout>(R.id.tab_layout).hide()
        if (activity?.findViewById<MaterialSearchView>(R.id.search_view)?.isSearchOpen == true) {
            activity.findViewById<MaterialSearchView>(R.id.search_view).closeSearch()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The view is built before the presenter because the presenter is constructed with it. The
     * tabs are created before the tab listener is attached, so selecting the first tab while
     * adding it triggers no sort.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        // The inflater is assumed non-null; a null one throws here.
        val layout = inflater!!.inflate(R.layout.fragment_user_list, container, false)
        this.recyclerView = layout.findViewById(R.id.recycler_view)

        val errorView = ContactsErrorView(activity, layout, recyclerView)
        usersView = ContactsView(activity as AppCompatActivity, layout, errorView, this)
        usersView.init()
        mPresenter = UserListPresenter(usersView)
        addPresenter(mPresenter)
        mPresenter.setSelectedTabPosition(createTabs())
        registerSearchListener()
        activity.findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(
                object : TabLSelectedListenerAdapter() {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        val position = tab.position
                        mPresenter.setSelectedTabPosition(position)
                        if (position == TAB_SORT_NAME) {
                            usersView.sortByAlphabet()
                        } else if (position == TAB_SORT_JOINED) {
                            usersView.sortByJoined()
                        }
                    }
                })

        // If the saved bundle holds the list's data, it is restored and the inherited forceReload
        // is cleared. Otherwise forceReload is set so the base class loads fresh data.
        if (savedInstanceState?.let { usersView.hasSavedData(it) } == true) {
            forceReload = false
            usersView.restoreState(savedInstanceState)
        } else {
            forceReload = true
        }

        return layout
    }

    /**
     * Voice search is enabled with the activity as host. A submit returns false and does nothing
     * here, because every text change already searches.
     */
    private fun registerSearchListener() {
        activity.findViewById<MaterialSearchView>(R.id.search_view).setVoiceSearch(true, activity)
        activity.findViewById<MaterialSearchView>(R.id.search_view).setOnQueryTextListener(
                object : MaterialSearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        // Trims every character at or below a space, control characters included,
                        // so "  ann\n" searches for "ann".
                        mPresenter.searchUser(newText.trim { it <= ' ' }, 1)
                        return true
                    }
                })
    }

    /**
     * Adds A-Z as the selected tab and Joined date as unselected, then returns TAB_SORT_NAME as
     * the starting position for the presenter.
     */
    private fun createTabs(): Int {
        activity.findViewById<TabLayout>(R.id.tab_layout).addTab(
                activity.findViewById<TabLayout>(R.id.tab_layout).newTab().setText("A-Z"), true)
        activity.findViewById<TabLayout>(R.id.tab_layout).addTab(
                activity.findViewById<TabLayout>(R.id.tab_layout).newTab().setText("Joined date"), false)
        return TAB_SORT_NAME
    }

    /**
     * Links the shared search view to this menu's search item so the item opens it.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.users_list_menu, menu)
        val item = menu?.findItem(R.id.action_search)
        activity.findViewById<MaterialSearchView>(R.id.search_view).setMenuItem(item)
    }

    /**
     * Only the invite item is handled here, with an analytics event sent before the invite is
     * launched; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val consumed: Boolean
        when (item?.itemId) {
            R.id.action_invite_users -> {
                analytics.reportInviteContactsTapped("contact_list_navigation")
                intentLauncher.inviteContacts(activity, activity.findViewById<AppBarLayout>(R.id.toolbar_layout))
                consumed = true
            }
            else -> {
                consumed = super.onOptionsItemSelected(item)
            }
        }
        return consumed
    }

    /**
     * A successful voice result puts its first non-empty match into the search box without
     * submitting it. Any other request or result code goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == Activity.RESULT_OK) {
            val matches = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (matches != null && matches.size > 0) {
                val searchWrd = matches[0]
                if (!TextUtils.isEmpty(searchWrd)) {
                    activity.findViewById<MaterialSearchView>(R.id.search_view).setQuery(
                            searchWrd, false)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
