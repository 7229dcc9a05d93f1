package com.dalmenia.dalmenia.refactor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.events.ReloginEvent;
import com.dalmenia.server.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The refresh after log-in: StarterService fills the app's stores from the server. */
@RunWith(RobolectricTestRunner.class)
public class StarterServiceTest {

    private StandInServer server;
    /**
     * The component is read once per test and gives access to every store checked below.
     */
    private AppComponent app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        app = DalmeNiaApp.getAppComponent();
        // Logging in during setup means both tests start with a session and a stored token.
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshFillsTheStoresFromTheServer() {
        TestApp.refresh();

        // The stores fill asynchronously and independently, so all four conditions are awaited
        // together before any store is read.
        TestApp.await(() -> app.getNotificationRepo().getSavedResponse() != null
                && !app.getBoardsRepo().getTopLevelBoards().isEmpty()
                && app.getUserRepo().getUserDetails().toBlocking().first() != null
                && !app.getEntitiesRepo().getUsers("", true).toBlocking().first().isEmpty());

        UserData me = app.getUserRepo().getUserDetails().toBlocking().first();
        assertEquals("Dana Cole", me.name);
        assertEquals("Acme Robotics", me.account.name);

        List<String> names = new ArrayList<>();
        for (UserData user : app.getEntitiesRepo().getUsers("", true).toBlocking().first()) names.add(user.name);
        assertTrue(names.containsAll(java.util.Arrays.asList("Dana Cole", "Lee Park", "Sam Rivera")));

        List<String> boards = new ArrayList<>();
        for (BoardElement board : app.getBoardsRepo().getTopLevelBoards()) boards.add(board.name);
        assertTrue(boards.toString(), boards.contains("Roadmap") && boards.contains("My tasks") && boards.contains("Launches"));
        // A private board belonging to another user must not be among the top-level boards.
        assertFalse("another user's private board", boards.contains("Hiring"));

        assertEquals(2, app.getNotificationRepo().getSavedResponse().getNotifications().size());
        assertEquals(6, app.getGlobalConfig().getGroupColorList().size());

        StandInServer.Request users = server.last("GET users.json");
        assertTrue(users.header("Cookie").contains("dalmenia_session="));
        // The token sent equals the one saved in preferences under that key, so requests use the
        // stored log-in token.
        assertEquals(app.getPrefs().getString("X_CSRF-kEY", null), users.header("X-CSRF-Token"));
        // The refresh also registers the device with the server.
        assertNotNull(server.last("POST register_device.json"));
    }

    public static class ReloginListener {
        final List<ReloginEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(ReloginEvent event) {
            events.add(event);
        }
    }

    @Test
    public void anEndedSessionAsksForLogInAgain() {
        ReloginListener listener = new ReloginListener();
        List<ReloginEvent> events = listener.events;
        // Registration comes before the service runs, and the finally block always unregisters, so
        // a failed assertion does not leave the listener on the shared default bus.
        EventBus.getDefault().register(listener);
        try {
            server.endSessions("acme");
            Application context = RuntimeEnvironment.getApplication();
            // Robolectric records the started service rather than running it. The recorded intent
            // is taken and the IntentService's handler is called directly on this thread.
            context.startService(new Intent(context, StarterService.class));
            Robolectric.buildIntentService(StarterService.class, shadowOf(context).getNextStartedService()).create().handleIntent();
            TestApp.await(() -> !events.isEmpty());
            // With the session ended, the refresh leaves no notification response saved.
            assertEquals(null, app.getNotificationRepo().getSavedResponse());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
