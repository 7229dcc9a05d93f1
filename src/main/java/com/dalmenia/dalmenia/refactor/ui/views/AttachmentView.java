/*
 * Shows one file attachment with a type icon, file name, status icon and progress bar, and turns
 * clicks into opening, downloading or cancelling the file. setData reads the file's state from the
 * download service, and setViewState maps that state to an icon and a progress-bar mode. While
 * attached, the view is registered on the event bus and redraws on DownloadStateChangedEvent for
 * its own URL. On DOWNLOADING it posts a ProgressRunnable that polls DownloadManager until the
 * download succeeds. The child views are found in onFinishInflate, so inflation must finish before
 * setData or setViewState is called.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.FileState;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadService;
import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadStateChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AttachmentView extends RelativeLayout implements View.OnClickListener {

    private final EventBus eventBus;

    private final DownloadService downloadService;

    ImageView mFileTypeImageView;
    TextView mDescription;
    ImageView mStatusIndicator;
    ProgressBar mProgressBar;
    Attachment mData;

    private final IntentLauncher intentLauncher;

    /**
     * Outside the layout editor, the event bus, download service and intent launcher come from the
     * app component. In edit mode all three are set to null, because final fields must be assigned
     * on both paths.
     */
    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            AppComponent appComponent = DalmeNiaApp.getAppComponent();
            eventBus = appComponent.getEventBus();
            downloadService = appComponent.getDownloadService();
            intentLauncher = appComponent.getIntentLauncher();
        }
        else {
            eventBus = null;
            downloadService = null;
            intentLauncher = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * The row and the status icon share this click listener. onClick checks the view id so that
     * only the status icon cancels a download.
     */
    private void init() {
        setOnClickListener(this);
        mFileTypeImageView = findViewById(R.id.file_attachment_file_type_imageView);
        mDescription = findViewById(R.id.file_attachment_TV);
        mStatusIndicator = findViewById(R.id.file_attachment_status_imageView);
        mStatusIndicator.setOnClickListener(this);
        mProgressBar = findViewById(R.id.file_attachments_progress_bar);
    }

    /**
     * Unregisters on detach so that only rows on screen receive download events. Registration
     * happens again in onAttachedToWindow.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            eventBus.unregister(this);
        }

    }

    /**
     * On reattach the state is read again from the download service. Events that arrived while the
     * view was detached were never delivered to it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            eventBus.register(this);
        }

        if (mData != null) {
            FileState fileState = getFileState();
            setViewState(fileState);
        }
    }

    /**
     * Null data, or data without a URL, only hides the row; mData keeps its previous value.
     * Otherwise the icon, name and current download state are applied before the row is made
     * visible.
     */
    public void setData(Attachment data) {
        if (data == null || data.url == null) {
            setVisibility(GONE);
        }
        else {
            mData = data;
            mFileTypeImageView.setBackgroundResource(mData.getDrawableResId());
            mDescription.setText(data.fileName);
            setViewState(downloadService.getFileState(Uri.parse(data.url)));
            setVisibility(VISIBLE);
        }
    }

    /**
     * Requires mData to be set. A local attachment always shows the downloaded icon and leaves the
     * progress bar as it is. PENDING_DOWNLOAD and FINALIZING_DOWNLOAD show an indeterminate bar.
     * DOWNLOADING switches to a determinate bar that ProgressRunnable fills. FINALIZING_DOWNLOAD
     * clears the status icon, so nothing is offered to cancel.
     */
    public void setViewState(FileState fileState) {
        if (mData.isLocal) {
            mStatusIndicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.downloaded));
        }
        else {
            switch (fileState) {
                case REMOTE:
                    mProgressBar.setVisibility(INVISIBLE);
                    mStatusIndicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.downlaod));
                    break;
                case LOCAL:
                    mProgressBar.setVisibility(INVISIBLE);
                    mStatusIndicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.downloaded));
                    break;
                case PENDING_DOWNLOAD:
                    mProgressBar.setVisibility(VISIBLE);
                    mProgressBar.setIndeterminate(true);
                    mStatusIndicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_cancel_download));
                    break;
                case DOWNLOADING:
                    mProgressBar.setVisibility(VISIBLE);
                    mProgressBar.setIndeterminate(false);
                    mStatusIndicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_cancel_download));
                    break;
                case FINALIZING_DOWNLOAD:
                    mProgressBar.setVisibility(VISIBLE);
                    mProgressBar.setIndeterminate(true);
                    mStatusIndicator.setImageDrawable(null);
                    break;
            }
        }
    }

    /**
     * Posting through the progress bar's handler runs the polling on the UI thread, where the bar
     * may be changed.
     */
    private void startTrackingProgress(long downloadId) {
        mProgressBar.post(new ProgressRunnable(getContext(), downloadId));
    }

    /**
     * Events for every download reach each registered row. Comparing the event URI with the parsed
     * attachment URL lets only the matching row react.
     */
    @Subscribe
    public void onDownloadStateChanged(DownloadStateChangedEvent downloadStateChangedEvent) {
        if (mData != null && downloadStateChangedEvent.uri.equals(Uri.parse(mData.url))) {
            FileState state = downloadStateChangedEvent.state;
            setViewState(state);
            // Polling starts only on the DOWNLOADING event. The runnable then keeps itself going
            // until the download succeeds.
            if (state == FileState.DOWNLOADING) {
                startTrackingProgress(downloadStateChangedEvent.downloadId);
            }
        }
    }

    /**
     * The state is read fresh from the download service rather than from the icon shown. REMOTE
     * either opens a local attachment's URL directly or starts a download. LOCAL goes to the
     * service's onFileLinkClicked. FINALIZING_DOWNLOAD has no case, so a click then does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (getFileState()) {
            case REMOTE:
                if (mData.isLocal) {
                    intentLauncher.openFile(getContext(), mData.url);
                }
                else {
                    downloadService.downloadFile(getContext(), Uri.parse(mData.url));
                }
                break;
            case LOCAL:
                downloadService.onFileLinkClicked(getContext(), Uri.parse(mData.url));
                break;
            case PENDING_DOWNLOAD:
            case DOWNLOADING:
                // Tapping the row body during a pending or running download does nothing. Only the
                // status icon, which shows the cancel drawable in these states, cancels.
                if (v.getId() == R.id.file_attachment_status_imageView) {
                    downloadService.cancelDownload(Uri.parse(mData.url));
                }
        }
    }

    private FileState getFileState() {
        return downloadService.getFileState(Uri.parse(mData.url));
    }

    /**
     * Reads one download's byte counts and status by id and shows them as a percentage on the
     * progress bar.
     */
    private class ProgressRunnable implements Runnable {
        private final DownloadManager downloadManager;
        private long downloadId;

        public ProgressRunnable(Context context, long downloadId) {
            this.downloadId = downloadId;
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        @Override
        public void run() {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(q);
            // A missing cursor or an empty result, for example when the id no longer exists, ends
            // polling without rescheduling.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // Any status other than STATUS_SUCCESSFUL counts as still downloading.
            boolean downloading = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL;
            cursor.close();
            // Multiplying by 100l makes the product a long, so large byte counts do not overflow
            // an int before the division, e.g. 3 000 000 of 12 000 000 bytes gives 25. A total of
            // 0 (not known yet) counts as zero percent.
            final int dl_progress = bytes_total == 0 ? 0 : (int) (bytes_downloaded * 100l / bytes_total);
            // Zero percent, including the case where the total is still unknown, shows an
            // indeterminate bar instead of an empty one.
            if (dl_progress == 0) {
                mProgressBar.setIndeterminate(true);
            }
            else {
                if (mProgressBar.isIndeterminate()) {
                    mProgressBar.setIndeterminate(false);
                }
                mProgressBar.setProgress(dl_progress);
            }
            // Reschedules itself every 50 ms while downloading. On success the bar is forced to
            // 100, since integer division can leave it just under.
            if (downloading) {
                mProgressBar.postDelayed(this, 50);
            }
            else {
                if (mProgressBar.getProgress() != 100) {
                    mProgressBar.setProgress(100);
                }
            }
        }
    }


}
