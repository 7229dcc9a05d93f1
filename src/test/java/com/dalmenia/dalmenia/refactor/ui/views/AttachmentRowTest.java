/*
 * Robolectric tests of a file row on an inbox card, driven as a user would. setUp logs in, starts
 * MainActivity, finds the first shown AttachmentView in the first page's RecyclerView and keeps
 * Robolectric's shadow DownloadManager to read back what the row enqueues. download() taps the row
 * and returns the newest request. finish() plays the download manager's part: it creates the
 * destination file, marks the request successful and broadcasts ACTION_DOWNLOAD_COMPLETE.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A file attached to an update, as a row on its inbox card: download, cancel, open (DownloadsTest: a failed download). */
@RunWith(RobolectricTestRunner.class)
public class AttachmentRowTest {

    private StandInServer server;
    private MainActivity home;
    private AttachmentView row;
    private ShadowDownloadManager downloads;
    /**
     * Set by finish() so tearDown can delete the file it made; it stays null in tests that never
     * finish a download.
     */
    private File downloaded;

    @Before
    public void setUp() {
        server = StandInServer.start();
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        home = TestApp.startNext();
        RecyclerView inbox = home.getSupportFragmentManager().findFragmentByTag("page_0").getView()
                .findViewById(R.id.recycler_view);
        // await re-runs the lambda until it returns true. Each run stores find's result in row, so
        // once a card with a file row is bound, the field already holds that row.
        TestApp.await(() -> (row = find(inbox)) != null);
        downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        TestApp.installDownloader(home);
    }

    @After
    public void tearDown() {
        if (downloaded != null) downloaded.delete();
        server.stop();
    }

    /** The first file row on a card of the inbox, scrolled into view as the user would. */
    private static AttachmentView find(RecyclerView inbox) {
        for (int i = 0; i < inbox.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling the looper lay this position out.
            // findViewHolderForAdapterPosition gives null for a position with no bound holder, and
            // such a position is skipped, not searched.
            inbox.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = inbox.findViewHolderForAdapterPosition(i);
            AttachmentView found = holder == null ? null : find(holder.itemView);
            if (found != null) return found;
        }
        return null;
    }

    private static AttachmentView find(View view) {
        // Depth-first in child order. isShown is false if the view or any ancestor is not visible,
        // so a hidden row is passed over for the next one.
        if (view instanceof AttachmentView && view.isShown()) return (AttachmentView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AttachmentView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row to download the file; returns the download's request. */
    private DownloadManager.Request download() {
        row.performClick();
        // The row polls the download's progress; the size is not known yet.
        ShadowLooper.idleMainLooper();
        return downloads.getRequest(downloads.getRequestCount() - 1);
    }

    /** The download manager writes the file and reports the download done. */
    private File finish(DownloadManager.Request request) throws Exception {
        // The destination is a file URI, and its path is where the app looks for the file.
        // Robolectric's manager writes nothing, so the folders and an empty file are made here.
        File file = new File(Uri.parse(shadowOf(request).getDestination().toString()).getPath());
        file.getParentFile().mkdirs();
        file.createNewFile();
        downloaded = file;
        // The status is set before the broadcast, so a status query made on receipt finds the
        // download successful. The extra carries the id the shadow gave this request.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        ShadowLooper.idleMainLooper();
        return file;
    }

    private View progress() {
        return row.findViewById(R.id.file_attachments_progress_bar);
    }

    @Test
    public void tappingTheRowDownloadsTheFileWithTheSessionAndTheIconCancels() {
        assertEquals(View.INVISIBLE, progress().getVisibility());

        DownloadManager.Request request = download();

        assertEquals(1, downloads.getRequestCount());
        CharSequence name = ((TextView) row.findViewById(R.id.file_attachment_TV)).getText();
        assertTrue(shadowOf(request).getUri().toString().endsWith("/" + name));
        // The session cookie dalmenia_session has to travel as a request header.
        assertTrue(shadowOf(request).getRequestHeaders().toString().contains("dalmenia_session="));
        assertEquals(View.VISIBLE, progress().getVisibility());

        row.findViewById(R.id.file_attachment_status_imageView).performClick();

        // A count back at 0 shows the download was removed from the manager, not just hidden.
        assertEquals(0, downloads.getRequestCount());
        assertEquals(View.INVISIBLE, progress().getVisibility());
    }

    @Test
    public void aFinishedDownloadOpensTheFileAndATapOpensItAgain() throws Exception {
        // Registers a viewer activity with a filter for ACTION_VIEW on file URIs of type
        // application/pdf. The finished file's view intent therefore resolves only if it carries
        // that type.
        ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.View");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        filter.addDataType("application/pdf");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        File file = finish(download());

        assertEquals(View.INVISIBLE, progress().getVisibility());
        // getNextStartedActivity takes the oldest started intent off the queue, so the call after
        // the second tap sees only the intent that tap started.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the file opens when it is done", opened);
        assertEquals(Uri.fromFile(file), opened.getData());

        row.performClick();
        assertEquals(Uri.fromFile(file), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void withNoAppForTheFileTheUserIsToldSo() throws Exception {
        finish(download());

        // No viewer is registered in this test, so the view intent resolves to nothing and the row
        // shows this text as a toast.
        assertEquals("None of the installed applications can support this action.", ShadowToast.getTextOfLatestToast());
    }
}
