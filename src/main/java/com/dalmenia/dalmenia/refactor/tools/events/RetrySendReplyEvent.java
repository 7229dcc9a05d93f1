/*
 * Wraps send-post data for a retry, marking the passed object itself as retrying before storing
 * it.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;

public class RetrySendReplyEvent {
    public SendPostVIP.SendPostData sendData;

    public RetrySendReplyEvent(SendPostVIP.SendPostData sendData) {
        sendData.isRetrying = true;
        this.sendData = sendData;
    }
}
