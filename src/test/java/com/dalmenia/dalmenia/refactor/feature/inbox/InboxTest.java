/*
 * Drives the home's inbox page against a server started for each test: listing, paging, refresh,
 * server errors, offline, the boards panel, pinned and company-wide views, closing with undo, and
 * the write button. Tests change the account's posts in the server's data, open the inbox, and
 * then wait on what the screen shows or on what the server received or stored, because loading
 * finishes after the call that starts it. The toolbar title, such as "Inbox / 5", carries the
 * count of open updates, so waiting on it marks a finished load. refreshListener and tap supply
 * the pull and the touch that the views offer no direct call for.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.write_post.ui.WriteUpdateActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The inbox page of the home: open updates of all boards, paging, refresh, the boards panel, closing. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonArray posts() {
        // The account's posts in the server's data. Tests add to this array or edit its objects
        // before a load and expect the app to see the change.
        return server.account("acme").getAsJsonArray("posts");
    }

    private JsonObject post(int id) {
        // Linear search by id. It returns null when no post has that id, and callers that chain on
        // the result then throw.
        for (JsonElement e : posts()) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static String title(MainActivity home) {
        return ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static void awaitTitle(MainActivity home, String title) {
        // Waits instead of asserting at once, because the title changes only when a load
        // completes.
        TestApp.await(() -> title.equals(title(home)));
    }

    @Test
    public void theInboxListsTheOpenUpdatesOfAllBoards() {
        MainActivity home = Screens.inbox();
        RecyclerView posts = Screens.list(home, R.id.recycler_view);

        // Five open updates are listed once the first load is done.
        awaitTitle(home, "Inbox / 5");
        String first = Screens.text(Screens.row(posts, 0));
        // The first card shows the author, the board > pulse path and the body with its mention.
        // The card text is also the failure message.
        assertTrue(first, first.contains("Lee Park") && first.contains("Roadmap > Launch checklist")
                && first.contains("@Dana Cole can you check the launch list"));
        assertNotNull(Screens.rowWith(posts, "Beta build 0.9 is out"));
        assertNull("closed by Dana", Screens.rowWith(posts, "The press kit notes"));
        assertNull("a board Dana is not on", Screens.rowWith(posts, "Two candidates"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Post 9704 is the template for 22 extra posts, ids 9600 to 9621, so the list spans more
        // than one page.
        JsonObject template = post(9704);
        for (int i = 0; i < 22; i++) {
            JsonObject extra = template.deepCopy();
            extra.addProperty("id", 9600 + i);
            // Minutes run from 10 + 0 = 10 to 10 + 21 = 31, so every created_at is two-digit,
            // distinct and ordered.
            extra.addProperty("created_at", "2018-04-01 10:" + (10 + i) + ":00 UTC");
            extra.addProperty("body", "Older note " + i);
            posts().add(extra);
        }
        MainActivity home = Screens.inbox();
        RecyclerView posts = Screens.list(home, R.id.recycler_view);

        TestApp.await(() -> Screens.rowWith(posts, "Older note 0") != null);
        // The server's request log proves page 2 of inbox_posts was requested, not only that an
        // older row appeared.
        assertTrue(server.received().stream().anyMatch(r -> r.path.equals("inbox_posts") && "2".equals(r.query.get("page"))));
        // A first-page post is still listed, so the second page is added to the list and does not
        // replace it.
        assertNotNull(Screens.rowWith(posts, "Beta build 0.9 is out"));
    }

    @Test
    public void pullToRefreshShowsNewUpdates() {
        MainActivity home = Screens.inbox();
        RecyclerView posts = Screens.list(home, R.id.recycler_view);
        // A copy of post 9703 with a new id and a later created_at, added after the first load, so
        // only a refresh can show it.
        JsonObject fresh = post(9703).deepCopy();
        fresh.addProperty("id", 9650);
        fresh.addProperty("created_at", "2018-06-02 10:00:00 UTC");
        fresh.addProperty("body", "Beta build 1.0 is out");
        posts().add(fresh);

        SwipeRefreshLayout swipe = Screens.inboxPage(home).getView().findViewById(R.id.swipe_refresh_layout);
        // Sets the spinner a pull would show, so the check at the end proves the page turned it
        // off after reloading.
        swipe.setRefreshing(true);
        refreshListener(swipe).onRefresh();

        // The newer post goes to the top and the count rises from 5 to 6.
        TestApp.await(() -> Screens.text(Screens.row(posts, 0)).contains("Beta build 1.0 is out"));
        awaitTitle(home, "Inbox / 6");
        assertFalse(swipe.isRefreshing());
    }

    private MainActivity startHome() {
        // Logs in, refreshes and starts the home without waiting for settings or idling the
        // looper. Each caller then waits on what the inbox shows.
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        return TestApp.startNext();
    }

    @Test
    public void aServerErrorShowsTheErrorAndTapToRetryLoadsAgain() {
        JsonObject broken = posts().get(0).getAsJsonObject();
        // Removing the first post's closed object makes the first load end in the generic error.
        // The same object is kept and put back before the retry.
        JsonObject closed = broken.remove("closed").getAsJsonObject();
        MainActivity home = startHome();
        TextView message = Screens.inboxPage(home).getView().findViewById(R.id.error_text);
        TestApp.await(() -> message.isShown() && message.getText().toString().equals("Something went wrong while loading."));

        broken.add("closed", closed);
        // Tapping the error layout is the retry. It reloads from the server, which by now has the
        // data restored.
        Screens.inboxPage(home).getView().findViewById(R.id.error_layout).performClick();

        RecyclerView posts = Screens.list(home, R.id.recycler_view);
        TestApp.await(() -> Screens.rowWith(posts, "Beta build 0.9 is out") != null);
        // Once the posts show, the error text is hidden again.
        assertFalse(message.isShown());
    }

    @Test
    public void offlineTheInboxSaysSoAndTapToRetryLoadsOnceOnline() {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Cleared before launch, so the first load already finds no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        TextView message = Screens.inboxPage(home).getView().findViewById(R.id.error_text);
        TestApp.await(() -> message.isShown() && message.getText().toString().equals("No internet connection"));
        // Offline, the page shows its message without sending any inbox request to the server.
        assertNull(server.last("GET inbox_posts"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        Screens.inboxPage(home).getView().findViewById(R.id.error_layout).performClick();

        RecyclerView posts = Screens.list(home, R.id.recycler_view);
        TestApp.await(() -> Screens.rowWith(posts, "Beta build 0.9 is out") != null);
    }

    @Test
    public void anInboxWithNoOpenUpdatesSaysAllCaughtUp() {
        // Adds key "1" to every post's closed object, the same mark that closing with the dot
        // leaves on the server, so no update is open.
        for (JsonElement e : posts()) e.getAsJsonObject().getAsJsonObject("closed").addProperty("1", "2018-06-02 10:00:00 UTC");
        MainActivity home = startHome();

        TextView message = Screens.inboxPage(home).getView().findViewById(R.id.error_text);
        TestApp.await(() -> message.isShown() && message.getText().toString().startsWith("You are all caught up!"));
        // The title count drops to 0 along with the message.
        awaitTitle(home, "Inbox / 0");
    }

    @Test
    public void theBoardsPanelFiltersTheInboxByBoard() {
        MainActivity home = Screens.inbox();
        shadowOf(home).clickMenuItem(R.id.filter_inbox);
        // Advances the looper one second so the panel's opening runs before it is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView boards = Screens.list(home, R.id.boards_recycler_view);
        assertTrue(home.findViewById(R.id.boards_container).isShown());
        TestApp.await(() -> Screens.rowWith(boards, "Roadmap") != null);
        // Board rows show their open counts: Roadmap 3, and the first row 5, the same as the whole
        // inbox's count.
        assertTrue(Screens.text(Screens.rowWith(boards, "Roadmap")).contains("3"));
        assertTrue(Screens.text(Screens.row(boards, 0)), Screens.text(Screens.row(boards, 0)).contains("5"));

        Screens.rowWith(boards, "Spring launch").performClick();
        // Lets the panel close and the filtered load start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RecyclerView posts = Screens.list(home, R.id.recycler_view);
        TestApp.await(() -> Screens.rowWith(posts, "Launch checklist") == null && Screens.rowWith(posts, "Hero banner") != null);
        // The filter reaches the server as board_id 502 on the latest inbox request.
        assertEquals("502", server.last("GET inbox_posts").query.get("board_id"));
        assertNull("closed", Screens.rowWith(posts, "Press kit"));
        // Choosing a board also hides the panel.
        assertFalse(home.findViewById(R.id.boards_container).isShown());
    }

    @Test
    public void pinnedUpdatesShowWhatTheUserPinned() {
        MainActivity home = Screens.inbox();
        shadowOf(home).clickMenuItem(R.id.ab_pinned_updates);

        awaitTitle(home, "Pinned");
        RecyclerView posts = Screens.list(home, R.id.recycler_view);
        // The pinned list holds the pinned draft and leaves out the checklist update.
        TestApp.await(() -> Screens.rowWith(posts, "The hero banner draft is up") != null
                && Screens.rowWith(posts, "Launch checklist") == null);

        // Back leaves the pinned view, and the title returns to the inbox count.
        home.onBackPressed();
        awaitTitle(home, "Inbox / 5");
    }

    @Test
    public void allCompanyUpdatesShowEveryUpdateTheUserCanSee() {
        MainActivity home = Screens.inbox();
        shadowOf(home).clickMenuItem(R.id.filter_inbox);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView boards = Screens.list(home, R.id.boards_recycler_view);
        TestApp.await(() -> Screens.rowWith(boards, "All company updates") != null);

        Screens.rowWith(boards, "All company updates").performClick();

        awaitTitle(home, "All Updates");
        RecyclerView posts = Screens.list(home, R.id.recycler_view);
        // The company-wide view also shows updates that are closed, such as the press kit notes.
        TestApp.await(() -> Screens.rowWith(posts, "The press kit notes") != null);
        assertNotNull(Screens.rowWith(posts, "can you check the launch list"));
        // Updates of a board the user is not on stay hidden here too.
        assertNull(Screens.rowWith(posts, "Two candidates"));
    }

    @Test
    public void tappingTheDotClosesAnUpdateAndUndoBringsItBack() {
        MainActivity home = Screens.inbox();
        RecyclerView posts = Screens.list(home, R.id.recycler_view);
        awaitTitle(home, "Inbox / 5");
        View card = Screens.rowWith(posts, "Beta build 0.9 is out");
        View dot = card.findViewById(R.id.open_close_indication);

        // The dot gets down and up touch events through tap(), not a performClick call.
        tap(dot);

        TestApp.await(() -> Screens.rowWith(posts, "Beta build 0.9 is out") == null);
        awaitTitle(home, "Inbox / 4");
        // The close also reaches the server, which marks post 9703 with key "1" under closed.
        TestApp.await(() -> post(9703).getAsJsonObject("closed").has("1"));
        // The latest mark request carries close, whose string form is "true".
        assertEquals("true", server.last("POST inbox_mark_post").json().get("close").getAsString());

        View undo = Screens.inboxPage(home).getView().findViewById(R.id.undo_button);
        // The undo button shows once an update has been closed.
        assertTrue(undo.isShown());
        undo.performClick();

        TestApp.await(() -> Screens.rowWith(posts, "Beta build 0.9 is out") != null);
        awaitTitle(home, "Inbox / 5");
        // Undo sends a second request that removes the mark on the server.
        TestApp.await(() -> !post(9703).getAsJsonObject("closed").has("1"));
    }

    @Test
    public void markingABoardDoneClosesItsUpdates() {
        // Nothing in the app offers this yet (see the report): the page's controller call is used.
        MainActivity home = Screens.inbox();
        RecyclerView posts = Screens.list(home, R.id.recycler_view);

        // The page's call with board id 501 should close that board's posts 9701, 9703 and 9704,
        // while 9702, on another board, stays open.
        Screens.inboxPage(home).markAllAsRead("501");

        TestApp.await(() -> post(9701).getAsJsonObject("closed").has("1") && post(9703).getAsJsonObject("closed").has("1")
                && post(9704).getAsJsonObject("closed").has("1"));
        assertFalse("another board's", post(9702).getAsJsonObject("closed").has("1"));
    }

    @Test
    public void theWriteButtonOpensWriteAnUpdate() {
        MainActivity home = Screens.inbox();

        Screens.inboxPage(home).getView().findViewById(R.id.fab).performClick();

        // The write button starts WriteUpdateActivity, read from the queue of started activities.
        assertTrue(TestApp.startNext() instanceof WriteUpdateActivity);
    }

    /** What a pull on the layout calls (the support library's layout has no shadow to drag it). */
    static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) {
        try {
            // Reads the layout's private mListener field by reflection. If the field is absent or
            // unreadable, the test fails with an AssertionError.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A single tap in the middle of the view, as the user's finger gives it. */
    static void tap(View view) {
        // The centre point: for example, a 40×20 view gives (20, 10).
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, so the pair reads as a single short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the tap posted to the main looper, with the clock moved up to one second
        // ahead.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
