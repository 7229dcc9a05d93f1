/*
 * Tests that after the system reports a failed download, tapping the attachment again makes a new
 * request. setUp starts the server, takes the shadow of the DownloadManager and installs the app's
 * downloader. attachment logs in, opens home and scrolls the first page's list until a shown
 * AttachmentView appears. The test taps it, marks that request failed and sends the
 * download-complete broadcast with its id. It then drains the main looper and taps again,
 * expecting two requests.
 */
package com.dalmenia.dalmenia.refactor.tools.utils.file_download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.ui.views.AttachmentView;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The end of a download of an attached file, as the system's downloader reports it. (A finished
 * download opens the file: AttachmentRowTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private StandInServer server;
    private Context context;
    /**
     * Shadow of the same DownloadManager the app uses, read for its requests and their count.
     */
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        TestApp.installDownloader(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The row of a file attached to an update in Dana's inbox. */
    private AttachmentView attachment() {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        RecyclerView posts = home.getSupportFragmentManager().findFragmentByTag("page_0").getView().findViewById(R.id.recycler_view);
        AttachmentView[] found = new AttachmentView[1];
        // Retried until some row holds a shown attachment; rows are scrolled to one at a time
        // because a RecyclerView binds only rows near the visible area, and found is an array so
        // the lambda can write to it.
        TestApp.await(() -> {
            for (int i = 0; i < posts.getAdapter().getItemCount() && found[0] == null; i++) {
                posts.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                RecyclerView.ViewHolder row = posts.findViewHolderForAdapterPosition(i);
                // A row not laid out yet has a null holder and is skipped on this pass.
                if (row != null) found[0] = find(row.itemView);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static AttachmentView find(View view) {
        // Hidden attachment views are passed over so the tap lands on one the user could see.
        if (view instanceof AttachmentView && view.isShown()) return (AttachmentView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AttachmentView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The id of the download the system's downloader got last. */
    private long lastDownload() {
        // Starts below any real id, so -1 comes back when the downloader holds no request;
        // otherwise the largest id is taken as the latest.
        long id = -1;
        try (Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) id = Math.max(id, cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        return id;
    }

    @Test
    public void afterAFailedDownloadATapDownloadsAgain() {
        AttachmentView attachment = attachment();
        // This first tap is expected to enqueue one request, whose id lastDownload then reads.
        attachment.performClick();
        long id = lastDownload();

        // the system's downloader gives up and tells the app
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the broadcast's receiver before the second tap.
        ShadowLooper.idleMainLooper();
        attachment.performClick();

        // Two requests show that the failed download did not stop a new one from being made.
        assertEquals(2, downloads.getRequestCount());
    }
}
