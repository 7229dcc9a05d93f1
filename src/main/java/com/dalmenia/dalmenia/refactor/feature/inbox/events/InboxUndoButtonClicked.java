/*
 * Carries the list position that an undo click applies to.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.events;

public class InboxUndoButtonClicked {
    public final int position;

    public InboxUndoButtonClicked(int position) {
        this.position = position;
    }
}
