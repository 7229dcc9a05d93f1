/*
 * Starts, tracks, cancels and opens file downloads made through Android's DownloadManager.
 * Downloads in flight live in downloadMap, which maps a DownloadManager id to its remote Uri.
 * Finished files are recorded in a persisted map from remote URL to local path. getFileState picks
 * DOWNLOADING, LOCAL or REMOTE from these two maps, and both click handlers branch on that state
 * to download the file, open it or show a toast. DownloadsBroadcastReceiver reads downloadMap and
 * calls addLocalFileEntry when a download finishes. Every state change is posted on the EventBus
 * as a DownloadStateChangedEvent.
 */
package com.dalmenia.dalmenia.refactor.tools.utils.file_download;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.FileState;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.dagger.NetworkModule;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.dalmenia.refactor.tools.utils.old_file_asset_manager.DataWrapper;
import com.dalmenia.dalmenia.refactor.tools.utils.old_file_asset_manager.DataWrapperFactory;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownloadService {
    /**
     * Maps a remote URL string to a local file path and is persisted through updateCache; always
     * read it through getRemoteMap, which replaces invalid data with an empty map.
     */
    private DataWrapper<HashMap<String, String>> REMOTE_LOCAL_BRIDGE_MAP_DW;
    private final EventBus eventBus;
    private final DownloadManager downloadManager;
    private final Context appContext;
    private final IntentLauncher intentLauncher;
    /**
     * Package-private so the receiver can look up and remove ids. Entries are added in
     * downloadFile and removed on cancel, on success (addLocalFileEntry) or on failure in the
     * receiver. The map is held only in memory by this instance.
     */
    final ArrayMap<Long, Uri> downloadMap = new ArrayMap<Long, Uri>();
    private final AnalyticsHelper analytics;

    public DownloadService(final Context context) {
        this.REMOTE_LOCAL_BRIDGE_MAP_DW = DataWrapperFactory.getRemoteLocalBridgeMapDw();
        // Keeps the application context, not the caller's, so later calls such as openFile do not
        // depend on the caller staying alive.
        this.appContext = context.getApplicationContext();
        downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        final AppComponent appComponent = DalmeNiaApp.getAppComponent();
        this.eventBus = appComponent.getEventBus();
        this.analytics = appComponent.getAnalytics();
        this.intentLauncher = appComponent.getIntentLauncher();
    }

    public enum OpenFileResult {
        SUCCESS,
        FAILURE_FILE_NOT_ON_DISK,
        FAILURE_NO_SUPPORTING_APP
    }

    public void downloadFile(final Context context, final Uri uri) {
        // Checks the enabled state of the system Downloads provider package. If it is disabled in
        // any of the three ways, nothing is enqueued; the user gets a dialog that leads to its
        // settings.
        int downloadManagerStatus = context.getPackageManager()
                .getApplicationEnabledSetting("com.android.providers.downloads");

        if (downloadManagerStatus == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || downloadManagerStatus == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || downloadManagerStatus == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            analytics.reportDownloadError("Your device Download Manager is disabled");
            String message = "To download this file, please go to:\nsettings> Apps> Download Manager\nand press \"Enable\"";
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Your device Download Manager is disabled")
                    .setMessage(new SpanUtils.Builder(context, message)
                            .setBold("\"Enable\"")
                            .setTextSize(14, true, "settings> Apps> Download Manager")
                            .build())
                    .setPositiveButton("Take me there", (dialog, which) -> {
                        intentLauncher.showEnableDownloadManager(context);
                        dialog.dismiss();
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        } else {
            String url = uri.toString();
            String fileExtension = getFileExtension(url);
            String guessedFileName = URLUtil.guessFileName(uri.toString(), null, fileExtension);

            DownloadManager.Request request = new DownloadManager.Request(uri);

            // The DownloadManager performs the HTTP fetch itself, so the app's network headers are
            // copied onto the request.
            final Map<String, String> headers = NetworkModule.getHeaders();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addRequestHeader(entry.getKey(), entry.getValue());
            }

            // Try the public download directory first
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // After mkdir the directory is checked again; if it still does not exist, the download
            // falls back to the app-specific external directory.
            if (!downloadsDir.exists()) {
                downloadsDir.mkdir();
            }
            if (downloadsDir.exists()) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, guessedFileName);
            } else {
                analytics.reportDownloadError("public storage dir is not available!");
                // getExternalFilesDir can return null when external storage is unavailable; the
                // request is then still enqueued with no destination set.
                downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (downloadsDir != null) {
                    if (!downloadsDir.exists()) {
                        downloadsDir.mkdir();
                    }
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, guessedFileName);
                } else {
                    // This interface is not ready at time, might return null
                    analytics.reportDownloadError("cannot access any storage!");
                }
            }

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The id is stored before the event is posted, so a listener that calls getFileState
            // already sees DOWNLOADING.
            final long id = downloadManager.enqueue(request);
            downloadMap.put(id, uri);

            eventBus.post(new DownloadStateChangedEvent(id, uri, FileState.DOWNLOADING));
        }
    }

    @NonNull
    private String getFileExtension(String url) {
        String fileExtension = "";
        String regex = ".";
        int lastIndex = url.lastIndexOf(regex);
        if (lastIndex >= 0) {
            fileExtension = url.substring(lastIndex + 1, url.length());
        }
        return fileExtension;
    }

    public void cancelDownload(final Uri uri) {
        // Only the first entry with an equal Uri is removed. The loop breaks right after the
        // removal, so iteration does not go on over the changed map.
        for (Map.Entry<Long, Uri> entry : downloadMap.entrySet()) {
            if (uri.equals(entry.getValue())) {
                downloadManager.remove(entry.getKey());
                eventBus.post(new DownloadStateChangedEvent(entry.getKey(), uri, FileState.REMOTE));
                downloadMap.remove(entry.getKey());
                break;
            }
        }
    }

    public FileState getFileState(final Uri uri) {
        FileState fileState;

        // The in-flight check comes first, so a file that is already on disk but being downloaded
        // again reports DOWNLOADING. containsValue scans every entry.
        if (downloadMap.containsValue(uri)) {
            fileState = FileState.DOWNLOADING;
        } else if (isFileLocal(uri)) {
            fileState = FileState.LOCAL;
        } else {
            fileState = FileState.REMOTE;
        }
        return fileState;
    }

    private boolean isFileLocal(final Uri remoteUri) {
        boolean fileOnDisk = false;
        final DataWrapper<HashMap<String, String>> remoteMap = getRemoteMap();
        // When a path is recorded but the file is gone, the entry is dropped and persisted, so
        // later checks return REMOTE without touching the disk.
        final String localPath = remoteMap.getData().get(remoteUri.toString());
        if (localPath != null) {
            final File localFile = new File(localPath);
            if (localFile.exists()) {
                fileOnDisk = true;
            } else {
                // todo: should be called only once (when app is running)
                remoteMap.getData().remove(remoteUri.toString());
                //noinspection unchecked
                remoteMap.updateCache();
            }
        }
        return fileOnDisk;
    }

    /**
     * Acts on every attachment whose URL contains focusedAssetUrl as a substring, so several
     * matches start several actions. Attachments with an empty URL, and any call with an empty
     * focus URL, do nothing.
     */
    public void onFileLinkClicked(Context context, ArrayList<Attachment> fileAssets, String focusedAssetUrl) {
        for (Attachment fileAsset : fileAssets) {
            final String remoteUrlString = fileAsset.url;
            if (!TextUtils.isEmpty(remoteUrlString) && !TextUtils.isEmpty(focusedAssetUrl)) {
                if (remoteUrlString.contains(focusedAssetUrl)) {
                    final Uri remoteUri = Uri.parse(remoteUrlString);
                    switch (getFileState(remoteUri)) {
                        case REMOTE:
                            downloadFile(context, remoteUri);
                            break;
                        case LOCAL:
                            onFileLinkClicked(context, remoteUri);
                            break;
                        case DOWNLOADING:
                        case PENDING_DOWNLOAD:
                            DalmeNiaApp.toast(context, "Download already started.");
                            break;
                    }
                }
            }
        }
    }

    /**
     * Handle file link click
     */
    public void onFileLinkClicked(Context context, Uri uri) {
        // if pending, dont start another download, wait for it to end.
        switch (getFileState(uri)) {
            // The receiver also calls this right after a successful download. By then the state is
            // LOCAL, so the finished file opens at once.
            case REMOTE:
                downloadFile(context, uri);
                break;
            case LOCAL:
                final OpenFileResult openFileResult = openFile(uri);
                switch (openFileResult) {
                    case FAILURE_FILE_NOT_ON_DISK:
                        DalmeNiaApp.toast(context, "File not found.");
                        break;
                    case FAILURE_NO_SUPPORTING_APP:
                        DalmeNiaApp.toast(context, "None of the installed applications can support this action.");
                        break;
                    case SUCCESS:
                        break;
                }
                break;
            case DOWNLOADING:
            case PENDING_DOWNLOAD:
                DalmeNiaApp.toast(context, "Download already started.");
                break;
        }
    }

    private OpenFileResult openFile(final Uri uri) {
        OpenFileResult result = null;

        // The state is checked again here so that only a LOCAL file with a recorded path is
        // opened. Every branch sets result, so null is never returned.
        final FileState fileState = getFileState(uri);
        if (fileState != FileState.LOCAL) {
            result = OpenFileResult.FAILURE_FILE_NOT_ON_DISK;
        } else {
            final DataWrapper<HashMap<String, String>> remoteMap = getRemoteMap();
            final String localPath = remoteMap.getData().get(uri.toString());
            if (TextUtils.isEmpty(localPath)) {
                result = OpenFileResult.FAILURE_FILE_NOT_ON_DISK;
            } else {
                final PackageManager pm = appContext.getPackageManager();
                final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                final String mime = resolveMimeType(localPath);
                intent.setDataAndType(Uri.fromFile(new File(localPath)), mime);
                List<ResolveInfo> list =
                        pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // A matching activity is queried for before starting, rather than catching an
                // exception. NEW_TASK is needed because appContext is not an Activity.
                if (list.size() > 0) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                    result = OpenFileResult.SUCCESS;
                } else {
                    result = OpenFileResult.FAILURE_NO_SUPPORTING_APP;
                }
            }
        }
        return result;
    }

    /**
     * The id is removed first, so getFileState stops reporting DOWNLOADING. The path is then
     * recorded and persisted, so the URI reads as LOCAL from now on.
     */
    void addLocalFileEntry(final long downloadId, final String downloadUri, final String localUri) {
        // remove pending entry
        downloadMap.remove(downloadId);

        // add remote/local pair
        final DataWrapper<HashMap<String, String>> remoteMap = getRemoteMap();
        remoteMap.getData().put(downloadUri, localUri);
        //noinspection unchecked
        remoteMap.updateCache();
    }

    private DataWrapper<HashMap<String, String>> getRemoteMap() {
        // Swaps in an empty map whenever isDataValid reports false, so callers can call
        // getData().get and put directly.
        if (!REMOTE_LOCAL_BRIDGE_MAP_DW.isDataValid()) {
            REMOTE_LOCAL_BRIDGE_MAP_DW.setData(new HashMap<>());
        }
        return REMOTE_LOCAL_BRIDGE_MAP_DW;
    }

    private String resolveMimeType(final String localPath) {
        final String fileExtension = getFileExtension(localPath);
        final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mime = mimeTypeMap.getMimeTypeFromExtension(fileExtension);
        if (mime == null) {
            mime = "*/*";
        }
        return mime;
    }
}
