/*
 * Reports one Uri's upload state. The progress constructor always marks it UPLOADING with the
 * given value and no response; the other takes an explicit state and response and sets value to
 * -1, so value means something only for progress events.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.data.FileUploadResponse;
import com.dalmenia.dalmenia.refactor.ui.utils.UriUtils;

/**
 * Event fired whenever an upload progress changes
 */
public class UploadProgressEvent {

    private final Uri mUri;
    public final int value;

    @Nullable
    public FileUploadResponse response;

    public final UploadState state;

    public UploadProgressEvent(Uri uri, int value) {
        this.mUri = uri;
        this.value = value;
        this.state = UploadState.UPLOADING;
    }

    public UploadProgressEvent(Uri uri, UploadState state, @Nullable FileUploadResponse response) {
        this.mUri = uri;
        this.state = state;
        this.response = response;
        this.value = -1;
    }

    /**
     * Converts the stored Uri through UriUtils instead of returning it raw.
     */
    public String getUploadPath() {
        return UriUtils.toString(mUri);
    }


    public Uri getUri() {
        return mUri;
    }

    public enum UploadState {UPLOADING, COMPLETE, FAILED}
}
