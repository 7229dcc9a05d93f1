/*
 * Immutable pair of a pulse id and an attachment id, both set once by the constructor.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

public class FileLinkClickedEvent {

    public final int pulseId;
    public final String attachmentId;

    public FileLinkClickedEvent(int pulseId, String attachmentId) {
        this.pulseId = pulseId;
        this.attachmentId = attachmentId;
    }
}
