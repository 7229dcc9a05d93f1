/*
 * Turns server answers into the subscribers model and sends subscription changes. getSubscribers
 * joins the id lists with stored users and the logged user inside one map step. subscribeUser
 * returns a stream the caller subscribes to, while changeOwnerState subscribes itself and only
 * logs the outcome.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers

import com.dalmenia.dalmenia.refactor.data.users_data.UserData
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.EntitiesRealmRepo
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo
import com.google.gson.JsonObject
import retrofit2.HttpException
import retrofit2.Response
import rx.Observable
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * Board subscribers over the server: the subscriber ids (board_subscribers.json: "user_ids", and
 * the owners in "owner_ids" when the server sends them) are matched with the stored team users;
 * subscribe, unsubscribe and owner changes go to the board's subscribe / unsubscribe calls.
 */
class BoardSubscribersInteractor(private val serverApi: MobileServerApi,
                                 private val userRepo: UserRepo,
                                 private val entitiesRepo: EntitiesRealmRepo) : BoardSubscribersVIP.Interactor {

    override fun getSubscribers(boardId: Int, boardKind: BoardKind): Observable<BoardSubscribersVIP.BoardSubscribersModel> {
        // The map step blocks on two store reads, so the caller must subscribe off the main
        // thread.
        return serverApi.getSubscribedUserIds(boardId.toString())
                .map { response ->
                    val subscriberIds = readIds(response, "user_ids")
                    // Example: owner_ids [3] gives owners {3}; without the key no one is an owner.
                    val owners = if (response.has("owner_ids")) readIds(response, "owner_ids").toHashSet() else HashSet()
                    val loggedUser = userRepo.userDetails.toBlocking().first()
                    // The repo reads an empty id list as "every user", so a board without
                    // subscribers is not looked up.
                    val subscribers = if (subscriberIds.isEmpty()) emptyList<UserData>()
                    else entitiesRepo.getUsers("", false, true, boardKind, *subscriberIds.toIntArray()).toBlocking().first()
                    BoardSubscribersVIP.BoardSubscribersModel(loggedUser, owners, subscribers)
                }
    }

    override fun subscribeUser(userData: UserData, subscribe: Boolean, boardId: Int): Observable<Response<Void>> {
        val call = if (subscribe)
            // Adding reuses the owner request with owner false, so a new subscriber joins without
            // owner rights, e.g. ["12"] with false.
            serverApi.subscribeToBoard(boardId.toString(), BoardSubscribersVIP.MakeOwnerRequest(listOf(userData.id.toString()), false))
        else
            serverApi.unsubscribeToBoard(boardId.toString(), userData.id.toString())
        // A refused request fails the stream, so the presenter rolls its change back.
        return call.map { response -> if (!response.isSuccessful) throw HttpException(response) else response }
    }

    override fun changeOwnerState(userData: UserData, owner: Boolean, boardId: Int) {
        // Same call as adding a subscriber, with the wanted owner flag.
        serverApi.subscribeToBoard(boardId.toString(), BoardSubscribersVIP.MakeOwnerRequest(listOf(userData.id.toString()), owner))
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    if (!response.isSuccessful) Timber.e("could not change owner state of user %d: %d", userData.id, response.code())
                }, { error -> Timber.e(error, "could not change owner state of user %d", userData.id) })
    }

    /**
     * Each element is read with asInt, so it must be a number.
     */
    private fun readIds(response: JsonObject, key: String): List<Int> =
            response.get(key).asJsonArray.map { it.asInt }
}
