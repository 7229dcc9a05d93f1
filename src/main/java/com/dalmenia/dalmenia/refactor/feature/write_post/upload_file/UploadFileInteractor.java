/*
 * Passes upload requests to a FileUploader, but first shrinks images into a PNG copy in the app's
 * files directory. Plain files go straight to the uploader. Images are resized off the main
 * thread, written once per source name, and then the local copy's URI and the original URI are
 * handed to the uploader on the main thread. The caller owns the subscription set that holds the
 * image work, and canceling all uploads is done by destroying the uploader.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.upload_file;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.events.UploadProgressEvent;
import com.dalmenia.dalmenia.refactor.tools.utils.FileUploadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class UploadFileInteractor extends BaseInteractor implements UploadFileVIP.Interactor {

  private final Context context;
  private final FileUploader uploader;

  public UploadFileInteractor(Context context, FileUploader uploader) {
    // Uses the app-wide component for the base interactor.
    this(context, DalmeNiaApp.getAppComponent(), uploader);
  }

  public UploadFileInteractor(Context context, AppComponent appComponent, FileUploader uploader) {
    super(appComponent);
    this.context = context;
    this.uploader = uploader;
  }

  @Override
  public void uploadFile(Uri fileUri) {
    uploader.uploadFile(context, fileUri);
  }

  @Override
  public void uploadImage(Uri imageUri, CompositeSubscription subscriptions) {

    Observable<Uri> bitmapObservable = Observable.fromCallable(() -> {
      // The copy's name comes from the URI's last path segment with separators replaced, e.g.
      // "a/b.jpg" gives "_compa_b.jpg", so the same segment reuses the same copy; a null segment
      // throws here and ends in the error branch.
      String filename = "_comp" + imageUri.getLastPathSegment().replace(File.separatorChar, '_');
      File appFile = new File(context.getFilesDir(), filename);
      // A missing or empty copy is rebuilt; a non-empty one is reused without resizing.
      if (!appFile.exists() || appFile.length() <= 0) {
        Bitmap btm = FileUploadUtils.resize(context, imageUri, 1200, 1200);
        OutputStream os = new FileOutputStream(appFile);
        // PNG is lossless, so the quality argument of 70 is ignored.
        btm.compress(Bitmap.CompressFormat.PNG, 70, os);
        os.flush();
        os.close();
        // Frees the bitmap's pixel memory once it has been written.
        btm.recycle();
      }
      return Uri.fromFile(appFile);
    });

    // Work runs on the computation scheduler; the uploader callback and a failure are handled on
    // the main thread, where the upload events are posted.
    Subscription imageCompressSubscription = bitmapObservable
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(uri -> uploader.uploadImage(context, uri, imageUri),
            throwable -> {
              Timber.e(throwable, "error while decompressing image");
              // Reported as a failed upload of the picked image, as a failed send is.
              EventBus.getDefault().post(new UploadProgressEvent(imageUri, UploadProgressEvent.UploadState.FAILED, null));
            });

    // Adding to the caller's set lets the caller unsubscribe the pending compression along with
    // its other work.
    subscriptions.add(imageCompressSubscription);
  }

  @Override
  public void cancelUpload(String path) {
    // The uploader's boolean result is discarded.
    uploader.cancelUpload(path);
  }

  @Override
  public void cancelAllUploads() {
    // Canceling all uploads is delegated entirely to the uploader's destroy step.
    uploader.onDestroy();
  }

  /**
   * Backend that performs and cancels transfers; uploadImage receives the local compressed URI
   * first and the originally picked URI second.
   */
  public interface FileUploader {
    void uploadFile(Context context, Uri fileUri);

    void uploadImage(Context context, Uri uri, Uri originUri);

    boolean cancelUpload(String path);

    void onDestroy();
  }
}
