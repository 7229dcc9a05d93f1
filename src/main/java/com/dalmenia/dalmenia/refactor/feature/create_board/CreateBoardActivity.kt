package com.dalmenia.dalmenia.refactor.feature.create_board

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity

/**
 * The new-board screen (IntentLauncher.showCreateBoard): the name page, then the type page; the
 * created board goes back to the caller under "EXTRA_BOARD" (see CreateBoardView.onBoardCreated).
 */
class CreateBoardActivity : NavigatePresenterActivity()
{
    private lateinit var presenter: CreateBoardPresenter

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_board)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.create_board_title)

        val appComponent = DalmeNiaApp.getAppComponent()
        val view = CreateBoardView(this, appComponent.globalConfig)
        presenter = CreateBoardPresenter(view, CreateBoardInteractor(appComponent.mobileServerApi, appComponent.boardsRepo))
        addPresenter(presenter)
    }

    override fun getAnalyticsDes(): String = AppScreen.create_board.name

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
        // On the type page back returns to the name page.
        if (!presenter.consumeBackPress())
        {
            super.onBackPressed()
        }
    }
}
