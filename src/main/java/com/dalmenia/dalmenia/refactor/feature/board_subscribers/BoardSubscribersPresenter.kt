/*
 * Drives the board subscribers screen between the view and the interactor. getSubscribers fetches
 * a model on the io scheduler, keeps it in model, turns it into a display list with
 * BoardSubscribersConfig.parseResponse and passes that list to the view. subscribeUser changes the
 * stored model and refreshes the view before the network call, then undoes the change if the call
 * fails. Because model is lateinit, subscribeUser needs a model from an earlier getSubscribers
 * call; reading it before then throws UninitializedPropertyAccessException.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers

import android.widget.Toast
import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.refactor.data.users_data.UserData
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.data.BoardSubscribersConfig
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class BoardSubscribersPresenter(val subscribersView: BoardSubscribersVIP.View,
                                val subscribersInteractor: BoardSubscribersVIP.Interactor,
                                val boardKind: BoardKind) : BasePresenter(), BoardSubscribersVIP.Presenter {

    /**
     * Each update in this class assigns a new model built from copied collections rather than
     * changing the old ones in place.
     */
    lateinit var model: BoardSubscribersVIP.BoardSubscribersModel

    val analytics = DalmeNiaApp.getAppComponent().analytics

    /**
     * Forwards to the view, which reads the ids from its adapter's current rows.
     */
    override fun getSubscribrerIds(): ArrayList<Int> {
        return subscribersView.getSubscribrerIds()
    }

    override fun subscribeUser(userData: UserData?, shouldSubscribe: Boolean, boardId: Int) {
        if (userData != null) {
            // Must run before updateModel, because an unsubscribe removes the id from owners and a
            // later check would always be false; for example, unsubscribing owner id 7 gives true
            // here.
            val wasOwner = !shouldSubscribe && model.owners.contains(userData.id)
            // Optimistic update: the list changes on screen before the request answers.
            updateModel(userData, shouldSubscribe)
            subscribersInteractor.subscribeUser(userData, shouldSubscribe, boardId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        //Successfully subscribed. Do nothing
                    }, { error ->
                        if (shouldSubscribe) {
                            // The toast text and the analytics event name both depend on which
                            // direction failed.
                            Toast.makeText(DalmeNiaApp.getAppContext(), "Subscribe failed. Try again later", Toast.LENGTH_SHORT).show()
                            analytics.reportEvent(analytics.getEventBuilder("failed_to_add_subscriber").kind("board_subscribers").get())
                            Timber.e(error, "Could not subscribe user")
                        } else {
                            Toast.makeText(DalmeNiaApp.getAppContext(), "Unsubscribe failed. Try again later", Toast.LENGTH_SHORT).show()
                            analytics.reportEvent(analytics.getEventBuilder("failed_to_remove_subscriber").kind("board_subscribers").get())
                            Timber.e(error, "Could not unsubscribe user")
                        }

                        // Rollback: reapplies the opposite action. Undoing an unsubscribe re-adds
                        // the user and the owner id that updateModel removed.
                        if (wasOwner) {
                            // Owners must be restored first because updateModel copies
                            // model.owners and only ever removes ids from that copy.
                            model = BoardSubscribersVIP.BoardSubscribersModel(model.loggedUser,
                                    HashSet(model.owners).apply { add(userData.id) }, ArrayList(model.subscribers))
                        }
                        // A failed subscribe removes the user again; a failed unsubscribe appends
                        // them back to the end of the copied subscriber list.
                        updateModel(userData, !shouldSubscribe)
                    })
        }
    }

    /**
     * Copies both collections, applies one add or remove, stores the new model and pushes the
     * parsed list to the view. remove matches by UserData equality and drops only the first match.
     */
    private fun updateModel(userData: UserData, shouldSubscribe: Boolean) {
        val newSubscribers = ArrayList<UserData>()
        newSubscribers.addAll(model.subscribers)

        val newOwners = HashSet<Int>()
        newOwners.addAll(model.owners)

        if (shouldSubscribe) {
            newSubscribers.add(userData)
        } else {
            newSubscribers.remove(userData)
            newOwners.remove(userData.id)
        }

        model = BoardSubscribersVIP.BoardSubscribersModel(model.loggedUser, newOwners, newSubscribers)

        val result = BoardSubscribersConfig.parseResponse(model, boardKind)
        subscribersView.onSubscribedUsersFetched(result)
    }

    /**
     * Only forwards the request; model and the view are left unchanged here.
     */
    override fun changeOwnerState(userData: UserData?, isOwner: Boolean, boardId: Int) {
        if (userData != null) {
            subscribersInteractor.changeOwnerState(userData, isOwner, boardId)
        }
    }

    override fun getViews(): ArrayList<RestoreBaseView>? {
        return asRestoreView(subscribersView)
    }

    private val TAG = BoardSubscribersPresenter::class.java.simpleName

    /**
     * The boardKind parameter shadows the constructor property, so parseResponse and
     * setAddButtonStatus below use the value passed to this call. The spinner is shown only on the
     * first load, so a swipe refresh relies on its own indicator. With no connection, no request
     * is made.
     */
    override fun getSubscribers(boardId: Int, boardKind: BoardKind, firstLoad: Boolean) {
        if (!isConnected) {
            subscribersView.onNoConnection()
            return
        }

        if (firstLoad) {
            subscribersView.startLoading()
        }

        // addSubscription hands the subscription to BasePresenter.
        addSubscription(subscribersInteractor.getSubscribers(boardId, boardKind).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : AuthSubscriber<BoardSubscribersVIP.BoardSubscribersModel>(TAG + ":get_boards") {
                    override fun onCompleted() {
                        subscribersView.stopLoading()
                    }

                    // stopLoading also runs on error so the progress bar does not stay visible.
                    override fun onError(e: Throwable) {
                        subscribersView.stopLoading()
                        reportError(e)
                        handleAuthError(e)
                    }

                    override fun onNext(responseModel: BoardSubscribersVIP.BoardSubscribersModel) {
                        // Stored so later subscribeUser calls build on the latest server state.
                        model = responseModel
                        val result = BoardSubscribersConfig.parseResponse(responseModel, boardKind)
                        subscribersView.setAddButtonStatus(responseModel, boardKind)
                        subscribersView.onSubscribedUsersFetched(result)
                    }
                }))
    }
}
