package com.dalmenia.dalmenia.refactor.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.extended_post.ui.SinglePostActivity;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The inbox in the design the new_inbox_android test turns on: its cards, their thumb, the update they open. */
@RunWith(RobolectricTestRunner.class)
public class NewInboxTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        JsonObject test = new JsonObject();
        test.addProperty("version", "new_inbox_v3");
        test.addProperty("is_active", true);
        // The entry is written into the server's live data, so it must be in place before
        // Screens.inbox() launches the app in the test.
        server.data().getAsJsonObject("global_settings").getAsJsonObject("ab_tests").add("new_inbox_android", test);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Scans the server's stored posts by id. It returns null when no post has the id, and every
     * caller chains a call onto the result, so an unknown id fails with a NullPointerException.
     */
    private JsonObject post(int id) {
        for (JsonElement e : server.account("acme").getAsJsonArray("posts")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void theNewCardsShowTheUpdatesAndTheirThumbLikes() {
        MainActivity home = Screens.inbox();
        // Only checks that the inbox page's view holds a close_filter view at all.
        assertTrue(Screens.inboxPage(home).getView().findViewById(R.id.close_filter) != null);
        RecyclerView posts = Screens.list(home, R.id.recycler_view);
        View card = Screens.rowWith(posts, "can you check the launch list");
        String text = Screens.text(card);
        // The card's whole joined text is the failure message, so a failing run shows what the
        // card did show.
        assertTrue(text, text.contains("Seen 2") && text.contains("Thumbed 1") && text.contains("Commented 2"));

        card.findViewById(R.id.feed_like_button).performClick();

        // Waits on the server's stored post and not on the screen, so the like request has landed
        // before the count is read; the like is id 1 appearing in like_ids.
        TestApp.await(() -> post(9701).getAsJsonArray("like_ids").contains(new JsonPrimitive(1)));
        // The row is looked up again by its text, because the list may rebind the card after the
        // like and the earlier view may be stale; the count goes from 1 to 2.
        assertEquals("Thumbed 2", ((TextView) Screens.rowWith(posts, "can you check the launch list").findViewById(R.id.feed_likedTV)).getText().toString());

        Screens.rowWith(posts, "can you check the launch list").findViewById(R.id.cardView).performClick();
        SinglePostActivity single = TestApp.startNext();
        RecyclerView thread = single.findViewById(R.id.recyclerView);
        // Waits for a reply's text so the thread has loaded; its first row must then show the same
        // raised count the inbox card showed.
        TestApp.await(() -> Screens.rowWith(thread, "The press kit is ready.") != null);
        assertTrue(Screens.text(Screens.row(thread, 0)).contains("Thumbed 2"));
    }
}
