/*
 * Runs the add-subscriber picker: onCreate reads the board kind and current subscriber ids from
 * the intent, sets up the list, and loads every stored user except those ids on an io thread. A
 * tap in the list arrives as a SubscriberAddedEvent on the event bus, which sets the result and
 * closes the screen. The error view's retry repeats the same load, and onDestroy cancels whatever
 * load is still running.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers.add_subscribers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.BoardSubscribersActivity
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.add_subscribers.ui.AddSubscriberAdapter
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.add_subscribers.ui.AddSubscribersErrorView
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.events.SubscriberAddedEvent
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity

import org.greenrobot.eventbus.Subscribe

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

import timber.log.Timber

/**
 * Picks a team user who is not yet subscribed to the board (AddSubscriberAdapter); the tapped
 * user goes back to BoardSubscribersActivity under EXTRA_SUBSCRIBER.
 */
class AddSubscribersActivity : NavigatePresenterActivity()
{
    companion object
    {
        const val EXTRA_SUBSCRIBER = "EXTRA_SUBSCRIBER"
    }

    private val entitiesRepo = DalmeNiaApp.getAppComponent().entitiesRepo
    /**
     * Holds every load started here; unsubscribed in onDestroy so no callback touches the views
     * afterwards.
     */
    private val subscriptions = CompositeSubscription()
    private lateinit var adapter: AddSubscriberAdapter
    private lateinit var errorView: AddSubscribersErrorView
    private lateinit var progressBar: ContentLoadingProgressBar
    private lateinit var subscriberIds: ArrayList<Int>
    /**
     * Null when the intent has no kind or an unknown name; unlike the subscribers screen, no
     * default kind is put in its place.
     */
    private var boardKind: BoardKind? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_subscribers)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.add_subscribers_title)

        boardKind = BoardKind.fromName(intent.getStringExtra(BoardSubscribersActivity.EXTRA_BOARD_GROUP) ?: "")
        // An empty list when the extra is missing, so no user is left out.
        subscriberIds = intent.getIntegerArrayListExtra(BoardSubscribersActivity.EXTRA_BOARD_SUBSCRIBER_IDS) ?: ArrayList()

        adapter = AddSubscriberAdapter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // !! throws if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.list_divider_shape)!!)
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.adapter = adapter

        progressBar = findViewById(R.id.subscribers_loading_progress_bar)
        errorView = AddSubscribersErrorView(this)
        // A retry reloads with the same ids and kind.
        errorView.setOnRefreshListener { loadUsers() }

        loadUsers()
    }

    private fun loadUsers()
    {
        // Each load adds its own subscription to the composite; all are cancelled together in
        // onDestroy.
        progressBar.visibility = View.VISIBLE
        // The repo works on the io thread and results are handled on the main thread, where the
        // views can be changed.
        subscriptions.add(entitiesRepo.getUsersExceptIds("", subscriberIds, boardKind)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ users ->
                    progressBar.visibility = View.GONE
                    // The placeholder has no view of its own to swap with (it is built with none),
                    // so it is hidden here and shown again from hidden.
                    findViewById<View>(R.id.error_layout).visibility = View.GONE
                    // The adapter's list is replaced with the loaded users.
                    adapter.setData(users)
                }, { error ->
                    Timber.e(error, "could not load the users to add")
                    progressBar.visibility = View.GONE
                    findViewById<View>(R.id.error_layout).visibility = View.GONE
                    errorView.showError()
                }))
    }

    @Subscribe
    fun onSubscriberAdded(event: SubscriberAddedEvent)
    {
        // An event without a user is ignored and the picker stays open.
        val user = event.userData ?: return
        // UserData goes in as a Parcelable, which BoardSubscribersActivity reads back with
        // getParcelableExtra.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SUBSCRIBER, user))
        finish()
    }

    /**
     * Reported under the same screen name as the subscribers list.
     */
    override fun getAnalyticsDes(): String = AppScreen.board_subscribers.name

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        if (item.itemId == android.R.id.home)
        {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Once unsubscribed, the composite also cancels anything added to it later.
        subscriptions.unsubscribe()
    }
}
