/*
 * Turns a subscribers model into BoardSubscriber rows for a given board kind. For each subscriber
 * it works out whether they are an owner and whether the logged-in user may remove them. It then
 * sorts the rows with owners first and each group by name.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers.data

import com.dalmenia.dalmenia.refactor.feature.board_subscribers.BoardSubscribersVIP
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind

class BoardSubscribersConfig
{
    companion object
    {
        fun parseResponse(model : BoardSubscribersVIP.BoardSubscribersModel, boardKind : BoardKind) : List<BoardSubscriber>
        {
            val newList = mutableListOf<BoardSubscriber>()
            // An admin counts as an owner on the main board even when their id is not in owners.
            val iAmOwner = (model.loggedUser.isAdmin && boardKind == BoardKind.main_board) || model.owners.contains(model.loggedUser.id)
            val ownersCount = model.owners.size
            val anotherOwnerButMe = (model.owners.size > 1) || !model.owners.contains(model.loggedUser.id)

            model.subscribers.forEach { subscriber ->
                val isMe = subscriber.id == model.loggedUser.id
                val isOwner = model.owners.contains(subscriber.id)
                val removeMyself = isMe && anotherOwnerButMe
                // With owners=[B] and me an admin on the main board, B is not removable because
                // ownersCount is 1, but a non-owner C is.
                val removeOtherSubscriber = iAmOwner && !isMe && (!isOwner || (ownersCount > 1))
                val canRemove = removeMyself || removeOtherSubscriber

                newList += BoardSubscriber(
                        subscriber,
                        isOwner,
                        iAmOwner,
                        canRemove
                )
            }
            // owners first, then by name
            newList.sortWith(Comparator { o1, o2 ->
                if(o1.isOwner == o2.isOwner)
                    // The comparison is case-sensitive, so "Zed" sorts before "amy".
                    o1.userData.name.compareTo(o2.userData.name)
                else{
                    if(o1.isOwner)
                        -1
                    else
                        1
                }
            })
            return newList
        }
    }
}
