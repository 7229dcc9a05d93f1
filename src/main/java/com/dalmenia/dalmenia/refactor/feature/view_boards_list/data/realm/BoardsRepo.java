package com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElementType;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardsResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local store for the boards list. Methods return success flags or plain element lists, never live
 * Realm objects.
 */
public interface BoardsRepo {
    /**
     * Replaces all stored board data with the response and returns false if the save failed,
     * leaving the previous data in place.
     */
    boolean saveBoardData(BoardsResponse boardsResponse);

    /**
     * Add the matching board to the timestamp table
     */
    boolean markBoardOpen(BoardElement boardElement);

    /**
     * Returns top-level folders and orphan boards across all groups.
     */
    ArrayList<BoardElement> getTopLevelBoards();

    ArrayList<BoardElement> getGroupTopLevelElements(BoardKind group);

    ConcurrentHashMap<BoardElementType, ArrayList<BoardElement>> searchAllTypes(String query);

    /**
     * Looks up folders by id; ids that are not found are left out of the result.
     */
    ArrayList<BoardElement> getFoldersWithIds(Collection<Integer> uniqueFolderIds);

    /**
     * Return the most recent x number of boards matching the timestamps overall
     */
    ArrayList<BoardElement> getRecentBoards();

    /**
     * Delete all saved board data
     */
    boolean deleteAll();
}
