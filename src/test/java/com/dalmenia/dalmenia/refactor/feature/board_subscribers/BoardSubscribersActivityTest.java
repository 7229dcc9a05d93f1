/*
 * Tests the board subscribers screen end to end. Each test starts a server, logs in, walks from
 * the launcher to the home screen and opens the screen through the app's IntentLauncher, then
 * checks both the rows and the server's board data. Tests edit the server's account JSON directly:
 * before the screen loads to change what it shows, or after to make the next request fail. list
 * measures and lays out the RecyclerView at 1080 by 4000 pixels on every call, so each row the
 * adapter holds becomes a child that rows and row can read.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.add_subscribers.AddSubscribersActivity;
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.events.AdminStateChange;
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.ui.BoardSubscribersAdapter;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A board's subscribers: the list, removing one, adding one, and owners. */
@RunWith(RobolectricTestRunner.class)
public class BoardSubscribersActivityTest {

    /**
     * A new server for each test, stopped in tearDown; tests change its data, so nothing carries
     * over between them.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The subscribers screen as the board screen opens it (IntentLauncher.showBoardSubscribers). */
    private BoardSubscribersActivity openSubscribers(int boardId, String name, BoardKind kind) {
        // Every test logs in to the same account, whose boards serverBoard reads.
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        // launch opens the launcher activity, which starts the home screen; startNext follows that
        // start, so showBoardSubscribers has a MainActivity to start from.
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        DalmeNiaApp.getAppComponent().getIntentLauncher().showBoardSubscribers(home, null, boardId, name, kind);
        BoardSubscribersActivity screen = TestApp.startNext();
        // Waits until at least one row is laid out, which happens only once the subscribers have
        // loaded.
        TestApp.await(() -> !rows(screen).isEmpty());
        return screen;
    }

    static RecyclerView list(android.app.Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // 4000 pixels tall so every row of these short lists fits; a row below that height would
        // not be a child and would be missed by rows and row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static List<String> rows(android.app.Activity screen) {
        RecyclerView list = list(screen);
        List<String> out = new ArrayList<>();
        // Reads the laid-out children rather than the adapter's data, so it lists what is shown,
        // in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.contact_name)).getText().toString());
        }
        return out;
    }

    static View row(android.app.Activity screen, String name) {
        RecyclerView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.contact_name)).getText().toString().equals(name)) return row;
        }
        // The message includes the rows found, so a failure shows what was there instead.
        throw new AssertionError("no row " + name + " in " + rows(screen));
    }

    private JsonObject serverBoard(int id) {
        for (JsonElement b : server.account("acme").getAsJsonArray("boards")) {
            // Returns the live JsonObject inside the server's account data, so changes to it
            // change what the server answers; null when no board has the id.
            if (b.getAsJsonObject().get("id").getAsInt() == id) return b.getAsJsonObject();
        }
        return null;
    }

    /** The ids, read while the server answers no request. */
    private List<Integer> ids(JsonArray array) {
        List<Integer> out = new ArrayList<>();
        // Holding the server's monitor keeps this iteration apart from the server thread changing
        // the same array.
        synchronized (server) {
            for (JsonElement e : array) out.add(e.getAsInt());
        }
        return out;
    }

    @Test
    public void anOwnerSeesTheSubscribersOwnersFirstAndRemovesOne() {
        // The logged-in user owns this board and comes first with the owner mark and no remove
        // button; the other subscriber can be removed.
        BoardSubscribersActivity screen = openSubscribers(504, "Client portal", BoardKind.shared_board);

        assertEquals(Arrays.asList("Dana Cole", "Alex Moreau"), rows(screen));
        assertEquals("Client portal", screen.getSupportActionBar().getSubtitle());
        assertEquals(View.VISIBLE, row(screen, "Dana Cole").findViewById(R.id.board_owner).getVisibility());
        assertEquals(View.INVISIBLE, row(screen, "Dana Cole").findViewById(R.id.remove_subscriber).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_subscribers_outer_frame).getVisibility());

        // The row leaves the list at once, before the server answers; the server's data and the id
        // sent in the DELETE are checked afterwards.
        row(screen, "Alex Moreau").findViewById(R.id.remove_subscriber).performClick();

        assertEquals(Arrays.asList("Dana Cole"), rows(screen));
        // Id 4 belongs to the second row; the wait ends once the server's subscriber list no
        // longer holds it.
        TestApp.await(() -> !ids(serverBoard(504).getAsJsonArray("subscriber_ids")).contains(4));
        assertEquals("4", server.last("DELETE projects/504/unsubscribe").query.get("id"));
    }

    @Test
    public void aRemovalTheServerRefusesIsUndone() {
        BoardSubscribersActivity screen = openSubscribers(504, "Client portal", BoardKind.shared_board);
        // Meanwhile someone else has already removed Alex.
        serverBoard(504).getAsJsonArray("subscriber_ids").remove(1);

        // The click removes the row at once, and the refused DELETE must bring it back along with
        // the toast.
        row(screen, "Alex Moreau").findViewById(R.id.remove_subscriber).performClick();

        TestApp.await(() -> "Unsubscribe failed. Try again later".equals(ShadowToast.getTextOfLatestToast()));
        // The row is back in its old second place, not added at the end.
        assertEquals(Arrays.asList("Dana Cole", "Alex Moreau"), rows(screen));
    }

    @Test
    public void anOwnersRemovalTheServerRefusesLeavesThemOwner() {
        // Makes user 4 an owner too before the screen loads, so the row shows the owner mark; the
        // removal is then refused as in the test above.
        serverBoard(504).getAsJsonArray("owner_ids").add(4);
        BoardSubscribersActivity screen = openSubscribers(504, "Client portal", BoardKind.shared_board);
        // Index 1 of subscriber_ids is the same user, so the DELETE the click sends is refused.
        serverBoard(504).getAsJsonArray("subscriber_ids").remove(1);

        row(screen, "Alex Moreau").findViewById(R.id.remove_subscriber).performClick();

        TestApp.await(() -> "Unsubscribe failed. Try again later".equals(ShadowToast.getTextOfLatestToast()));
        // After the undo the row still shows the owner mark, so the restored entry keeps its owner
        // state.
        assertEquals(View.VISIBLE, row(screen, "Alex Moreau").findViewById(R.id.board_owner).getVisibility());
    }

    @Test
    public void anOwnerAddsASubscriberPickedAmongTheOtherUsers() {
        // Board 502 is a main board, which starts with two subscribers.
        BoardSubscribersActivity screen = openSubscribers(502, "Spring launch", BoardKind.main_board);
        assertEquals(Arrays.asList("Lee Park", "Dana Cole"), rows(screen));

        screen.findViewById(R.id.add_subscribers_outer_frame).performClick();
        // The add frame starts AddSubscribersActivity for a result; the test takes that request
        // from the shadow and starts it by hand.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddSubscribersActivity.class.getName(), request.intent.getComponent().getClassName());
        AddSubscribersActivity add = TestApp.start(request.intent);
        TestApp.await(() -> !rows(add).isEmpty());
        // Not the subscribers, nor the guest, who joins shareable boards only.
        assertEquals(Arrays.asList("Sam Rivera"), rows(add));

        row(add, "Sam Rivera").performClick();
        assertTrue(add.isFinishing());
        // receiveResult hands the picker's result code and intent to the screen, as the system
        // would once the picker finishes.
        shadowOf(screen).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // The picked user is added at the end of the list.
        assertEquals(Arrays.asList("Lee Park", "Dana Cole", "Sam Rivera"), rows(screen));
        // Waiting for the request and then checking the server's ids shows both that the screen
        // sent the subscription and that the server applied it.
        TestApp.await(() -> server.last("POST projects/502/subscribe") != null);
        assertTrue(ids(serverBoard(502).getAsJsonArray("subscriber_ids")).contains(3));
        JsonObject sent = server.last("POST projects/502/subscribe").json();
        // members carries ids as strings; 3 is the picked user, and make_admin false adds them as
        // a subscriber, not an owner.
        assertEquals("3", sent.getAsJsonArray("members").get(0).getAsString());
        assertFalse(sent.get("make_admin").getAsBoolean());
    }

    @Test
    public void aSubscriberWhoIsNotAnOwnerCanLeaveButNotManageOthers() {
        // Replaces the first owner id with 4, so another user owns the board and the logged-in
        // user does not.
        JsonObject board = serverBoard(504);
        board.getAsJsonArray("owner_ids").set(0, new com.google.gson.JsonPrimitive(4));
        BoardSubscribersActivity screen = openSubscribers(504, "Client portal", BoardKind.shared_board);

        // Owners are listed first, so the new owner now heads the list.
        assertEquals(Arrays.asList("Alex Moreau", "Dana Cole"), rows(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.add_subscribers_outer_frame).getVisibility());
        // Remove shows only on the logged-in user's own row, which lets them leave; the owner's
        // row has none.
        assertEquals(View.INVISIBLE, row(screen, "Alex Moreau").findViewById(R.id.remove_subscriber).getVisibility());
        assertEquals(View.VISIBLE, row(screen, "Dana Cole").findViewById(R.id.remove_subscriber).getVisibility());
    }

    @Test
    public void anOwnerChangeGoesToTheServer() {
        BoardSubscribersActivity screen = openSubscribers(501, "Roadmap", BoardKind.main_board);
        RecyclerView list = list(screen);
        BoardSubscribersAdapter adapter = (BoardSubscribersAdapter) list.getAdapter();

        // What a tap on a subscriber's owner mark would post; no view of the screen posts it yet.
        EventBus.getDefault().post(new AdminStateChange(adapter.getData().get(1)));

        // Index 1 of the adapter's data is user 2; the event should make them an owner on the
        // server, which owner_ids then shows.
        TestApp.await(() -> ids(serverBoard(501).getAsJsonArray("owner_ids")).contains(2));
        // The owner change is sent as a subscribe request with make_admin set to true.
        assertTrue(server.last("POST projects/501/subscribe").json().get("make_admin").getAsBoolean());
    }
}
