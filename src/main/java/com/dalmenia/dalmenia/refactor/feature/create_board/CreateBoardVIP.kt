/*
 * Declares the contract between the create-board view, presenter and interactor, plus the JSON
 * request bodies sent to the server. The view receives a name-and-type callback from the
 * presenter, the presenter forwards it to the interactor, and the interactor returns the created
 * board as an Observable.
 */
package com.dalmenia.dalmenia.refactor.feature.create_board

import com.dalmenia.dalmenia.refactor.feature.create_board.views.BoardTypes
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface
import com.dalmenia.dalmenia.refactor.tools.network.ApiClass
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import rx.Observable
import rx.functions.Action2

interface CreateBoardVIP
{
    interface Interactor
    {
        fun createBoard(name: String, type: BoardTypes):Observable<BoardElement>
    }

    interface Presenter
    {
        fun consumeBackPress():Boolean

        fun createNewBoard(name: String, type: BoardTypes)
    }

    interface View : ViewInterface
    {
        fun consumeBackPress():Boolean

        fun onBoardCreated(board: BoardElement)

        fun registerCreateBoardAction(createBoardAction: Action2<String, BoardTypes>)

        fun showChooseTypePage(selectedType: BoardTypes)

        fun onSelectedType(main: BoardTypes)
    }

    // Gson writes the fields as name, board_kind and type; kind holds the server string for the
    // board type, and type defaults to "Board" unless the caller passes another value.
    @ApiClass
    class CreateBoardRequest(@Expose @SerializedName("name") var name:String,
                             @Expose @SerializedName("board_kind") var kind:String,
                             @Expose @SerializedName("type") val type:String = "Board")

    @ApiClass
    class ChangeBoardTypeRequest(type: BoardTypes)
    {
        /**
         * changeTo is copied from the given type's serverType when the object is constructed.
         */
        @Expose @SerializedName("change_to") var changeTo:String = type.serverType
    }
}
