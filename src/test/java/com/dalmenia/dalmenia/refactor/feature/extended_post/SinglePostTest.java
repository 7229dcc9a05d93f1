/*
 * Drives the single-update screen against a local server. setUp opens an update from the inbox by
 * tapping its row, then waits until the thread shows a known reply, so every test starts with the
 * update and its replies loaded. Tests read the server's posts array to check replies that were
 * saved, removed or marked seen, and edit that array to make a send fail. One test recreates the
 * activity to see whether an open delete question survives. Another opens an update on a different
 * board to check who can be mentioned there.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.feature.extended_post.ui.SinglePostActivity;
import com.dalmenia.dalmenia.refactor.feature.inbox.Screens;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/** One update with its replies (SinglePostActivity): reading, replying, retrying, deleting one's reply. */
@RunWith(RobolectricTestRunner.class)
public class SinglePostTest {

    /**
     * Started in setUp and stopped in tearDown; tests read requests from it and edit its posts
     * array directly.
     */
    private StandInServer server;
    private MainActivity home;
    /**
     * The screen opened in setUp; most tests act on it, while the recreation and mention tests
     * work on screens of their own.
     */
    private SinglePostActivity post;
    /**
     * The screen's list: row 0 is the update itself, and the rows after it are its replies.
     */
    private RecyclerView thread;

    @Before
    public void setUp() {
        server = StandInServer.start();
        home = Screens.inbox();
        RecyclerView inbox = Screens.list(home, R.id.recycler_view);
        // Tapping the card opens SinglePostActivity, which the next line picks up as the next
        // activity started.
        Screens.rowWith(inbox, "can you check the launch list").findViewById(R.id.cardView).performClick();
        post = TestApp.startNext();
        thread = post.findViewById(R.id.recyclerView);
        // Waits for a reply's text so that no test runs against a thread that has only partly
        // loaded.
        TestApp.await(() -> Screens.rowWith(thread, "The press kit is ready.") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The server's live posts array; removing or adding entries changes what the server answers
     * from then on.
     */
    private JsonArray posts() {
        return server.account("acme").getAsJsonArray("posts");
    }

    /**
     * Finds a post by id, or returns null when it is absent; the delete test waits for that null.
     */
    private JsonObject serverPost(int id) {
        for (JsonElement e : posts()) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void theUpdateShowsWithItsRepliesAndIsMarkedSeen() {
        // Row 0 renders the update body in a WebView; the test reads the last HTML loaded into it.
        WebView body = Screens.row(thread, 0).findViewById(R.id.webview);
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        // Pattern.quote makes split treat the placeholder's braces literally; a template
        // "A{{POST_BODY}}B" gives the pieces "A" and "B", and the page must start with A and end
        // with B.
        String[] template = server.data().get("post_template").getAsString().split(Pattern.quote("{{POST_BODY}}"));
        assertTrue(html, html.startsWith(template[0]) && html.endsWith(template[1]));
        assertTrue(html, html.contains("can you check the launch list") && html.contains("checklist:9801"));
        assertTrue(Screens.text(Screens.row(thread, 1)).contains("Sam Rivera:"));
        assertTrue(Screens.text(Screens.row(thread, 2)).contains("On it, I will go through it today."));
        // Opening the update is expected to add the user's id to its watched_ids on the server.
        assertTrue("opening it marks it seen", serverPost(9701).getAsJsonArray("watched_ids").toString().contains("1"));
    }

    @Test
    public void onlyOnesOwnReplyCanBeDeletedAndDeletingAsksFirst() {
        // Another person's reply keeps its delete button INVISIBLE, while the user's own reply
        // shows it.
        assertEquals(View.INVISIBLE, Screens.rowWith(thread, "The press kit is ready.").findViewById(R.id.native_comment_deleteBtn).getVisibility());
        View own = Screens.rowWith(thread, "On it, I will go through it today.").findViewById(R.id.native_comment_deleteBtn);
        assertEquals(View.VISIBLE, own.getVisibility());

        own.performClick();
        // Idling lets the dialog fragment commit, so that it can be found by the "alert" tag.
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) post.getSupportFragmentManager().findFragmentByTag("alert");
        // Only the first " | "-separated piece of the dialog's text is compared, and it must be
        // the question.
        assertEquals("Delete this reply?", Screens.text(confirm.getDialog().getWindow().getDecorView()).split(" \\| ")[0]);
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After confirming, the reply leaves the server and then the thread, while the other
        // person's reply stays.
        TestApp.await(() -> serverPost(9752) == null);
        TestApp.await(() -> Screens.rowWith(thread, "On it, I will go through it today.") == null);
        assertNotNull(Screens.rowWith(thread, "The press kit is ready."));
    }

    @Test
    public void aDeleteQuestionOpenWhenTheScreenIsRecreatedIsClosed() {
        // A second screen is built from the same intent through a controller, so that it can be
        // recreated on demand.
        ActivityController<SinglePostActivity> controller = Robolectric.buildActivity(SinglePostActivity.class, post.getIntent()).setup();
        RecyclerView replies = controller.get().findViewById(R.id.recyclerView);
        TestApp.await(() -> Screens.rowWith(replies, "On it, I will go through it today.") != null);
        Screens.rowWith(replies, "On it, I will go through it today.").findViewById(R.id.native_comment_deleteBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("alert"));

        // Recreation tears the activity down and builds it again; after idling, no "alert"
        // fragment remains, and reply 9752 is still on the server because nothing was confirmed.
        SinglePostActivity recreated = controller.recreate().get();
        ShadowLooper.idleMainLooper();

        assertNull(recreated.getSupportFragmentManager().findFragmentByTag("alert"));
        assertNotNull(serverPost(9752));
    }

    @Test
    public void aReplyShowsAtOnceAndIsSavedOnTheServer() {
        EditText reply = post.findViewById(R.id.edit_text);
        reply.setText("Store listing is done too.");
        // native_comment_update is the send control for a reply.
        post.findViewById(R.id.native_comment_update).performClick();

        // The reply row appears and the field clears before the server has confirmed anything.
        TestApp.await(() -> Screens.rowWith(thread, "Store listing is done too.") != null);
        assertEquals("", reply.getText().toString());
        // The request links the reply to the opened update through parent_id 9701 and carries the
        // typed text.
        TestApp.await(() -> server.last("POST post.json") != null);
        JsonObject body = server.last("POST post.json").json().getAsJsonObject("post");
        assertEquals(9701, body.get("parent_id").getAsInt());
        assertEquals("Store listing is done too.", body.get("body").getAsString());
        // Once the reply is saved, its row shows the author's name instead of "posting", and its
        // delete button becomes visible.
        TestApp.await(() -> Screens.text(Screens.rowWith(thread, "Store listing is done too.")).contains("Dana Cole:")
                && !Screens.text(Screens.rowWith(thread, "Store listing is done too.")).contains("posting"));
        assertEquals(View.VISIBLE, Screens.rowWith(thread, "Store listing is done too.").findViewById(R.id.native_comment_deleteBtn).getVisibility());

        // Finishing returns RESULT_OK with the update under "EXTRA_POST_OBJ", still id 9701.
        post.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        BasePostObj updated = shadowOf(post).getResultIntent().getParcelableExtra("EXTRA_POST_OBJ");
        assertEquals(9701, updated.id);
    }

    @Test
    public void aReplyThatFailsCanBeSentAgain() {
        // Removing the parent update from the server makes the reply request fail; the object is
        // kept so it can be put back.
        JsonObject parent = serverPost(9701);
        posts().remove(parent);
        EditText reply = post.findViewById(R.id.edit_text);
        reply.setText("Second try.");
        post.findViewById(R.id.native_comment_update).performClick();

        // A failed reply keeps its row, with the failed background shown and the text "Not sent".
        TestApp.await(() -> {
            View row = Screens.rowWith(thread, "Second try.");
            return row != null && row.findViewById(R.id.failed_bg).isShown();
        });
        assertTrue(Screens.text(Screens.rowWith(thread, "Second try.")).contains("Not sent"));

        // With the parent restored, tapping the failed background sends the reply again.
        posts().add(parent);
        Screens.rowWith(thread, "Second try.").findViewById(R.id.failed_bg).performClick();

        TestApp.await(() -> {
            View row = Screens.rowWith(thread, "Second try.");
            return row != null && !row.findViewById(R.id.failed_bg).isShown() && !Screens.text(row).contains("posting");
        });
        // Counting replies to 9701 with this text must give exactly 1, so the failed try stored
        // nothing and the retry stored exactly one.
        int replies = 0;
        for (JsonElement e : posts()) {
            if (e.getAsJsonObject().get("parent_id").getAsInt() == 9701 && e.getAsJsonObject().get("body").getAsString().equals("Second try.")) replies++;
        }
        assertEquals(1, replies);
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        post.findViewById(R.id.native_comment_update).performClick();
        // One second of idling gives any send time to run; the test expects no request at all.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(server.last("POST post.json"));
    }

    @Test
    public void onAnotherKindOfBoardOnlyItsMembersCanBeMentioned() {
        // Switches to a different update from the inbox, which is on another kind of board.
        post.finish();
        RecyclerView inbox = Screens.list(home, R.id.recycler_view);
        Screens.rowWith(inbox, "portal access").findViewById(R.id.cardView).performClick();
        SinglePostActivity portal = TestApp.startNext();
        EditText reply = portal.findViewById(R.id.edit_text);
        // The refresh after log-in has stored the account's people (with their photos).
        TestApp.await(() -> DalmeNiaApp.getAppComponent().getEntitiesRepo().getUsers("", true).toBlocking().first()
                .stream().allMatch(user -> !TextUtils.isEmpty(user.photoUrl)));

        // Inserting "@" at the cursor opens the mention list, as typing would.
        reply.getText().insert(reply.getSelectionStart(), "@");
        android.widget.ListView mentions = portal.findViewById(R.id.main_mentions_list);
        TestApp.await(() -> portal.findViewById(R.id.mention_list_frame).isShown() && mentions.getAdapter() != null);
        // Joins the text of every offered row with " | ", so a failed assertion shows the whole
        // list.
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < mentions.getAdapter().getCount(); i++) {
            offered.append(Screens.text(mentions.getAdapter().getView(i, null, mentions))).append(" | ");
        }
        // Only the board's members are offered, and they are loaded from board_subscribers.json
        // for board id 504.
        assertTrue(offered.toString(), offered.toString().contains("Alex Moreau"));
        assertFalse(offered.toString(), offered.toString().contains("Lee Park") || offered.toString().contains("Sam Rivera"));
        assertEquals("504", server.last("GET board_subscribers.json").query.get("id"));
    }
}
