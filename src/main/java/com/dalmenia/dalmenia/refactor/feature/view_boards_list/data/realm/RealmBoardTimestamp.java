/*
 * Realm row recording when a board was last opened, one row per board id, read newest first to
 * build the recent boards list.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmBoardTimestamp extends RealmObject {
    /**
     * When the board was last opened, in milliseconds since the epoch.
     * Used to find the most recently opened boards.
     */
    private long openTimestamp;
    /**
     * Primary key, so saving a timestamp for a board already present updates its row instead of
     * adding a second one.
     */
    @PrimaryKey
    private int boardId;

    /**
     * Copy of the board's name at the time it was opened.
     */
    private String boardName;

    public RealmBoardTimestamp() {

    }

    public RealmBoardTimestamp(long openTimestamp, int boardId, String boardName) {
        this.openTimestamp = openTimestamp;
        this.boardId = boardId;
        this.boardName = boardName;
    }

    public long getOpenTimestamp() {
        return openTimestamp;
    }

    public void setOpenTimestamp(long openTimestamp) {
        this.openTimestamp = openTimestamp;
    }

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }
}
