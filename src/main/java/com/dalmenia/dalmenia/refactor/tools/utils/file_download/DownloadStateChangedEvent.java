/*
 * Fixed-field event posted on the EventBus with a DownloadManager id, its remote Uri and the new
 * FileState.
 */
package com.dalmenia.dalmenia.refactor.tools.utils.file_download;

import android.net.Uri;

import com.dalmenia.dalmenia.refactor.data.FileState;

public class DownloadStateChangedEvent {
    public final long downloadId;
    public final Uri uri;
    public final FileState state;

    public DownloadStateChangedEvent(long downloadId, Uri uri, FileState state) {
        this.downloadId = downloadId;
        this.uri = uri;
        this.state = state;
    }
}
