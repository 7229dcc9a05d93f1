/*
 * Declares the View, Presenter and Interactor contracts of the boards list and BoardResult, the
 * value handed between them. Interactor methods return Observables, so the presenter picks their
 * threads and the view gets only finished lists.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import java.util.ArrayList;

import rx.Observable;

public interface BoardsVIP {

    interface View extends ViewInterface {
        void onBoardsLoaded(ArrayList<BoardElement> data);

        void onSearchResults(ArrayList<BoardElement> results);

        void onEmptySearch(String query);
    }

    interface Presenter {
        void getBoardGroups();

        void markBoardAsOpen(BoardElement boardElement);

        void refreshBoards(String query);

        void searchAllBoards(String query);
    }

    interface Interactor {
        Observable<BoardResult> getRecentBoards();

        Observable<BoardResult> searchAllBoards(String query);

        Observable<BoardResult> getBoardGroups();

        void markBoardOpen(BoardElement boardElement);

        Observable<BoardResult> refreshBoards(String query);

        Observable<Boolean> loadFromServer();
    }

    /**
     * Carries one list of board elements, the query it came from, and whether the view should show
     * it as search results.
     */
    class BoardResult {
        public final ArrayList<BoardElement> boardsData;
        public final boolean isSearchResults;
        public String query;

        public BoardResult(ArrayList<BoardElement> boardsData, String query, boolean isSearchResults) {
            this.boardsData = boardsData;
            this.query = query;
            this.isSearchResults = isSearchResults;
        }

        /**
         * False for a null or empty list; the presenter then shows the empty-search placeholder
         * instead of a list.
         */
        public boolean hasData() {
            return boardsData != null && !boardsData.isEmpty();
        }
    }
}
