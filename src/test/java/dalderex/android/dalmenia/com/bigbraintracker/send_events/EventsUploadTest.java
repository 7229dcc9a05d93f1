/*
 * Robolectric tests of the event upload path, checked against the server's tracker data. setUp
 * points the tracker at the server through a JVM-wide system property. sent() lists what the
 * server holds, and noEventFiles() asks FileManager whether any user still has event files. Each
 * test first runs home(), then triggers events by navigation or through AnalyticsHelper, and waits
 * until the server has them and the files are gone. One test repoints the property at a failing
 * path; another calls SendNowService directly.
 */
package dalderex.android.dalmenia.com.bigbraintracker.send_events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppActions;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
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

import java.util.ArrayList;
import java.util.List;

import dalderex.android.dalmenia.com.bigbraintracker.FileManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tracked events' way to the tracker's server: written to files by the app's analytics, sent
 * by the scheduled SendEventService (or SendNowService), and deleted once the server has them.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsUploadTest {

    private StandInServer server;
    private AppComponent app;
    private FileManager files;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // The format's placeholder is filled with "auth." and "tracker" is appended; one test
        // swaps that tail for "gone" to make uploads fail.
        System.setProperty(DaldeRexApi.SERVER_PROPERTY, String.format(server.urlFormat(), "auth.") + "tracker");
        app = DalmeNiaApp.getAppComponent();
        files = new FileManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // System properties outlive the test in the JVM, so the URL is cleared before the next
        // test.
        System.clearProperty(DaldeRexApi.SERVER_PROPERTY);
        server.stop();
    }

    /** The events the tracker's server has, as "name" or "name/kind". */
    private List<String> sent() {
        List<String> names = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonObject("tracker").getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            // An event named mobile_page_view with kind leftpane gives
            // "mobile_page_view/leftpane"; an event without a kind gives just its name.
            names.add(event.get("name").getAsString() + (event.has("kind") ? "/" + event.get("kind").getAsString() : ""));
        }
        return names;
    }

    private boolean noEventFiles() throws Exception {
        // Empty means no user has stored events left.
        return files.getNextUserWithEvents().isEmpty();
    }

    /** Logs Dana in and starts the app, which reports the install; waits until the tracker has it. */
    private MainActivity home() {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        TestApp.await(() -> server.data().getAsJsonObject("tracker").getAsJsonArray("visitors").size() == 1);
        return home;
    }

    @Test
    public void theAppsEventsReachTheTrackerAndLeaveNoFiles() {
        MainActivity home = home();

        home.findViewById(R.id.navigation_boards).performClick();

        // Both conditions must hold: the event reaching the server is not enough until its file is
        // gone too.
        TestApp.await(() -> sent().contains("mobile_page_view/leftpane") && noEventFiles());
        List<String> sent = sent();
        assertTrue(sent.toString(), sent.contains("mobile_app_install") && sent.contains("app_session_start"));
        // each event goes with the visitor id the install got, and the user's id
        for (JsonElement event : server.data().getAsJsonObject("tracker").getAsJsonArray("events")) {
            assertEquals("visitor-1", event.getAsJsonObject().get("visitor_id").getAsString());
            assertEquals("1", event.getAsJsonObject().get("pulse_user_id").getAsString());
        }
    }

    @Test
    public void aFailedUploadKeepsTheEventsForALaterOne() {
        MainActivity home = home();
        // The install's events must be gone first, or the later check that files remain after the
        // failure could pass on old files.
        TestApp.await(this::noEventFiles);
        String tracker = System.getProperty(DaldeRexApi.SERVER_PROPERTY);
        // the tracker's server fails the upload
        System.setProperty(DaldeRexApi.SERVER_PROPERTY, String.format(server.urlFormat(), "auth.") + "gone");

        home.findViewById(R.id.navigation_boards).performClick();
        // The upload was tried at the failing path; the next wait shows its events stayed in
        // files.
        TestApp.await(() -> server.last("POST gone/track.json") != null);
        TestApp.await(() -> !noEventFiles());

        System.setProperty(DaldeRexApi.SERVER_PROPERTY, tracker);
        home.findViewById(R.id.navigation_contacts).performClick();

        TestApp.await(() -> sent().contains("mobile_page_view/contact_list") && noEventFiles());
        // The page view from the failed upload arrives along with the later one.
        assertTrue(sent().toString(), sent().contains("mobile_page_view/leftpane"));
    }

    @Test
    public void sendNowSendsTheStoredEventsAtOnce() throws Exception {
        home();
        TestApp.await(this::noEventFiles);
        AnalyticsHelper analytics = app.getAnalytics();
        analytics.reportAction(AppActions.contact_action, "call");
        // written on the tracker's own thread; the scheduled upload waits on the main looper
        long end = System.currentTimeMillis() + 10000;
        while (noEventFiles() && System.currentTimeMillis() < end) Thread.sleep(20);

        Application context = RuntimeEnvironment.getApplication();
        // Cleared so that getNextStartedService returns the service sendEvents starts.
        shadowOf(context).clearStartedServices();
        SendNowService.sendEvents(context, files.getNextUserWithEvents().get(0), 0);
        Intent started = shadowOf(context).getNextStartedService();
        // Robolectric creates the IntentService and runs handleIntent on this thread, so the
        // upload is done before the asserts.
        Robolectric.buildIntentService(SendNowService.class, started).create().handleIntent();

        // reportAction's second argument shows up as the kind, so the server lists
        // "contact_action/call".
        assertTrue(sent().toString(), sent().contains("contact_action/call"));
        assertTrue(noEventFiles());
    }
}
