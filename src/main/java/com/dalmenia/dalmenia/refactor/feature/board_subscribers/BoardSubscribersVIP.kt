/*
 * Declares the contracts for the subscribers screen: the presenter asks the interactor for data
 * and pushes the results to the view, and the view reports the displayed ids back through the
 * presenter. It also holds the fetched model and the body of the owner-change request.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers

import android.os.Bundle
import com.dalmenia.dalmenia.refactor.data.users_data.UserData
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.data.BoardSubscriber
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface
import com.dalmenia.dalmenia.refactor.tools.network.ApiClass
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import retrofit2.Response
import rx.Observable

interface BoardSubscribersVIP {
    interface View : ViewInterface {
        fun startLoading()
        fun stopLoading()
        fun onSubscribedUsersFetched(users: List<BoardSubscriber>)
        fun setAddButtonStatus(model: BoardSubscribersModel, boardKind: BoardKind)
        /**
         * Ids of the users currently shown in the list.
         */
        fun getSubscribrerIds(): ArrayList<Int>
        fun initView()
        fun restoreState(savedInstanceState: Bundle)
        fun hasSavedData(savedInstanceState: Bundle?): Boolean
    }

    interface Presenter {
        fun getSubscribers(boardId: Int, boardKind: BoardKind, firstLoad: Boolean)
        fun subscribeUser(userData: UserData?, shouldSubscribe: Boolean, boardId: Int)
        fun changeOwnerState(userData: UserData?, isOwner: Boolean, boardId: Int)
        fun getSubscribrerIds(): ArrayList<Int>
    }

    interface Interactor {
        fun getSubscribers(boardId: Int, boardKind: BoardKind): Observable<BoardSubscribersModel>
        /**
         * The body is Void, so callers learn only whether the call succeeded or failed.
         */
        fun subscribeUser(userData: UserData, subscribe: Boolean, boardId: Int): Observable<Response<Void>>
        /**
         * Returns nothing, so the caller cannot react to the outcome.
         */
        fun changeOwnerState(userData: UserData, owner: Boolean, boardId: Int)
    }

    /**
     * Gson writes the fields under the keys members and make_admin.
     */
    @ApiClass
    class MakeOwnerRequest(@SerializedName("members") @Expose internal val members: List<String>,
                           @SerializedName("make_admin") @Expose internal val makeAdmin: Boolean)

    /**
     * owners holds user ids while subscribers holds full UserData, so owner checks compare by id.
     */
    class BoardSubscribersModel(val loggedUser: UserData, val owners: Set<Int>, val subscribers: List<UserData>)
}
