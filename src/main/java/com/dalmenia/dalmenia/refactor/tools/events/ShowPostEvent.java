/*
 * Carries a post with two display flags: whether to focus the edit text and whether it came from a
 * reply.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;

/**
 * Event that is fired when user clicks post in Boards, Favorites views
 */
public class ShowPostEvent {
    public final PostObj postObj;
    public final boolean focusEditText;
    /**
     * Unlike the other two fields, this one is not final and can change after construction; the
     * two-argument constructor sets it false.
     */
    public boolean fromReply;

    public ShowPostEvent(PostObj postObj, boolean focusEditText) {
        this.postObj = postObj;
        this.fromReply = false;
        this.focusEditText = focusEditText;
    }

    public ShowPostEvent(PostObj postObj, boolean focusEditText, boolean fromReply) {
        this.postObj = postObj;
        this.focusEditText = focusEditText;
        this.fromReply = fromReply;
    }
}
