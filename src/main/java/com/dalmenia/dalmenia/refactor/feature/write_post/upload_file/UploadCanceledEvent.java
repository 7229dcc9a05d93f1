/*
 * Immutable event object carrying the file path of a canceled upload.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.upload_file;

public class UploadCanceledEvent {
  public final String filePath;

  public UploadCanceledEvent(String filePath) {
    this.filePath = filePath;
  }
}
