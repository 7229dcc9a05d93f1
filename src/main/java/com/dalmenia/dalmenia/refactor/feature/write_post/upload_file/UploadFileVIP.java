/*
 * Groups the view, presenter and interactor contracts of the upload feature. The presenter turns
 * picked items into interactor calls. The view receives per-path upload states (started, progress,
 * completed, failed, canceled) and reports pending and completed uploads. Callbacks and
 * cancellation identify an upload by its path string.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.upload_file;

import android.net.Uri;

import com.dalmenia.dalmenia.refactor.data.FileUploadResponse;
import com.dalmenia.dalmenia.refactor.feature.write_post.ui.UploadPreviewAdapter;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import java.util.ArrayList;
import java.util.Collection;

import rx.subscriptions.CompositeSubscription;

public interface UploadFileVIP {

  interface View extends ViewInterface {
    void onUploadCanceled(String path);

    void onUploadFailed(String path);

    void onUploadCompleted(String path, FileUploadResponse uploadResponse);

    void onUploadStarted(String path);

    void onUploadProgress(String path, int value);

    int[] getAttachmentsId();

    Collection<String> getPendingUploads();

    boolean hasPendingUploads();

    ArrayList<String> getFilePaths();

    void restoreUploads(ArrayList<String> mFilePaths);
  }

  interface Presenter {
    void uploadItem(UploadPreviewAdapter.UploadData uploadData);

    void cancelUpload(String path);
  }

  interface Interactor {

    void uploadFile(Uri fileUri);

    /**
     * The caller's subscription set holds the image preparation work.
     */
    void uploadImage(Uri imageUri, CompositeSubscription subscriptions);

    void cancelUpload(String path);

    void cancelAllUploads();
  }



}
