/*
 * Tests that an attachment the server refuses is marked failed on the write-update screen and that
 * nothing is stored. writeUpdate logs in, opens home and taps the first page's add button to reach
 * the write screen. attach writes a small file, picks the choose-file entry from the attachment
 * popup, and answers the picker with that file's URI. mark reads which drawable the first upload
 * row's icon shows, and the test polls it until it is the failed one.
 */
package com.dalmenia.dalmenia.refactor.tools.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.write_post.ui.WriteUpdateActivity;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Files attached to an update are uploaded to the account's server. (An upload the server takes:
 * WriteUpdateTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Log-in and refresh come before launch so home opens logged in; the fab tap starts the write
     * screen, which startNext returns.
     */
    private static WriteUpdateActivity writeUpdate() {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        home.getSupportFragmentManager().findFragmentByTag("page_0").getView().findViewById(R.id.fab).performClick();
        return TestApp.startNext();
    }

    /** A file on the device. */
    private static File file(String name) throws IOException {
        // Creates or overwrites the file under the app's external files directory with a short
        // text, so the upload has content.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (Writer out = new FileWriter(file)) {
            out.write("Press at nine.");
        }
        return file;
    }

    /** Picks "choose a file" from the attachment menu and the file in the picker that opens. */
    private static void attach(WriteUpdateActivity write, File file) {
        write.findViewById(R.id.attachment_button).performClick();
        // The popup is built on the main looper, which must be idled before the latest popup
        // window can be fetched.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        String choose = write.getString(R.string.write_update_choose_file);
        // Finds the entry by its text rather than by its index; if no entry matches, nothing is
        // clicked, no picker opens and the assertion below fails.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (choose.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
            }
        }
        ShadowActivity.IntentForResult picker = shadowOf(write).getNextStartedActivityForResult();
        assertNotNull("no file picker opened", picker);
        // Returns the picker's result to the activity as a user's choice would: RESULT_OK with the
        // file's URI as data.
        shadowOf(write).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Checks the view itself before its children, so the first match in depth-first order is
        // returned, or null when there is none.
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The upload mark of the attachment's row in the write screen, once it has one. */
    private static int mark(WriteUpdateActivity write) {
        RecyclerView uploads = write.findViewById(R.id.upload_preview_recycler_view);
        ShadowLooper.idleMainLooper();
        // With no row yet there is no mark, and 0 means none, since no resource id is 0.
        if (uploads.getChildCount() == 0) return 0;
        ImageView mark = uploads.getChildAt(0).findViewById(R.id.verified_icon);
        // Gives the resource id the shown drawable was created from, or 0 while the icon is hidden
        // or has no drawable.
        return mark.getVisibility() == View.VISIBLE && mark.getDrawable() != null
                ? shadowOf(mark.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void anUploadTheServerRefusesIsMarkedFailed() throws IOException {
        WriteUpdateActivity write = writeUpdate();
        // Ending the sessions after the screen opened but before attaching makes the server refuse
        // the upload.
        server.endSessions("acme");

        attach(write, file("notes.txt"));

        TestApp.await(() -> mark(write) == R.drawable.ic_upload_failed);
        // The account's assets are still empty, so the refused upload left nothing stored.
        assertEquals(0, server.account("acme").getAsJsonArray("assets").size());
    }
}
