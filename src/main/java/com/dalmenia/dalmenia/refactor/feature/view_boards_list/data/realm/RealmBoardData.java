/*
 * Realm row for one folder or board, used both as a top-level entry and as a child inside a
 * folder's list. The static factories store the element type and group as enum ordinals and decide
 * which fields each kind keeps. Boards in a folder get the folder name as parent, folders get no
 * folder id, and orphans keep the server's folder id.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElementType;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardsResponse;

import io.realm.RealmList;
import io.realm.RealmObject;

public class RealmBoardData extends RealmObject {
    /**
     * Starts as an empty list and is replaced only by a non-empty list in the constructor or
     * through setChildren.
     */
    @NonNull
    private RealmList<RealmBoardData> children = new RealmList<>();
    private int id;
    private String name;
    /**
     * Server folder id for boards; zero or below marks a board outside any folder, and folders
     * store -1.
     */
    private int boardFolderID;
    private boolean isUserOwner;
    private double position;
    private String parentName;
    /**
     * Ordinal of BoardElementType: board, folder or orphan.
     */
    private int elementType;
    /**
     * Ordinal of BoardKind for the response group the row came from.
     */
    private int boardGroup;
    /**
     * True for folders with children and for boards without a folder.
     */
    private boolean isTopLevel;

    /**
     * No-argument constructor for Realm; rows built this way are not top level and have an empty
     * child list.
     */
    public RealmBoardData() {
    }

    private RealmBoardData(int id, String name, int boardFolderID, double position,
                           String parentName, int elementType, int boardGroup,
                           boolean isUserOwner, @Nullable RealmList<RealmBoardData> children) {

        this.id = id;
        this.name = name;
        this.boardFolderID = boardFolderID;
        this.isUserOwner = isUserOwner;

        this.position = position;
        this.parentName = parentName;
        this.elementType = elementType;
        this.boardGroup = boardGroup;

        // A folder with no boards therefore stays non-top-level and is left out of the top-level
        // queries; the board factories pass null, and orphans are flagged afterwards by the
        // converter.
        if (children == null || children.isEmpty()) {
            this.isTopLevel = false;
        } else {
            this.isTopLevel = true;
            this.children = children;

        }
    }

    /**
     * Create a board object that belongs to the folder named parentName.
     */
    public static RealmBoardData boardObject(BoardsResponse.Boards board, BoardKind group, String parentName) {
        return new RealmBoardData(
                board.getId(),
                board.name, board.boardFolderID,
                board.position, parentName,
                BoardElementType.board.ordinal(), group.ordinal(), board.isUserOwner,
                null);
    }

    /**
     * Create a folder object holding the given boards as its children.
     */
    public static RealmBoardData folderItem(BoardsResponse.Folders folder, RealmList<RealmBoardData> childrenElements, BoardKind group) {
        return new RealmBoardData(
                folder.getId(), folder.name, -1, folder.position, "",
                BoardElementType.folder.ordinal(), group.ordinal(), false, childrenElements
        );
    }

    /**
     * Creates a board outside any folder, with an empty parent name; the caller must set it top
     * level, since null children leave the flag false.
     */
    public static RealmBoardData orphanBoard(BoardsResponse.Boards board, BoardKind group) {
        return new RealmBoardData(
                board.getId(), board.name, board.boardFolderID,
                board.position, "", BoardElementType.orphan.ordinal(), group.ordinal(),
                board.isUserOwner, null);
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public boolean isTopLevel() {
        return isTopLevel;
    }

    public void setTopLevel(boolean topLevel) {
        isTopLevel = topLevel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBoardFolderID() {
        return boardFolderID;
    }

    public void setBoardFolderID(int boardFolderID) {
        this.boardFolderID = boardFolderID;
    }

    public int getElementType() {
        return elementType;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public int getBoardGroup() {
        return boardGroup;
    }

    public void setBoardGroup(int boardGroup) {
        this.boardGroup = boardGroup;
    }

    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public boolean isUserOwner() {
        return isUserOwner;
    }

    @NonNull
    public RealmList<RealmBoardData> getChildren() {
        return children;
    }

    public void setChildren(@NonNull RealmList<RealmBoardData> children) {
        this.children = children;
    }
}
