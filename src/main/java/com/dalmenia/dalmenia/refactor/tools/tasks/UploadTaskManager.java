/*
 * Starts file and image uploads as UploadUriTask instances on AsyncTask's shared thread pool and
 * keeps them in a static map keyed by URI string so they can be cancelled later. Each start is
 * reported to analytics first. The map holds tasks only through weak references, so a collected
 * task yields null on lookup. onDestroy cancels every task still reachable and posts a sticky
 * UploadsDestroyedEvent listing their display URIs.
 */
package com.dalmenia.dalmenia.refactor.tools.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.write_post.upload_file.UploadFileInteractor;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.events.UploadsDestroyedEvent;
import com.dalmenia.dalmenia.refactor.ui.utils.UriUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class UploadTaskManager implements UploadFileInteractor.FileUploader {

    /**
     * Shared by all instances; the key is the UriUtils.toString form of the upload URI for files
     * and of the display URI for images.
     */
    public final static ConcurrentHashMap<String, WeakReference<UploadUriTask>> mRunningTasks = new ConcurrentHashMap<>();

    private final AnalyticsHelper analytics = DalmeNiaApp.getAppComponent().getAnalytics();

    @Override
    public void uploadFile(final Context context, final Uri uri) {
        analytics.reportUploadStarted("file");

        final UploadUriTask task = new UploadUriTask(context, uri, EventBus.getDefault());

        // The task is registered before it starts, and a second upload of the same URI replaces
        // the earlier entry.
        mRunningTasks.put(UriUtils.toString(uri), new WeakReference<>(task));

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void uploadImage(final Context context, final Uri uploadUri, final Uri displayUri) {
        analytics.reportUploadStarted("image");

        final UploadUriTask task = new UploadUriTask(context, uploadUri, displayUri, EventBus.getDefault());

        // Images are keyed by displayUri rather than uploadUri, so callers cancel them by the URI
        // they display.
        mRunningTasks.put(UriUtils.toString(displayUri), new WeakReference<>(task));

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean cancelUpload(final String uriStr) {
        if (mRunningTasks.get(uriStr) != null) {
            // The entry is removed even when the weak reference is already cleared, and false is
            // returned in every case.
            final UploadUriTask task = mRunningTasks.get(uriStr).get();
            if (task != null) {
                analytics.reportUploadCanceled();
                task.cancel(true);
            }
            mRunningTasks.remove(uriStr);
        }

        return false;
    }

    @Override
    public void onDestroy() {
        if (!mRunningTasks.isEmpty()) {

            final ArrayList<String> uris = new ArrayList<>();

            for (final WeakReference<UploadUriTask> taskHolder : mRunningTasks.values()) {
                final UploadUriTask task = taskHolder.get();
                if (task != null) {
                    task.cancel(true);
                    // Only tasks still reachable contribute their display URI to the event.
                    uris.add(UriUtils.toString(task.displayUri));
                }
            }

            mRunningTasks.clear();

            // Posted sticky, so a subscriber that registers after this point still receives the
            // list of cancelled uploads.
            EventBus.getDefault().postSticky(new UploadsDestroyedEvent(uris));
        }
    }
}
