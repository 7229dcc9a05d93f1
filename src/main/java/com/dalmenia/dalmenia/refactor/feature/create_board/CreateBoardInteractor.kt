/*
 * Builds a server create-board request from a name and type, and calls deleteAll on the boards
 * repository for each board the server emits.
 */
package com.dalmenia.dalmenia.refactor.feature.create_board

import com.dalmenia.dalmenia.refactor.feature.create_board.views.BoardTypes
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.BoardsRepo
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi

import rx.Observable

class CreateBoardInteractor(val serverApi: MobileServerApi, val boardsRepo: BoardsRepo) : CreateBoardVIP.Interactor
{
    override fun createBoard(name: String, type: BoardTypes):Observable<BoardElement>
    {
        return serverApi.createBoard(CreateBoardVIP.CreateBoardRequest(name, type.serverType))
            .doOnNext {
                // doOnNext runs before subscribers receive the board and leaves it unchanged; if
                // the server call fails, this step is skipped.
                boardsRepo.deleteAll()
            }
    }
}
