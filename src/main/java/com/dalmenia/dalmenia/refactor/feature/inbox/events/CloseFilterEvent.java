/*
 * Carries no data; receivers react to its type alone.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.events;

public class CloseFilterEvent {


    public CloseFilterEvent() {
    }
}
