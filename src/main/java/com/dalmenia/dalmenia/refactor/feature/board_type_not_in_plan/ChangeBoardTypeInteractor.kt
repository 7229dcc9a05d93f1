/*
 * Wraps the server call that changes a board's type: it sends a ChangeBoardTypeRequest for the
 * target type (MAIN unless given) and returns the API's Observable without choosing threads.
 */
package com.dalmenia.dalmenia.refactor.feature.board_type_not_in_plan

import com.dalmenia.dalmenia.refactor.feature.create_board.CreateBoardVIP
import com.dalmenia.dalmenia.refactor.feature.create_board.views.BoardTypes
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi

import rx.Observable

class ChangeBoardTypeInteractor(val serverApi: MobileServerApi) {

    fun changeBoardType(
            boardId: String,
            changeTo: BoardTypes = BoardTypes.MAIN
    ): Observable<BoardElement> =
        serverApi.changeBoardType(boardId, CreateBoardVIP.ChangeBoardTypeRequest(changeTo))

}
