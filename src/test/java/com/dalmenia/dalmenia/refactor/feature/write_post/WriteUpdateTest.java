/*
 * Drives the write-an-update screen against a local server. setUp opens it from the inbox's write
 * button through an ActivityController kept in a field, so tests can pause, stop and destroy it to
 * save a draft and then reopen it with openFromInbox. Helpers type text character by character at
 * the cursor, pick a pulse through search, and read the last post stored on the server. The tests
 * then check the sent body, its mention markup, uploaded assets, drafts and failure marks.
 * tearDown finishes and destroys the current screen if it is still alive, and then stops the
 * server.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.inbox.Screens;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.write_post.ui.WriteUpdateActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Writing an update (WriteUpdateActivity): picking the pulse, @-mentions, sending, drafts. */
@RunWith(RobolectricTestRunner.class)
public class WriteUpdateTest {

    private StandInServer server;
    private MainActivity home;
    /**
     * Kept so that tests and tearDown can drive the lifecycle; it is replaced whenever
     * openFromInbox runs or a test builds a screen of its own.
     */
    private ActivityController<WriteUpdateActivity> controller;
    /**
     * The activity of the current controller; it changes with each reopen.
     */
    private WriteUpdateActivity write;

    @Before
    public void setUp() {
        server = StandInServer.start();
        home = Screens.inbox();
        openFromInbox();
    }

    @After
    public void tearDown() {
        // Leaving the screen lets go of the uploads it completed, which upload views share.
        if (!write.isDestroyed()) {
            write.finish();
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** The inbox's write button, and the screen it asks for. */
    private void openFromInbox() {
        // Taps the inbox's write button and takes the intent the app started, so the screen gets
        // the same extras a real launch gives it.
        Screens.inboxPage(home).getView().findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(WriteUpdateActivity.class, intent).setup();
        write = controller.get();
    }

    private EditText body() {
        return write.findViewById(R.id.edit_text);
    }

    /** Types the text at the cursor, as the keyboard does. */
    private void type(String text) {
        // Inserts one character at a time at the current selection, so text watchers see each
        // keystroke separately, for example "@" and then the letters that follow it.
        EditText field = body();
        for (char c : text.toCharArray()) {
            Editable editable = field.getText();
            editable.insert(field.getSelectionStart(), String.valueOf(c));
        }
        // Runs work the edits posted to the main thread before the caller goes on to check
        // anything.
        ShadowLooper.idleMainLooper();
    }

    private void pickPulse(String term, String name) {
        // Tapping the board name opens the pulse picker, and the writing sheet must be hidden
        // while it is open.
        write.findViewById(R.id.board_name_text_view).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, write.findViewById(R.id.write_update_sheet).getVisibility());
        ((EditText) write.findViewById(R.id.search_edit_text)).setText(term);
        RecyclerView results = write.findViewById(R.id.items_recycler_view);
        // Waits for the matching row and for the last search request to use this term, so a row
        // left over from an earlier search is never tapped.
        TestApp.await(() -> Screens.rowWith(results, name) != null && server.last("GET project_search.json").query.get("term").equals(term));
        // Choosing a result closes the picker; the first test shows the sheet visible again and
        // the board name set to the chosen pulse.
        Screens.rowWith(results, name).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the last element of the account's posts array, or null when the array is empty;
     * tests take it to be the post just sent.
     */
    private JsonObject lastPost() {
        JsonObject last = null;
        for (JsonElement e : server.account("acme").getAsJsonArray("posts")) last = e.getAsJsonObject();
        return last;
    }

    @Test
    public void anUpdateIsPostedOnThePulsePickedBySearch() {
        // Searching "beta" and choosing "Beta feedback" is what ties the post to pulse_id 9003
        // below.
        pickPulse("beta", "Beta feedback");
        assertEquals(View.VISIBLE, write.findViewById(R.id.write_update_sheet).getVisibility());
        assertEquals("Beta feedback", ((TextView) write.findViewById(R.id.board_name_text_view)).getText().toString());

        type("Crash on log-in is fixed.");
        write.findViewById(R.id.send_button).performClick();

        TestApp.await(write::isFinishing);
        // A sent update shows the "Update sent" toast and finishes with RESULT_OK.
        assertEquals("Update sent", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        JsonObject post = lastPost();
        assertEquals(9003, post.get("pulse_id").getAsInt());
        assertEquals("Crash on log-in is fixed.", post.get("body").getAsString());
        assertEquals(1, post.get("creator_id").getAsInt());
    }

    @Test
    public void anUpdateWithoutAPulseIsNotSentAndThePlaceIsMarked() {
        type("Where does this go?");
        write.findViewById(R.id.send_button).performClick();
        // One second of idling gives any send time to run; no request goes out, the screen stays
        // open, and the board name turns red to mark the missing pulse.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(server.last("POST post.json"));
        assertFalse(write.isFinishing());
        assertEquals(Color.RED, ((TextView) write.findViewById(R.id.board_name_text_view)).getCurrentTextColor());
    }

    @Test
    public void typingAnAtOffersPeopleAndTheChosenOneIsMentioned() {
        // The refresh after log-in has stored the account's people (with their photos).
        TestApp.await(() -> DalmeNiaApp.getAppComponent().getEntitiesRepo().getUsers("", true).toBlocking().first()
                .stream().allMatch(user -> !TextUtils.isEmpty(user.photoUrl)));
        // The "@" opens the list with more than one person; inserting a name all at once then
        // narrows it to one row.
        type("Thanks @");
        ListView mentions = write.findViewById(R.id.main_mentions_list);
        TestApp.await(() -> write.findViewById(R.id.mention_list_frame).isShown() && mentions.getAdapter() != null
                && mentions.getAdapter().getCount() > 1);
        // The keyboard's suggestion commits the whole word at once.
        body().getText().insert(body().getSelectionStart(), "Lee");
        TestApp.await(() -> mentions.getAdapter().getCount() == 1);
        View lee = mentions.getAdapter().getView(0, null, mentions);
        assertTrue(Screens.text(lee), Screens.text(lee).contains("Lee Park"));

        // Choosing the person replaces the partial word after "@" with the full name followed by a
        // space.
        lee.findViewById(R.id.mentions_item_layout).performClick();
        assertEquals("Thanks @Lee Park ", body().getText().toString());
        type("for the review.");
        pickPulse("launch", "Launch checklist");
        write.findViewById(R.id.send_button).performClick();

        TestApp.await(write::isFinishing);
        JsonObject post = lastPost();
        // The sent body wraps each mention as {mention user-id=N}@Name{/mention}, and the mentions
        // array carries the same id, 2.
        assertEquals("Thanks {mention user-id=2}@Lee Park{/mention} for the review.", post.get("body").getAsString());
        assertEquals(2, post.getAsJsonArray("mentions").get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void anAtWithNoOneElseOnThePrivateBoardSaysSo() {
        // An update to a pulse of "My tasks", whose only subscriber is the user.
        write.finish();
        // Destroys the screen opened from the inbox and opens a new one straight through the
        // intent launcher, whose arguments choose a private board and one of its pulses.
        controller.pause().stop().destroy();
        DalmeNiaApp.getAppComponent().getIntentLauncher().showWriteUpdate(home, null, BoardKind.private_board, 503, 9201, "Inbox zero", 0);
        controller = Robolectric.buildActivity(WriteUpdateActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        write = controller.get();

        type("@");

        ListView mentions = write.findViewById(R.id.main_mentions_list);
        // With nobody else to mention, the list holds a single row that reads "No users found".
        TestApp.await(() -> mentions.getAdapter() != null && mentions.getAdapter().getCount() == 1);
        assertTrue(Screens.text(mentions.getAdapter().getView(0, null, mentions)).contains("No users found"));
    }

    @Test
    public void anUnsentUpdateIsKeptAsADraftForNextTime() {
        type("Half a thought");
        // Back followed by a full pause, stop and destroy is the path that saves the draft and
        // shows the "draft saved" toast.
        write.onBackPressed();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        TestApp.await(() -> "draft saved".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening the same way fills the body with the saved text.
        openFromInbox();

        TestApp.await(() -> body().getText().toString().equals("Half a thought"));
    }

    @Test
    public void aUserMentionInADraftIsSentAsTheUser() {
        // Waits until the stored people all have photos, as the mention tests above do, before the
        // list is opened.
        TestApp.await(() -> DalmeNiaApp.getAppComponent().getEntitiesRepo().getUsers("", true).toBlocking().first()
                .stream().allMatch(user -> !TextUtils.isEmpty(user.photoUrl)));
        type("Ask @");
        ListView mentions = write.findViewById(R.id.main_mentions_list);
        TestApp.await(() -> mentions.getAdapter() != null && mentions.getAdapter().getCount() > 1);
        body().getText().insert(body().getSelectionStart(), "Sam");
        TestApp.await(() -> mentions.getAdapter().getCount() == 1);
        // Chooses the one person left after the name was inserted.
        mentions.getAdapter().getView(0, null, mentions).findViewById(R.id.mentions_item_layout).performClick();
        pickPulse("launch", "Launch checklist");
        // The draft is saved with both the mention and the chosen pulse in place.
        write.onBackPressed();
        controller.pause().stop().destroy();
        TestApp.await(() -> "draft saved".equals(ShadowToast.getTextOfLatestToast()));

        openFromInbox();
        // The restored draft shows the plain name, but the sent body still carries the mention
        // markup with user id 3, so the draft keeps the mention itself and not only its text.
        TestApp.await(() -> body().getText().toString().equals("Ask @Sam Rivera "));
        write.findViewById(R.id.send_button).performClick();

        TestApp.await(write::isFinishing);
        assertEquals("Ask {mention user-id=3}@Sam Rivera{/mention} ", lastPost().get("body").getAsString());
    }

    /**
     * Depth-first search of a view tree; returns the first ListView found, or null when there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anAttachedFileIsUploadedAndSentWithTheUpdate() throws Exception {
        // Writes a small text file into the app's files directory to act as the chosen file.
        File file = new File(write.getFilesDir(), "launch-notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Press at nine.".getBytes("UTF-8"));
        }
        write.findViewById(R.id.attachment_button).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(options.getContentView());
        // Position 2 of the attachment menu is "Choose a file"; the item is clicked with a null
        // view, which performItemClick accepts.
        assertEquals("Choose a file", items.getAdapter().getItem(2).toString());
        items.performItemClick(null, 2, items.getItemIdAtPosition(2));
        ShadowLooper.idleMainLooper();
        // Answers the picker the screen started for a result with the file's Uri, as if the user
        // had chosen it.
        Intent picker = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        RecyclerView uploads = write.findViewById(R.id.upload_preview_recycler_view);
        // The preview list shows at once, and the upload counts as done when the server holds
        // exactly one asset.
        assertTrue(uploads.isShown());
        TestApp.await(() -> server.account("acme").getAsJsonArray("assets").size() == 1);
        int assetId = server.account("acme").getAsJsonArray("assets").get(0).getAsJsonObject().get("id").getAsInt();

        type("Notes for the launch.");
        pickPulse("launch", "Launch checklist");
        write.findViewById(R.id.send_button).performClick();

        TestApp.await(write::isFinishing);
        JsonObject post = lastPost();
        // asset_id is sent as a bracketed string of ids; with asset id 7 it would be "[7]".
        assertEquals("[" + assetId + "]", server.last("POST post.json").json().get("asset_id").getAsString());
        assertEquals("launch-notes.txt", post.getAsJsonArray("assets").get(0).getAsJsonObject().get("file_name").getAsString());
    }

    @Test
    public void aChosenImageIsUploadedAsAnImage() throws Exception {
        File file = new File(write.getFilesDir(), "store-shot.png");
        // A real 40×30 bitmap is compressed to PNG so that the file decodes as an image.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked image is uploaded through the same picker flow, using menu position 1.
        chooseImage(file);

        TestApp.await(() -> server.account("acme").getAsJsonArray("assets").size() == 1);
        JsonObject asset = server.account("acme").getAsJsonArray("assets").get(0).getAsJsonObject();
        // The server records the asset as an image.
        assertTrue(asset.toString(), asset.get("is_image").getAsBoolean());
    }

    /** Picks "choose an image" from the attachment menu and the file in the picker that opens. */
    private void chooseImage(File file) {
        write.findViewById(R.id.attachment_button).performClick();
        ShadowLooper.idleMainLooper();
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Position 1 of the attachment menu is the image choice.
        items.performItemClick(null, 1, items.getItemIdAtPosition(1));
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** With the device's real image decoding, which tells a picture from other bytes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageThatCannotBeReadIsMarkedFailed() throws Exception {
        // Plain text saved under a .png name, so native decoding rejects it.
        File file = new File(write.getFilesDir(), "broken-shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Not a picture.".getBytes("UTF-8"));
        }
        chooseImage(file);

        RecyclerView uploads = write.findViewById(R.id.upload_preview_recycler_view);
        // Waits until the first upload row exists and its icon shows the failed drawable; the
        // child-count check avoids reading a row that is not there yet.
        TestApp.await(() -> {
            ImageView mark = uploads.getChildCount() == 0 ? null : uploads.getChildAt(0).findViewById(R.id.verified_icon);
            return mark != null && mark.isShown() && mark.getDrawable() != null
                    && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ic_upload_failed;
        });
        // A failed image leaves no asset on the server.
        assertEquals(0, server.account("acme").getAsJsonArray("assets").size());
    }
}
