/*
 * Shows upload previews through an adapter and records finished uploads so their server ids can be
 * collected. Completions are stored in a static concurrent map keyed by path and shared by every
 * instance. A completion is accepted only while the task manager still lists a running task for
 * that path, and cancellation or removal drops the entry. Progress updates are moved onto the UI
 * thread. The adapter's item data is saved into and restored from the instance-state Bundle, and
 * each restored item is retried through the callback.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.upload_file;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmenia.dalmenia.refactor.data.FileUploadResponse;
import com.dalmenia.dalmenia.refactor.feature.write_post.ui.UploadPreviewAdapter;
import com.dalmenia.dalmenia.refactor.feature.write_post.ui.UploadPreviewAdapter.UploadData;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.tasks.UploadTaskManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class UploadFileView extends RestoreBaseView implements UploadFileVIP.View {

  private final Activity activity;
  private final RecyclerView mRecyclerView;
  private final UploadPreviewAdapter mAdapter;
  private final UploadPreviewAdapter.UploadCallback mListener;
  /**
   * Static, so entries outlive a single view; they leave only through onUploadCanceled,
   * removeUpload or clearState.
   */
  public static final Map<String, FileUploadResponse> mCompletedUploads = new
      ConcurrentHashMap<>();

  public UploadFileView(AppCompatActivity activity, UploadPreviewAdapter mAdapter, RecyclerView
      mRecyclerView, UploadPreviewAdapter.UploadCallback mListener) {
    super(activity);
    this.mAdapter = mAdapter;
    this.activity = activity;
    this.mRecyclerView = mRecyclerView;
    this.mListener = mListener;
  }

  @Override
  public void onUploadCanceled(String path) {
    mCompletedUploads.remove(path);
  }

  @Override
  public void onUploadFailed(String path) {
    mAdapter.onUploadFailed(path);
  }

  @Override
  public void onUploadStarted(String path) {
    mAdapter.onUploadStarted(path);
  }

  @Override
  public void onUploadProgress(String path, int value) {
    // Posted to the UI thread so the adapter is updated there, whatever thread reported the
    // progress.
    activity.runOnUiThread(() -> mAdapter.onUploadProgress(path, value));
  }

  @Override
  public void onUploadCompleted(String path, FileUploadResponse uploadResponse) {
    // Recorded only while the task manager still holds a task for the path; otherwise the
    // completion is dropped and the adapter isn't told.
    if (UploadTaskManager.mRunningTasks.get(path) != null) {
      Timber.d("SEND POST - Upload view, got upload complete signal for path %s", path);
      mCompletedUploads.put(path, uploadResponse);
      mAdapter.onUploadComplete(path);
    }
  }

  public void clearAllUploads() {
    mAdapter.clearData();
  }

  @Override
  public int[] getAttachmentsId() {
    // Ids follow the map's iteration order, not completion order; e.g. two stored responses give a
    // two-element array.
    int[] ids = new int[mCompletedUploads.size()];

    int i = 0;
    for (FileUploadResponse uploadResponse : mCompletedUploads.values()) {
      ids[i] = uploadResponse.getId();
      i++;
    }

    Timber.d("SEND POST - has %d items to attachment ids", ids.length);
    return ids;
  }

  public void removeUpload(String path) {
    mCompletedUploads.remove(path);
  }

  @Override
  public boolean hasPendingUploads() {
    return mAdapter.hasRunningUplods();
  }

  @Override
  public Collection<String> getPendingUploads() {
    return mAdapter.getUploadingItems();
  }

  @Override
  public ArrayList<String> getFilePaths() {
    Timber.d("adapter file assets size: %d", mAdapter.getUploadedFilePaths().size());
    return mAdapter.getUploadedFilePaths();
  }

  @Override
  public void restoreUploads(ArrayList<String> mFilePaths) {
    // A null or empty list leaves the adapter and the list's visibility unchanged.
    if (mFilePaths == null || mFilePaths.isEmpty()) {
      return;
    }
    Timber.d("adapter resotre file assets size: %d", mFilePaths.size());

    mAdapter.restoreUploads(mFilePaths);
    mRecyclerView.setVisibility(View.VISIBLE);
  }



  @Override
  protected boolean hasSavedDataInternal(@NonNull Bundle savedInstanceState) {
    // The presence of the key alone counts as saved data.
    ArrayList<UploadData> uploadData = savedInstanceState.getParcelableArrayList(getAdapterDataKey());
    return uploadData != null;
  }

  @Override
  protected void restoreStateInternal(@NonNull Bundle savedInstanceState) {
    ArrayList<UploadData> uploadData = savedInstanceState.getParcelableArrayList(getAdapterDataKey());
    // The list is made visible and every restored item is passed to retryUploading, so restoring
    // both redraws the items and re-requests their uploads.
    if (uploadData != null && !uploadData.isEmpty()) {
      mAdapter.setData(uploadData);
      mRecyclerView.setVisibility(View.VISIBLE);
      for (UploadData upload : uploadData) {
        mListener.retryUploading(upload);
      }
    }
  }

  @Override
  protected Bundle saveStateInternal(@NonNull Bundle outState) {
    ArrayList<UploadData> adapterData = mAdapter.getData();
    // Nothing is written for null or empty data, so hasSavedDataInternal then reports no saved
    // state.
    if (adapterData != null && !adapterData.isEmpty()) {
      outState.putParcelableArrayList(getAdapterDataKey(), mAdapter.getData());
    }
    return outState;
  }

  private String getAdapterDataKey() {
    // The key is prefixed with the base view's last-result key so save and restore use the same
    // name.
    return getLastResultKey() +  "adapter_data";
  }

  /**
   * Clears the static map, which affects every UploadFileView.
   */
  public void clearState() {
    mCompletedUploads.clear();
  }


}
