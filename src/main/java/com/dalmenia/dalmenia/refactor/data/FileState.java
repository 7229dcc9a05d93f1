/*
 * States a file can pass through between server and device, including failure.
 */
package com.dalmenia.dalmenia.refactor.data;

public enum  FileState {
    REMOTE,
    LOCAL,
    PENDING_DOWNLOAD,
    DOWNLOADING,
    PENDING_UPLOAD,
    UPLOADING,
    FINALIZING_UPLOAD,
    FINALIZING_DOWNLOAD,
    ERROR;
}
