package com.dalmenia.dalmenia.refactor.tools.foreground_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.intro_activity.NewFlowWelcomeActivity;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import dalderex.android.dalmenia.com.bigbraintracker.FileManager;
import dalderex.android.dalmenia.com.bigbraintracker.send_events.DaldeRexApi;

/** A session starts when the app comes to the foreground, at most once in two minutes. */
@RunWith(RobolectricTestRunner.class)
public class SessionStartTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // The format's placeholder is filled with the "auth." prefix and "tracker" is appended,
        // giving the address the tracker posts its events to.
        System.setProperty(DaldeRexApi.SERVER_PROPERTY, String.format(server.urlFormat(), "auth.") + "tracker");
    }

    @After
    public void tearDown() {
        System.clearProperty(DaldeRexApi.SERVER_PROPERTY);
        server.stop();
    }

    /** How many of the events the tracker's server has are named so; -1 while events wait to be sent. */
    private int sent(String name) throws IOException {
        if (!new FileManager(RuntimeEnvironment.getApplication()).getNextUserWithEvents().isEmpty()) return -1;
        int count = 0;
        for (JsonElement e : server.data().getAsJsonObject("tracker").getAsJsonArray("events")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) count++;
        }
        return count;
    }

    @Test
    public void aReturnWithinTwoMinutesStartsNoNewSession() throws IOException {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        // The launcher hands a logged-in user on to the home screen and finishes in onCreate, so
        // the system never starts it.
        Application context = RuntimeEnvironment.getApplication();
        ActivityController<NewFlowWelcomeActivity> launcher = Robolectric.buildActivity(NewFlowWelcomeActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).create();
        assertTrue(launcher.get().isFinishing());
        // The finished launcher is destroyed before the home screen is built from the intent it
        // started.
        launcher.destroy();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(context).getNextStartedActivity()).setup();
        // Exactly one session start must reach the server after the first launch.
        TestApp.await(() -> sent("app_session_start") == 1);

        // to the background and back
        home.pause().stop();
        // Restart then resume brings the same screen instance back from the background.
        home.restart().resume();
        // Opening the boards tab produces a further page view after the return.
        home.get().findViewById(R.id.navigation_boards).performClick();

        // Two page views prove that events sent after the return have arrived, so the
        // session-start count read next is settled and still one.
        TestApp.await(() -> sent("mobile_page_view") >= 2);
        assertEquals(1, sent("app_session_start"));
    }
}
