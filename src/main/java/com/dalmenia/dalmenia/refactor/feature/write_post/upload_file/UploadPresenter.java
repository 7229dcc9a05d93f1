/*
 * Drives uploads of picked items. It checks connectivity, turns an item's path into a URI, and
 * routes type 1 items to a plain file upload and all others to an image upload. It registers on
 * the default EventBus at construction and maps UploadProgressEvent states to view callbacks,
 * removing each handled event from the sticky store. In onDestroy it unregisters and cancels all
 * uploads. On resume it consumes a sticky UploadsDestroyedEvent and reports its URIs to the view
 * as failed.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.upload_file;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.feature.write_post.ui.UploadPreviewAdapter;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.events.UploadProgressEvent;
import com.dalmenia.dalmenia.refactor.tools.events.UploadsDestroyedEvent;
import com.dalmenia.dalmenia.refactor.tools.tasks.UploadTaskManager;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class UploadPresenter extends BasePresenter implements UploadFileVIP.Presenter {

  private final UploadFileVIP.View view;
  private final UploadFileVIP.Interactor interactor;

  public UploadPresenter(Context context, UploadFileVIP.View view) {
    this(view, new UploadFileInteractor(context, new UploadTaskManager()));
  }

  protected UploadPresenter(UploadFileVIP.View view, UploadFileVIP.Interactor interactor) {
    this.view = view;
    this.interactor = interactor;
    // Registered here and unregistered in onDestroy; onUploadProgress receives events only between
    // the two.
    EventBus.getDefault().register(this);
  }

  @Nullable
  @Override
  public ArrayList<RestoreBaseView> getViews() {
    return asRestoreView(view);
  }

  @Override
  public void uploadItem(UploadPreviewAdapter.UploadData uploadData) {
    if (!isConnected()) {
      view.onNoConnection();
      return;
    }

    String path = uploadData.pathFile;
    if (TextUtils.isEmpty(path)) {
      Timber.e("called with null file path! ignoreing upload");
      return;
    }

    File file = new File(path);

    Uri uri;
    // A path with no file behind it is parsed as a URI string instead, such as a content URI.
    if (!file.exists()) {
      Timber.e("file doesn't exists with path %s", path);
      uri = Uri.parse(path);
    } else {
      uri = Uri.fromFile(file);
    }

    // type 1 is a generic file, anything else is treated as an image
    if (uploadData.mType == 1) {
      interactor.uploadFile(uri);
    } else {
      // Image work joins the presenter's subscriptions, so it is unsubscribed along with them.
      interactor.uploadImage(uri, mSubscriptions);
    }
  }

  @Override
  public void cancelUpload(String path) {
    // The completed-upload record is dropped before the transfer is canceled.
    view.onUploadCanceled(path);
    interactor.cancelUpload(path);
  }

  @Override
  public void onResume() {
    UploadsDestroyedEvent stickyProgressEvent = EventBus.getDefault().getStickyEvent(UploadsDestroyedEvent.class);
    if (stickyProgressEvent != null) {
      // Removed before reporting, so the same failures aren't reported again on the next resume.
      EventBus.getDefault().removeStickyEvent(stickyProgressEvent);
      for (String uri : stickyProgressEvent.uris) {
        view.onUploadFailed(uri);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // All transfers are canceled through the interactor only after unregistering from the bus.
    interactor.cancelAllUploads();
  }

  @Subscribe
  public void onUploadProgress(UploadProgressEvent progressEvent) {

    // States other than these three are neither shown nor removed from the sticky store.
    switch (progressEvent.state) {

      case FAILED:
        view.onUploadFailed(progressEvent.getUploadPath());
        // Removing the handled event stops a sticky copy from being replayed to a later
        // subscriber.
        EventBus.getDefault().removeStickyEvent(progressEvent);
        break;

      case COMPLETE:
        view.onUploadCompleted(progressEvent.getUploadPath(), progressEvent.response);
        EventBus.getDefault().removeStickyEvent(progressEvent);
        break;

      case UPLOADING:
        view.onUploadProgress(progressEvent.getUploadPath(), progressEvent.value);
        EventBus.getDefault().removeStickyEvent(progressEvent);
        break;
    }

  }

  /**
   * Unlike onDestroy, this cancels only the paths the view reports as pending, one at a time,
   * without notifying the view.
   */
  public void cancelAllUploads() {

    for (String path : view.getPendingUploads()) {
      interactor.cancelUpload(path);
    }
  }
}
