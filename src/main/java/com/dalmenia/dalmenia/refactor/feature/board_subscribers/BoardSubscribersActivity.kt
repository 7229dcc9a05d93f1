/*
 * Wires the subscribers screen: onCreate reads the board id, name and kind from the intent, builds
 * the view, interactor and presenter, and starts the first load. Row actions reach the activity as
 * event-bus posts and are passed to the presenter with the board id. Adding goes through a picker
 * started for a result under ADD_SUBSCRIBER_REQUEST_CODE, whose chosen user comes back in
 * onActivityResult. A swipe reloads the list.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.data.users_data.UserData
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.add_subscribers.AddSubscribersActivity
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.events.AddSubscribers
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.events.AdminStateChange
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.events.RemoveSubscriber
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.ui.BoardSubscribersErrorView
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity

import org.greenrobot.eventbus.Subscribe

/**
 * A board's subscribers (IntentLauncher.showBoardSubscribers): lists them, removes one, adds
 * users picked in AddSubscribersActivity and changes owners, through BoardSubscribersPresenter.
 */
class BoardSubscribersActivity : NavigatePresenterActivity(), SwipeRefreshLayout.OnRefreshListener
{
    companion object
    {
        // Intent keys: the group key holds a BoardKind name, and the subscriber-ids key an integer
        // list that the picker reads to leave those users out.
        val EXTRA_BOARD_ID = "EXTRA_BOARD_ID"
        val EXTRA_BOARD_NAME = "EXTRA_BOARD_NAME"
        val EXTRA_BOARD_GROUP = "EXTRA_BOARD_GROUP"
        val EXTRA_BOARD_SUBSCRIBER_IDS = "EXTRA_BOARD_SUBSCRIBER_IDS"
        // Only results with this code are handled in onActivityResult.
        val ADD_SUBSCRIBER_REQUEST_CODE = 147
    }

    // Read when the activity is constructed, which the application's onCreate always precedes.
    private val intentLauncher = DalmeNiaApp.getAppComponent().intentLauncher
    private var boardId = 0
    private lateinit var boardKind: BoardKind
    private lateinit var presenter: BoardSubscribersPresenter

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_subscribers)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.board_subscribers_title)
        supportActionBar?.subtitle = intent.getStringExtra(EXTRA_BOARD_NAME)

        // -1 when the intent has no id; it is passed on unchanged.
        boardId = intent.getIntExtra(EXTRA_BOARD_ID, -1)
        // Without a known kind the board is taken as a private one, where being a team admin
        // gives no owner rights.
        boardKind = BoardKind.fromName(intent.getStringExtra(EXTRA_BOARD_GROUP) ?: "") ?: BoardKind.private_board

        val appComponent = DalmeNiaApp.getAppComponent()
        val view = BoardSubscribersView(this, BoardSubscribersErrorView(this), this)
        view.initView()
        presenter = BoardSubscribersPresenter(view,
                BoardSubscribersInteractor(appComponent.mobileServerApi, appComponent.userRepo, appComponent.entitiesRepo),
                boardKind)
        addPresenter(presenter)

        // A saved list is shown again by the base activity (onRestoreInstanceState) without the
        // progress bar; the load still runs, since changes start from the server's model.
        val hasSavedData = savedInstanceState != null && view.hasSavedData(savedInstanceState)
        // Example: a first launch has no saved state, so true is passed and the progress bar
        // shows; after a rotation with a saved list, false is passed.
        presenter.getSubscribers(boardId, boardKind, !hasSavedData)
    }

    override fun getAnalyticsDes(): String = AppScreen.board_subscribers.name

    override fun onRefresh()
    {
        // The placeholder has no view to swap with (BoardSubscribersErrorView), so it is hidden
        // before each reload and shown again, from hidden, if the reload fails.
        findViewById<View>(R.id.error_layout).visibility = View.GONE
        // Passes false, as for a restored list, so no progress bar is shown.
        presenter.getSubscribers(boardId, boardKind, false)
    }

    @Subscribe
    fun onAddSubscribers(event: AddSubscribers)
    {
        // Hands the picker the current subscriber ids so it can leave those users out.
        intentLauncher.addSubscribersForResult(this, presenter.getSubscribrerIds(), boardKind)
    }

    @Subscribe
    fun onRemoveSubscriber(event: RemoveSubscriber)
    {
        // A null holder passes a null user; false means unsubscribe.
        presenter.subscribeUser(event.dataFromHolder?.userData, false, boardId)
    }

    @Subscribe
    fun onAdminStateChange(event: AdminStateChange)
    {
        val subscriber = event.dataFromHolder
        // Events without a holder are dropped; otherwise the owner flag is flipped, e.g. an owner
        // (isOwner true) is asked to become a plain subscriber (false).
        if (subscriber != null)
        {
            presenter.changeOwnerState(subscriber.userData, !subscriber.isOwner, boardId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker closed with back returns RESULT_CANCELED and changes nothing.
        if (requestCode == ADD_SUBSCRIBER_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            // Null when the result carries no user; true means subscribe.
            val user = data?.getParcelableExtra<UserData>(AddSubscribersActivity.EXTRA_SUBSCRIBER)
            presenter.subscribeUser(user, true, boardId)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        if (item.itemId == android.R.id.home)
        {
            // The up arrow acts as back, returning to whichever screen opened this one.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
