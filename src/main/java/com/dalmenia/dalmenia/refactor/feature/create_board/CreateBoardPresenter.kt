/*
 * Connects the create-board view to the interactor. At construction it gives the view a
 * name-and-type callback. When that callback fires, it checks connectivity, runs the server call
 * off the main thread and reports success or failure back to the view. Back presses are delegated
 * to the view.
 */
package com.dalmenia.dalmenia.refactor.feature.create_board

import com.dalmenia.dalmenia.refactor.feature.create_board.views.BoardTypes
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action2
import rx.schedulers.Schedulers

import timber.log.Timber

class CreateBoardPresenter(val view: CreateBoardVIP.View, val interactor: CreateBoardVIP.Interactor) : BasePresenter(), CreateBoardVIP.Presenter
{
    init
    {
        view.registerCreateBoardAction(Action2 {name, boardTypes -> createNewBoard(name, boardTypes)})
    }

    override fun consumeBackPress():Boolean
    {
        return view.consumeBackPress()
    }

    override fun getViews(): ArrayList<RestoreBaseView>? = null

    override fun createNewBoard(name: String, type: BoardTypes)
    {
        if (connectivityChecker.isNetworkConnected().not())
        {
            view.onNoConnection()
        }
        else
        {
            // Work runs on the io scheduler and results are observed on the main thread, so the
            // view is updated there; addSubscription keeps the subscription with the base
            // presenter.
            addSubscription(interactor.createBoard(name, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                {
                    // The server response is given the chosen type's type and group and marked as
                    // owned by the user before the view sees it.
                    it.elementType = type.type
                    it.boardGroup = type.group
                    it.isUserOwner = true
                    view.onBoardCreated(it)
                },
                {
                    Timber.e(it, "error creating new board!")
                    view.onError()
                }))
        }
    }
}
