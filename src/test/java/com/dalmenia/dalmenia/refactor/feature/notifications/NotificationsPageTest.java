/*
 * Robolectric tests of the notifications page inside MainActivity and of the separate
 * ViewNotificationsActivity, run against a server whose "acme" account JSON the tests read and
 * edit directly. openPage shows the page and waits until the list has rows or the error layout
 * shows, so every test starts from a settled page. Tests then change the server's notifications
 * array, call onRefresh to reload, and check the rows by their texts, the requests the server
 * recorded, or the activity started next. The last test registers an EventBus listener to see that
 * an ended session posts a ReloginEvent.
 */
package com.dalmenia.dalmenia.refactor.feature.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.extended_post.ui.SinglePostActivity;
import com.dalmenia.dalmenia.refactor.feature.main_display.HomeScreen;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.notifications.ui.NotificationsFragment;
import com.dalmenia.dalmenia.refactor.feature.notifications.ui.ViewNotificationsActivity;
import com.dalmenia.dalmenia.refactor.tools.events.ReloginEvent;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** The notifications page of the home screen, its screen of its own, and a tap on a notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsPageTest {

    /**
     * Started in setUp and stopped in tearDown, one per test.
     */
    private StandInServer server;
    private MainActivity home;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // The home activity every test works on.
        home = HomeScreen.open();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NotificationsFragment openPage() {
        NotificationsFragment page = HomeScreen.showPage(home, R.id.navigation_notifications);
        // Either outcome ends the wait, so an empty or failing load also returns; each test then
        // checks which outcome it got.
        TestApp.await(() -> list(page).getChildCount() > 0 || errorShown(page));
        return page;
    }

    private static RecyclerView list(NotificationsFragment page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    private static boolean errorShown(NotificationsFragment page) {
        View error = page.getView().findViewById(R.id.error_layout);
        // Both visible and full alpha are required, so an error layout that is still fading in
        // does not count as shown.
        return error.getVisibility() == View.VISIBLE && error.getAlpha() == 1f;
    }

    private static String errorText(NotificationsFragment page) {
        return ((TextView) page.getView().findViewById(R.id.error_text)).getText().toString();
    }

    private JsonObject stored(int id) {
        // This returns the account's live JsonObject, not a copy, so reads see changes the app
        // causes, such as the "opened" flag.
        for (JsonElement n : server.account("acme").getAsJsonArray("notifications")) {
            if (n.getAsJsonObject().get("id").getAsInt() == id) return n.getAsJsonObject();
        }
        // Failing with the missing id gives a clearer failure than a NullPointerException later.
        throw new AssertionError("no notification " + id);
    }

    @Test
    public void thePageListsTheUsersNotificationsAndClearsTheUnreadCount() {
        // The count starts at 3 so that the final assertion of 0 shows that opening the page
        // cleared it.
        DalmeNiaApp.getAppComponent().getUserRepo().setAndNotifyNotificationsCount(home, 3);

        NotificationsFragment page = openPage();

        List<String> texts = HomeScreen.texts(list(page));
        assertTrue(texts.toString(), texts.contains("Lee Park mentioned you on Launch checklist"));
        assertTrue(texts.toString(), texts.contains("Jun 01 '18"));
        assertTrue(texts.toString(), texts.contains("Sam Rivera subscribed you to Roadmap"));
        assertFalse("another user's notification", texts.contains("Dana Cole subscribed you to Spring launch"));
        assertEquals("Notifications", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // The checks run in order: first the clear-all request is sent, then notification 701 is
        // stored as opened, then the local count is 0.
        TestApp.await(() -> server.last("POST clear_all_notifications.json") != null);
        TestApp.await(() -> stored(701).get("opened").getAsBoolean());
        assertEquals(0, DalmeNiaApp.getAppComponent().getUserRepo().getNotificationsCount());
    }

    @Test
    public void pullToRefreshShowsNotificationsThatCameMeanwhile() {
        NotificationsFragment page = openPage();
        // deepCopy lets the id and text change without touching notification 701; the new id 9701
        // keeps the copy distinct.
        JsonObject fresh = stored(701).deepCopy();
        fresh.addProperty("id", 9701);
        fresh.addProperty("text", "Sam Rivera replied to your update");
        server.account("acme").getAsJsonArray("notifications").add(fresh);

        // This calls the refresh directly instead of swiping the list, and it loads the array that
        // now holds the added entry.
        page.onRefresh();

        TestApp.await(() -> HomeScreen.texts(list(page)).contains("Sam Rivera replied to your update"));
    }

    @Test
    public void tappingANotificationMarksItReadAndOpensWhatItPointsAt() {
        NotificationsFragment page = openPage();
        RecyclerView list = list(page);
        // This keeps the last visible row with that text. If the row is not among the laid-out
        // children, row stays null and the click throws.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (HomeScreen.texts(list.getChildAt(i)).contains("Sam Rivera subscribed you to Roadmap")) row = list.getChildAt(i);
        }

        row.performClick();

        TestApp.await(() -> server.last("POST mark_notification_as_read.json") != null);
        // The request body must carry the id of the tapped notification as notification_id.
        assertEquals(702, server.last("POST mark_notification_as_read.json").json().get("notification_id").getAsInt());
        NativeBoardActivity board = TestApp.startNext();
        // The notification's target arrives as the boardID extra; the default 0 marks a missing
        // extra.
        assertEquals(501, board.getIntent().getIntExtra("boardID", 0));
        TestApp.await(() -> "Roadmap".equals(String.valueOf(board.getSupportActionBar().getTitle())));
    }

    @Test
    public void tappingAPostNotificationOpensThePostLoadedByItsId() {
        NotificationsFragment page = openPage();
        // The copy now points at post 9701 through target_type and target_id, so tapping it must
        // open a post screen loaded by that id.
        JsonObject mention = stored(701).deepCopy();
        mention.addProperty("id", 9702);
        mention.addProperty("target_type", "Post");
        mention.addProperty("target_id", 9701);
        mention.addProperty("text", "Lee Park mentioned you in an update");
        server.account("acme").getAsJsonArray("notifications").add(mention);
        page.onRefresh();
        RecyclerView list = list(page);
        TestApp.await(() -> HomeScreen.texts(list).contains("Lee Park mentioned you in an update"));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every visible row with this text is clicked. The new id 9702 keeps it to one entry.
            if (HomeScreen.texts(list.getChildAt(i)).contains("Lee Park mentioned you in an update")) list.getChildAt(i).performClick();
        }

        SinglePostActivity post = TestApp.startNext();

        RecyclerView thread = post.findViewById(R.id.recyclerView);
        // The post's text appears only once it has loaded by id, so this wait covers the fetch.
        TestApp.await(() -> HomeScreen.texts(thread).contains("The press kit is ready."));
        assertTrue(HomeScreen.texts(thread).toString(), HomeScreen.texts(thread).contains("Lee Park"));
    }

    @Test
    public void theNotificationsScreenShowsTheSameList() {
        // This starts the standalone screen, which startNext hands back. The null is passed as
        // given.
        DalmeNiaApp.getAppComponent().getIntentLauncher().showNotifications(home, null);
        ViewNotificationsActivity screen = TestApp.startNext();

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TestApp.await(() -> list.getChildCount() > 0);
        assertTrue(HomeScreen.texts(list).contains("Lee Park mentioned you on Launch checklist"));
        assertEquals("Notifications", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void withNoNotificationsThePageSaysSo() {
        // Two removals at index 0 take the first two entries off the server's list.
        // clearSavedNotifications then drops the app's saved copy, so nothing old can fill the
        // page.
        server.account("acme").getAsJsonArray("notifications").remove(0);
        server.account("acme").getAsJsonArray("notifications").remove(0);
        DalmeNiaApp.getAppComponent().getNotificationRepo().clearSavedNotifications();

        NotificationsFragment page = openPage();

        // startsWith allows the message to go on after its first sentence.
        TestApp.await(() -> errorText(page).startsWith("No notifications yet."));
    }

    @Test
    public void aRefreshThatFailsSaysSoAndOfflineSaysThereIsNoConnection() {
        NotificationsFragment page = openPage();
        // Replacing the array with a string gives the app a response it cannot read as a list, so
        // the refresh fails.
        server.account("acme").add("notifications", new com.google.gson.JsonPrimitive("broken"));

        page.onRefresh();
        TestApp.await(() -> errorShown(page));
        assertEquals("Something went wrong while loading.", errorText(page));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same refresh is expected to end in the no-connection message
        // instead.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        page.onRefresh();
        TestApp.await(() -> errorText(page).startsWith("No internet connection"));
    }

    public static class ReloginListener {
        int events;

        @Subscribe
        public void onEvent(ReloginEvent event) {
            events++;
        }
    }

    @Test
    public void anEndedSessionAsksToLogInAgain() {
        NotificationsFragment page = openPage();
        // Ends acme's sessions on the server so the next request is refused.
        server.endSessions("acme");
        ReloginListener listener = new ReloginListener();
        EventBus.getDefault().register(listener);
        try {
            page.onRefresh();

            // The test waits for home to finish, then one more await round, before reading the
            // event count.
            TestApp.await(home::isFinishing);
            TestApp.await(() -> true);
            assertTrue(listener.events > 0);
        } finally {
            // Unregistering in finally keeps the listener off the default bus for later tests,
            // even when an assertion fails.
            EventBus.getDefault().unregister(listener);
        }
    }
}
