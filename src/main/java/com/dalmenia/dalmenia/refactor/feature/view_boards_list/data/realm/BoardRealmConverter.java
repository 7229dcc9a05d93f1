/*
 * Turns a server boards response into a flat list of top-level Realm rows, and turns stored Realm
 * rows back into view elements. On the way in, each of the three groups becomes its folders, each
 * holding its boards as children, followed by the boards outside any folder, all tagged with the
 * group's kind. On the way out, each row is converted recursively, its children are sorted with
 * BoardComparator, and the stored ordinals for group and element type are mapped back to enums.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm;

import android.support.annotation.NonNull;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardComparator;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElementType;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardsResponse;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class BoardRealmConverter {

    // Server - Realm
    public RealmList<RealmBoardData> convertToRealm(BoardsResponse response) {
        RealmList<RealmBoardData> realmList = new RealmList<>();
        addGroup(realmList, response.getPrivateBoard(), BoardKind.private_board);
        addGroup(realmList, response.getPublicBoard(), BoardKind.main_board);
        addGroup(realmList, response.getShareable(), BoardKind.shared_board);
        return realmList;
    }

    // Realm - ViewData
    public ArrayList<BoardElement> convertToDataElements(RealmResults<RealmBoardData> topLevelElements) {
        ArrayList<BoardElement> dataList = new ArrayList<>(topLevelElements.size());
        for (RealmBoardData topLevelElement : topLevelElements) {
            dataList.add(convertItem(topLevelElement));
        }
        return dataList;
    }

    // Realm - ViewData
    public BoardElement convertToDataElements(RealmBoardData match) {
        return packItem(match);
    }

    @SuppressWarnings("ConstantConditions")
    private void addGroup(RealmList<RealmBoardData> realmList, BoardsResponse.ServerBoardGroup group, BoardKind boardGroup) {
        if (group != null) {
            realmList.addAll(convertServerGroup(group, boardGroup));
        }
    }

    /**
     * Builds the top-level elements of a group: every folder with its boards as children,
     * followed by the boards that belong to no folder.
     */
    @SuppressWarnings("ConstantConditions")
    private Collection<? extends RealmBoardData> convertServerGroup(BoardsResponse.ServerBoardGroup serverGroup, BoardKind group) {
        RealmList<RealmBoardData> topLevelElements = new RealmList<>();
        if (serverGroup.getFolders() != null) {
            for (BoardsResponse.Folders folder : serverGroup.getFolders()) {
                RealmList<RealmBoardData> childrenElements = getFolderBoards(serverGroup, group, folder);

                // Create the folder object and add the children
                RealmBoardData folderData = RealmBoardData.folderItem(folder, childrenElements, group);
                topLevelElements.add(folderData);
            }
        }

        if (serverGroup.getBoards() != null) {
            for (BoardsResponse.Boards board : serverGroup.getBoards()) {
                // Boards with a positive folder id were already placed under their folder; one
                // whose id matches no folder in this group is added nowhere.
                if (board.boardFolderID <= 0) {
                    // This is an orphan board! treat it as top level.
                    RealmBoardData child = RealmBoardData.orphanBoard(board, group);
                    // The constructor marks childless rows as not top level, so orphans must be
                    // flagged here or the top-level queries would not find them.
                    child.setTopLevel(true);
                    topLevelElements.add(child);
                }
            }
        }

        return topLevelElements;
    }

    @NonNull
    private RealmList<RealmBoardData> getFolderBoards(BoardsResponse.ServerBoardGroup serverGroup, BoardKind group, BoardsResponse.Folders folder) {
        RealmList<RealmBoardData> childrenElements = new RealmList<>();
        if (serverGroup.getBoards() != null) {
            for (BoardsResponse.Boards board : serverGroup.getBoards()) {
                if (board.boardFolderID == folder.id) {
                    // Create contained elements object
                    RealmBoardData child = RealmBoardData.boardObject(board, group, folder.name);
                    childrenElements.add(child);
                }
            }
        }
        return childrenElements;
    }

    private BoardElement convertItem(RealmBoardData realmBoardData) {
        // Children are packed recursively and then sorted, so their order in the view comes from
        // BoardComparator, not from storage order.
        ArrayList<BoardElement> children = new ArrayList<>(realmBoardData.getChildren().size());
        for (RealmBoardData realmChild : realmBoardData.getChildren()) {
            children.add(packItem(realmChild));
        }
        Collections.sort(children, new BoardComparator());

        // Group and type are stored as enum ordinals, so reordering the BoardKind or
        // BoardElementType constants changes how existing rows are read.
        BoardKind boardGroup = BoardKind.fromIndex(realmBoardData.getBoardGroup());
        BoardElementType elementType = BoardElementType.fromIndex(realmBoardData.getElementType());
        return new BoardElement(
                realmBoardData.getId(),
                realmBoardData.getName(),
                realmBoardData.getBoardFolderID(),
                realmBoardData.getPosition(),
                realmBoardData.isUserOwner(),
                children,
                boardGroup, elementType
        );
    }

    /**
     * Builds the element for a row and, recursively, for every descendant; a row with no children
     * yields an empty child list, not null.
     */
    private BoardElement packItem(RealmBoardData realmObject) {
        RealmList<RealmBoardData> children = realmObject.getChildren();
        int arraySize = children.size();
        ArrayList<BoardElement> childrenData = new ArrayList<>(arraySize);


        for (RealmBoardData realmChild : children) {
            childrenData.add(packItem(realmChild));
        }
        Collections.sort(childrenData, new BoardComparator());

        BoardKind boardGroup = BoardKind.fromIndex(realmObject.getBoardGroup());
        BoardElementType elementType = BoardElementType.fromIndex(realmObject.getElementType());

        return new BoardElement(
                realmObject.getId(),
                realmObject.getName(),
                realmObject.getBoardFolderID(),
                realmObject.getPosition(),
                realmObject.isUserOwner(),
                childrenData,
                boardGroup, elementType
        );
    }
}
