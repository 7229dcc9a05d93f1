/*
 * Reports a post's change between open and closed, carrying the board id, the post id, the new
 * state and the view involved.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.events;

import android.view.View;

public class InboxItemStateChangeEvent {
    public String boardId;
    public long postId;
    public boolean isOpen;
    public View view;

    public InboxItemStateChangeEvent(String boardId, long postId, boolean isOpen, View view) {
        this.boardId = boardId;
        this.postId = postId;
        this.isOpen = isOpen;
        this.view = view;
    }
}
