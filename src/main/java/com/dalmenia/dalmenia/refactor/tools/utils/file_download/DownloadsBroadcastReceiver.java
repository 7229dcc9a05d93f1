/*
 * Handles DownloadManager broadcasts, but only for ids found in DownloadService's downloadMap. On
 * ACTION_DOWNLOAD_COMPLETE it queries that download's status. On success it records the decoded
 * local path, posts a LOCAL event and opens the file. On failure it reports the reason to
 * analytics, drops the id and posts a REMOTE event. Other actions and statuses change nothing, so
 * the id stays in downloadMap.
 */
package com.dalmenia.dalmenia.refactor.tools.utils.file_download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.FileState;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppActions;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class DownloadsBroadcastReceiver extends BroadcastReceiver {
    private final EventBus eventBus;
    private final DownloadService downloadService;
    private final AnalyticsHelper analytics;
    private final ConnectivityChecker connectivityChecker;

    public DownloadsBroadcastReceiver() {
        final AppComponent appComponent = DalmeNiaApp.getAppComponent();
        this.eventBus = appComponent.getEventBus();
        // All lookups below use this instance's downloadMap, so only downloads enqueued through
        // the same DownloadService instance are recognized.
        this.downloadService = appComponent.getDownloadService();
        this.analytics = appComponent.getAnalytics();
        this.connectivityChecker = appComponent.getConnectivityChecker();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            final DownloadManager downloadManager =
                    (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // When the extra is absent, the id is -1, and get returns null unless something was
            // stored under -1.
            final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Broadcasts for downloads this service did not start, or has already dropped, are
            // ignored here.
            final Uri uri = downloadService.downloadMap.get(downloadId);
            if (uri != null) {
                final String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    final DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    // The query filters on this single id. If the download no longer exists,
                    // moveToFirst returns false and nothing happens.
                    final Cursor cursor = downloadManager.query(query);
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(columnIndex);
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                String localUri =
                                        cursor.getString(cursor.getColumnIndex(
                                                DownloadManager
                                                        .COLUMN_LOCAL_URI));
                                // When the local URI is empty, nothing is recorded and the id
                                // stays in downloadMap.
                                if (!TextUtils.isEmpty(localUri)) {
                                    try {
                                        localUri = URLDecoder.decode(localUri, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        Timber.e(e, "couldn't parse file name");
                                        break;
                                    }
                                    localUri = localUri.replace("file://", "");
                                    // The entry is recorded before the event is posted and before
                                    // onFileLinkClicked is called. That call then sees LOCAL and
                                    // opens the file instead of starting another download.
                                    downloadService.addLocalFileEntry(downloadId, uri.toString(), localUri);
                                    // update listeners
                                    eventBus.post(new DownloadStateChangedEvent(downloadId, uri, FileState.LOCAL));
                                    downloadService.onFileLinkClicked(context, uri);
                                }
                                break;
                            case DownloadManager.STATUS_FAILED:
                                //noinspection ConstantConditions
                                final int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                                // Known reason codes are turned into their constant names; any
                                // other code leaves failedReason empty in the analytics report.
                                int reason = cursor.getInt(columnReason);
                                String failedReason = "";
                                switch (reason) {
                                    case DownloadManager.ERROR_UNKNOWN:
                                        failedReason = "ERROR_UNKNOWN";
                                        break;
                                    case DownloadManager.ERROR_FILE_ERROR:
                                        failedReason = "ERROR_FILE_ERROR";
                                        break;
                                    case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                        failedReason = "ERROR_UNHANDLED_HTTP_CODE";
                                        break;
                                    case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                        failedReason = "ERROR_HTTP_DATA_ERROR";
                                        break;
                                    case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                        failedReason = "ERROR_TOO_MANY_REDIRECTS";
                                        break;
                                    case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                        failedReason = "ERROR_INSUFFICIENT_SPACE";
                                        break;
                                    case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                        failedReason = "ERROR_DEVICE_NOT_FOUND";
                                        break;
                                    case DownloadManager.ERROR_CANNOT_RESUME:
                                        failedReason = "ERROR_CANNOT_RESUME";
                                        break;
                                    case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                        failedReason = "ERROR_FILE_ALREADY_EXISTS";
                                        break;
                                }
                                // The failure is reported with the current connection type and the
                                // reason name as extra info.
                                analytics.reportEvent(new DaldeRexEventData.Builder(AppActions.download_error.name(),
                                        connectivityChecker.getConnectionType())
                                        .additionalInfo(failedReason)
                                        .get());
                                // The id leaves downloadMap, so getFileState reports REMOTE
                                // again and a new tap downloads anew.
                                downloadService.downloadMap.remove(downloadId);
                                // Listeners are told the file is remote again.
                                eventBus.post(new DownloadStateChangedEvent(downloadId, uri, FileState.REMOTE));
                                break;
                        }
                    }
                }
            }
        }
    }
}
