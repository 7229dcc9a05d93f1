/*
 * Has no fields; receivers react to its type alone.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.events;

public class InboxUndoStackEmpty {
    public InboxUndoStackEmpty() {
    }
}
