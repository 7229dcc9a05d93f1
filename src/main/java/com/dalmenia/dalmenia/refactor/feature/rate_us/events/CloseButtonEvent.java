/*
 * Immutable event object holding one tag string, fixed at construction.
 */
package com.dalmenia.dalmenia.refactor.feature.rate_us.events;

public class CloseButtonEvent {
    public final String fromTag;

    public CloseButtonEvent(String fromTag) {
        this.fromTag = fromTag;
    }
}
