package com.dalmenia.dalmenia.refactor.feature.native_boards.events;

/**
 * update the number footer item
 */
public class NumberFooterUpdatedEvent {

    /**
     * Has no fields; receivers only learn that the number footer should be updated.
     */
    public NumberFooterUpdatedEvent() {}

}
