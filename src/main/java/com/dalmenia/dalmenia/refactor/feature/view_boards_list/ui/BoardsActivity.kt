/*
 * Hosts a BoardListFragment on its own screen and relays to it what reaches the activity: back
 * presses, the toolbar's up button, activity results and the plan dialog's move notice. After
 * recreation the fragment is found again by tag and added only when absent, so there is one copy.
 * onStart then tells the page it is displayed, which is what starts its loading.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.board_type_not_in_plan.PlanNotSupportedDialog
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity

/**
 * The all-boards screen (IntentLauncher.showAAllBoardsView): the same list as the boards page of
 * the main screen, hosted here with the toolbar and search view the page uses.
 */
class BoardsActivity : NavigatePresenterActivity(), PlanNotSupportedDialog.Listener
{
    // Assigned in onCreate before any other callback runs; every relay below depends on that.
    private lateinit var boardListFragment: BoardListFragment

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boards)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The page writes its title into toolbar_title.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Up is routed to onBackPressed in onOptionsItemSelected, so it too closes an open search
        // first.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After recreation the fragment manager has already restored the page under FRAGMENT_TAG.
        // Reusing it prevents a second copy from being added.
        val savedFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as BoardListFragment?
        if (savedFragment != null)
        {
            boardListFragment = savedFragment
        }
        else
        {
            boardListFragment = BoardListFragment()
            // commitNow attaches the page before onCreate returns, so it is in place when onStart
            // calls onPageDisplay.
            supportFragmentManager.beginTransaction()
                    .add(R.id.boards_container, boardListFragment, FRAGMENT_TAG)
                    .commitNow()
        }
    }

    override fun onStart()
    {
        super.onStart()
        // The page's views exist once the activity has started; showing it loads the list (at most
        // once per reload interval).
        boardListFragment.onPageDisplay()
    }

    override fun getAnalyticsDes(): String = AppScreen.leftpane.name

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        if (item.itemId == android.R.id.home)
        {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed()
    {
        // An open search is closed first.
        if (!boardListFragment.consumeBack())
        {
            super.onBackPressed()
        }
    }

    // The page starts the voice search and the create-board screen from this activity, so their
    // results come here and are handed to it.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // super handles the result first, then the same result is passed to the page.
        boardListFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBoardMoveSuccessfully()
    {
        // PlanNotSupportedDialog reports a moved board to this activity through its Listener,
        // which passes the notice on to the page.
        boardListFragment.onBoardMoveSuccessfully()
    }

    companion object
    {
        // Used both to add the page and to find it again after recreation.
        private const val FRAGMENT_TAG = "BOARDS_LIST"
    }
}
