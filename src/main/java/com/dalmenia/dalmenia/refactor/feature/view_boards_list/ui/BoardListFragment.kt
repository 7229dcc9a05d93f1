/*
 * Shows the user's boards in a list, with swipe-to-refresh, search (typed or spoken) and a button
 * to create a board. onCreateView builds a BoardsView and a BoardsPresenter and registers the
 * presenter with the base fragment; reloads, refreshes and search callbacks all go through that
 * presenter. The search view belongs to the host activity, so this fragment attaches its listeners
 * when it is created and again each time the page is shown. Clicking a board first checks plan
 * access, then either shows a dialog or opens the board. The lateinit view and presenter are only
 * set in onCreateView, so every callback that uses them must run after it.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.board_type_not_in_plan.PlanNotSupportedDialog
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity
import com.dalmenia.dalmenia.refactor.feature.main_display.ReloaderFragment
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.BoardsPresenter
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.BoardsView
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher
import com.dalmenia.dalmenia.refactor.ui.views.material_search_view.MaterialSearchView

class BoardListFragment : ReloaderFragment(),
        SwipeRefreshLayout.OnRefreshListener, BoardsAdapter.BoardClickListener,
        PlanNotSupportedDialog.Listener
{
    // Read once when the fragment is constructed; the !! calls throw if the app component or its
    // members are null. A feature granted or revoked later is not seen until a new fragment is
    // created.
    val appComponent: AppComponent = DalmeNiaApp.getAppComponent()!!
    val intentLauncher: IntentLauncher = appComponent.intentLauncher!!
    val globalConfig: GlobalConf = appComponent.globalConfig!!
    val canAccessPrivate: Boolean = globalConfig.featureGranted(GlobalConf.Features.PRIVATE)
    val canAccessShareable: Boolean = globalConfig.featureGranted(GlobalConf.Features.SHAREABLE)

    private lateinit var boardsView: BoardsView
    private lateinit var boardsPresenter: BoardsPresenter

    // Last text typed into the search view. onRefresh passes it on, so a swipe refresh keeps the
    // current filter; it starts empty.
    private var query = ""

    override fun getLastUpdateKey(): String
    {
        return "boards_last_update_time"
    }

    // Relies on boardsPresenter, which is only assigned in onCreateView.
    override fun reloadData()
    {
        boardsPresenter.getBoardGroups()
    }

    // Returns true only when the fragment is attached and the activity's search view is open; it
    // closes the search, so the back press counts as handled.
    override fun consumeBack(): Boolean
    {
        if (isAdded)
        {
            val consume = activity?.findViewById<MaterialSearchView>(R.id.search_view)?.isSearchOpen ?: false
            if (consume)
            {
                activity!!.findViewById<MaterialSearchView>(R.id.search_view).closeSearch()
                return true;
            }
        }

        return false;
    }

    // Listeners are set again on every display because the search view is shared through the
    // activity rather than owned by this page.
    override fun onPageDisplay()
    {
        super.onPageDisplay()
        activity!!.findViewById<TextView>(R.id.toolbar_title).text = "Boards"
        analytics.reportScreenEvent(AppScreen.leftpane)

        registerSearchListener()
    }

    // Leaves no search view open when this page is hidden.
    override fun onPageGone()
    {
        super.onPageGone()

        val closeSearch = activity?.findViewById<MaterialSearchView>(R.id.search_view)?.isSearchOpen ?: false
        if (closeSearch)
            activity!!.findViewById<MaterialSearchView>(R.id.search_view).closeSearch()
    }

    // A denied board shows PlanNotSupportedDialog built from the board's id as a string, its
    // group's plan, its owner flag and its group. Otherwise the board is marked open before it is
    // launched.
    override fun onBoardClicked(boardElement: BoardElement)
    {
        val canAccess = checkPlan(boardElement)
        if (!canAccess)
        {
            PlanNotSupportedDialog.getInstance(boardElement.id.toString(),
                    PlanNotSupportedDialog.getPlanForBoardGroup(boardElement.boardGroup),
                    boardElement.isUserOwner,
                    boardElement.boardGroup)
                    .show(activity!!.supportFragmentManager, "PLAN_DIALOG")
        }
        else
        {
            boardsPresenter.markBoardAsOpen(boardElement)
            intentLauncher.showBoard(activity, view!!.findViewById<AppBarLayout>(R.id.toolbar_layout),
                    boardElement.id, boardElement.name, boardElement.boardGroup)

        }
    }

    // Main boards and any unlisted kind are always allowed; private and shared boards use the
    // feature flags read at construction. For example, a private_board with PRIVATE not granted
    // returns false.
    private fun checkPlan(boardElement: BoardElement): Boolean
    {
        var canAccess = true
        when (boardElement.boardGroup)
        {
            BoardKind.main_board ->
            {
                // Even free user has access to this board type
            }

            BoardKind.private_board -> canAccess = canAccessPrivate

            BoardKind.shared_board -> canAccess = canAccessShareable

            else -> {}
        }
        return canAccess
    }

    // Uses the stored query, so the refresh stays filtered; it is an empty string if nothing was
    // typed.
    override fun onRefresh()
    {
        boardsPresenter.refreshBoards(query)
    }


    // Sets up the whole screen. The fragment passes itself twice to BoardsView, as the refresh
    // listener and as the board click listener.
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        setHasOptionsMenu(true)

        // Inflate the layout for this fragment
        val view = inflater!!.inflate(R.layout.fragment_board_list, container, false)

        // The error view is given the recycler view so it can act on the list itself.
        val errorView = BoardsListErrorView(activity, view, view.findViewById<RecyclerView>(R.id.recycler_view))
        boardsView = BoardsView(activity as AppCompatActivity, view, errorView, this@BoardListFragment, this@BoardListFragment)
        boardsView.init()

        boardsPresenter = BoardsPresenter(activity as Context, boardsView)

        // register the presenters for Life cycle events
        addPresenter(boardsPresenter)

        // Called after the presenter is assigned, since the listeners call it.
        registerSearchListener()

        // Add the create board button
        view.findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object : View.OnClickListener
        {
            // Uses CODE_CREATE_BOARD as the request code, so onActivityResult can pick up the new
            // board.
            override fun onClick(it: View)
            {
                // prepare create board
                intentLauncher.showCreateBoard(activity, this@BoardListFragment.view!!.findViewById<AppBarLayout>(R.id.toolbar_layout), CODE_CREATE_BOARD)
            }
        })

        // test for saved instance
        if (savedInstanceState != null && boardsView.hasSavedData(savedInstanceState))
        {
            // Saved data is restored and forceReload is cleared, so the base fragment does not
            // reload; without saved data the reload is forced.
            boardsView.restoreState(savedInstanceState)
            forceReload = false
        }
        else
        {
            forceReload = true
        }


        return view
    }

    // Registering again replaces any listeners another page set on the shared search view.
    private fun registerSearchListener()
    {
        val search_view = activity!!.findViewById<MaterialSearchView>(R.id.search_view)
        search_view.setVoiceSearch(true, activity)
        search_view.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener
        {
            // Returning false leaves submit handling to the search view; filtering already happens
            // on every text change.
            override fun onQueryTextSubmit(query: String): Boolean
            {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean
            {
                query = newText
                boardsPresenter.searchAllBoards(query)
                return true
            }
        })

        search_view.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener
        {
            override fun onSearchViewShown()
            {
                // Opening an empty search reports a navigation event and lists all boards by
                // searching for an empty string.
                if (search_view.text.length == 0)
                {
                    analytics.reportScreenEvent(AppScreen.leftpane_navigate)
                    boardsPresenter.searchAllBoards("")
                }
            }

            override fun onSearchViewClosed()
            {
                // Closing the search returns the list to its grouped view.
                boardsPresenter.getBoardGroups()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // For a voice result, only the first non-empty recognition is put into the search view;
        // the false flag means it is not submitted.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == Activity.RESULT_OK)
        {
            val speakQuery = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (speakQuery != null && speakQuery.size > 0)
            {
                val searchWrd = speakQuery[0]
                if (!TextUtils.isEmpty(searchWrd))
                {
                    activity!!.findViewById<MaterialSearchView>(R.id.search_view).setQuery(searchWrd, false)
                }
            }
            return
        }
        else if (requestCode == CODE_CREATE_BOARD && resultCode == Activity.RESULT_OK)
        {
            // The board comes back under "EXTRA_BOARD" and may be null when the extra is missing.
            val newBoard: BoardElement? = data?.getParcelableExtra<BoardElement>("EXTRA_BOARD") as BoardElement?
            boardsView.addNewBoard(newBoard)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }


    // The search menu item is handed to the activity's search view so it can control it.
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?)
    {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.boards_menu, menu)

        val item = menu?.findItem(R.id.action_search)
        activity!!.findViewById<MaterialSearchView>(R.id.search_view).setMenuItem(item)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Only a MainActivity host gets this fragment as its plan listener; onDestroy clears it
        // again.
        if (activity is MainActivity)
            (activity as MainActivity).setPlanNotSupportListener(this)
    }

    override fun onDestroy()
    {
        super.onDestroy()
        if (activity is MainActivity)
            (activity as MainActivity).setPlanNotSupportListener(null)
    }

    // Refreshes with an empty query, so any active search filter is dropped after a move.
    override fun onBoardMoveSuccessfully()
    {
        boardsPresenter.refreshBoards("")
    }

    companion object
    {
        // Request code for the create-board screen, matched in onActivityResult.
        @JvmStatic
        private var CODE_CREATE_BOARD = 183
    }
}
