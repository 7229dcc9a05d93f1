/*
 * Holds one Uri in a mutable public field set by the constructor.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

import android.net.Uri;

public class ShowWebPageEvent {
    public Uri uri;

    public ShowWebPageEvent(Uri uri) {
        this.uri = uri;
    }
}
