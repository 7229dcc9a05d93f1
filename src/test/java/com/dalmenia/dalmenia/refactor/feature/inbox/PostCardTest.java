package com.dalmenia.dalmenia.refactor.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.full_screen_image_view.ImageActivity;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The actions of a post card: like, pin, who saw and who liked it, replies count, attachments. */
@RunWith(RobolectricTestRunner.class)
public class PostCardTest {

    private StandInServer server;
    /**
     * Set in setUp only after the server is running, because opening the inbox already loads posts
     * from it.
     */
    private MainActivity home;
    private RecyclerView posts;

    @Before
    public void setUp() {
        server = StandInServer.start();
        home = Screens.inbox();
        posts = Screens.list(home, R.id.recycler_view);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null for an unknown id, and callers chain onto the result, so a missing post fails
     * with a NullPointerException inside the await.
     */
    private JsonObject post(int id) {
        for (JsonElement e : server.account("acme").getAsJsonArray("posts")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Fails with an AssertionError that names the text, instead of handing back null that would
     * only break at the next call.
     */
    private View card(String text) {
        View card = Screens.rowWith(posts, text);
        if (card == null) throw new AssertionError("no card with " + text);
        return card;
    }

    /**
     * The id must name a TextView inside the card, or the cast throws ClassCastException.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void theThumbLikesAndUnlikesTheUpdate() {
        View card = card("can you check the launch list");
        assertEquals("1", text(card, R.id.feed_likedTV));

        card.findViewById(R.id.feed_like_button).performClick();

        // Waiting on the server's like_ids keeps the next two asserts from racing the like
        // request.
        TestApp.await(() -> post(9701).getAsJsonArray("like_ids").contains(new JsonPrimitive(1)));
        assertEquals("2", text(card("can you check the launch list"), R.id.feed_likedTV));
        assertTrue(card("can you check the launch list").findViewById(R.id.feed_like_button).isSelected());

        // A second click on the same button undoes the like: the test waits until id 1 has left
        // like_ids again.
        card("can you check the launch list").findViewById(R.id.feed_like_button).performClick();
        TestApp.await(() -> !post(9701).getAsJsonArray("like_ids").contains(new JsonPrimitive(1)));
    }

    @Test
    public void aLikeTheServerRefusesIsTakenBack() {
        View card = card("Beta build 0.9 is out");
        // This post starts out liked, so the click below is an unlike.
        assertTrue(card.findViewById(R.id.feed_like_button).isSelected());
        // Deletes the post from the server's store, so the unlike that the click sends has no post
        // to act on.
        server.account("acme").getAsJsonArray("posts").remove(post(9703));

        card.findViewById(R.id.feed_like_button).performClick();

        // Waits first for the unlike request to reach the server, so the next wait can't pass just
        // because the click hadn't taken effect yet.
        TestApp.await(() -> server.last("GET unlike/9703.json") != null);
        // After the refused call, the button must come back to selected.
        TestApp.await(() -> card("Beta build 0.9 is out").findViewById(R.id.feed_like_button).isSelected());
    }

    @Test
    public void thePinPinsTheUpdateForTheUser() {
        View card = card("can you check the launch list");
        assertFalse(card.findViewById(R.id.pin).isSelected());

        card.findViewById(R.id.pin).performClick();

        // Same pattern as the like: the pin is checked in the stored post's pinned_ids before the
        // card's selected state is read.
        TestApp.await(() -> post(9701).getAsJsonArray("pinned_ids").contains(new JsonPrimitive(1)));
        assertTrue(card("can you check the launch list").findViewById(R.id.pin).isSelected());
    }

    /**
     * Waits for the "seen_by" dialog fragment, then idles the main looper for a second so delayed
     * work can run before the view is read. It returns the dialog's own texts followed by each
     * row's text, every row preceded by " | ".
     */
    private String dialogText() {
        TestApp.await(() -> home.getSupportFragmentManager().findFragmentByTag("seen_by") != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("seen_by");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View content = dialog.getView();
        RecyclerView list = content.findViewById(R.id.seen_by_list);
        // Without this wait an empty list would return only the dialog's header and the name
        // checks would fail.
        TestApp.await(() -> list.getAdapter().getItemCount() > 0);
        StringBuilder text = new StringBuilder(Screens.text(content));
        // Rows are read through Screens.row, so each one is scrolled into view and laid out before
        // its text is taken.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) text.append(" | ").append(Screens.text(Screens.row(list, i)));
        return text.toString();
    }

    @Test
    public void theCountsOpenWhoSawAndWhoLikedTheUpdate() {
        View card = card("can you check the launch list");
        assertEquals("2", text(card, R.id.feed_viewedTV));
        assertEquals("replies", "2", text(card, R.id.feed_commentTV));

        card.findViewById(R.id.feed_viewedTV).performClick();
        String seen = dialogText();
        // The seen list must hold the two viewers' names and must not hold the third name.
        assertTrue(seen, seen.contains("Lee Park") && seen.contains("Sam Rivera") && !seen.contains("Dana Cole"));
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("seen_by")).dismiss();
        ShadowLooper.idleMainLooper();

        // The liked count opens the same dialog tag, this time listing only the one liker.
        card("can you check the launch list").findViewById(R.id.feed_likedTV).performClick();
        String liked = dialogText();
        assertTrue(liked, liked.contains("Sam Rivera") && !liked.contains("Lee Park"));
    }

    @Test
    public void attachmentsShowOnTheCardAndAnImageOpensFullScreen() {
        // A file attachment's name is part of the card's visible text.
        assertTrue(Screens.text(card("The hero banner draft")).contains("hero-draft.pdf"));

        RecyclerView gallery = card("Beta build 0.9 is out").findViewById(R.id.horizontal_scroller);
        assertTrue(gallery.isShown());
        // The gallery's first image row may bind after the card does, so it is awaited before the
        // click.
        TestApp.await(() -> Screens.row(gallery, 0) != null);
        Screens.row(gallery, 0).performClick();

        // startNext yields the activity that the image click started.
        assertTrue(TestApp.startNext() instanceof ImageActivity);
    }
}
