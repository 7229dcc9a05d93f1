/*
 * Tests that a push broadcast reaching the running PushService raises the unread count, shows a
 * toast over the home screen, and is ignored after log-out. Each test logs in against a server
 * started in setUp and waits for the saved notification response. It then runs the service from
 * the start intent that the refresh queued. push sends the broadcast with the app's permission and
 * drains the main looper so the receiver has run before any assertion. tearDown destroys the
 * service before it stops the server.
 */
package com.dalmenia.dalmenia.refactor.tools.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.settings.SettingsInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Pushes the server sends while the app runs: PushService's receiver, started after log-in. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private StandInServer server;
    private AppComponent app;
    private Application context;
    /**
     * Null until startPushService runs; tearDown destroys it only when set, so a test that never
     * starts the service skips that step.
     */
    private ServiceController<PushService> service;

    @Before
    public void setUp() {
        server = StandInServer.start();
        app = DalmeNiaApp.getAppComponent();
        context = RuntimeEnvironment.getApplication();
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        // Polls until a notification response is stored, so the log-in refresh has done its work
        // before a test begins.
        TestApp.await(() -> app.getNotificationRepo().getSavedResponse() != null);
    }

    @After
    public void tearDown() {
        // The system stops the service with the app; its receiver goes with it.
        if (service != null) service.destroy();
        server.stop();
    }

    /** Runs the PushService the refresh after log-in started, as the system would. */
    private void startPushService() {
        Intent started;
        // Started services sit in a queue in the order they were started; this skips any that are
        // not PushService and stops when the queue runs dry, leaving started null.
        do {
            started = shadowOf(context).getNextStartedService();
        } while (started != null && !PushService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("nothing started PushService", started);
        // Builds the service from the very intent the app sent, so it gets that intent's extras,
        // then delivers one start command with flags 0 and start id 1.
        service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
    }

    /** Delivers a push as the push library does: a broadcast only holders of the app's permission send. */
    private void push(String title) {
        // The payload is a JSON string with the title and a userdata count of 1; the title goes in
        // unescaped, so it must hold no quotes or backslashes.
        Intent push = new Intent(context.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE")
                .putExtra("pw_data_json_string", "{\"title\":\"" + title + "\",\"userdata\":{\"count\":1}}");
        // Sent with a receiver permission, the broadcast only reaches receivers whose app holds
        // that permission.
        context.sendBroadcast(push, context.getPackageName() + ".permission.C2D_MESSAGE");
        // Broadcast receivers run on the main looper; draining it here means the receiver has
        // finished when push returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search for a TextView containing the text; a matching view that is not shown
     * returns false for itself, but the parent loop goes on through its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aPushCountsAnUnreadNotificationAndTheNotificationsPageShowsTheNewOne() {
        startPushService();
        // the server notes a reply for Dana and pushes it
        JsonObject reply = server.account("acme").getAsJsonArray("notifications").get(0).getAsJsonObject().deepCopy();
        reply.addProperty("id", 790);
        reply.addProperty("actor_id", 3);
        reply.addProperty("text", "Sam Rivera replied to your update");
        server.account("acme").getAsJsonArray("notifications").add(reply);
        push("Sam Rivera replied to your update");

        // Read straight after push with no waiting, so the count must already be stored when the
        // receiver returns.
        assertEquals(1, app.getUserRepo().getNotificationsCount());
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        home.findViewById(R.id.navigation_notifications).performClick();
        // The notifications page loads from the server after the click, so the check is retried
        // until the new text is on screen.
        TestApp.await(() -> shows(home.getWindow().getDecorView(), "Sam Rivera replied to your update"));
    }

    @Test
    public void aPushWhileTheHomeShowsShowsItsTitle() {
        startPushService();
        TestApp.launch();
        TestApp.startNext();

        // Home is already started here, so the push arrives while the app is in front.
        push("Sam Rivera replied to your update");

        assertEquals("Sam Rivera replied to your update", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushAfterLogOutIsIgnored() {
        startPushService();
        // Blocks until log-out has completed, so the push below arrives strictly after it.
        new SettingsInteractor(context, app).logout().toBlocking().first();

        push("Sam Rivera replied to your update");

        // Still zero: the push after log-out added nothing to the count.
        assertEquals(0, app.getUserRepo().getNotificationsCount());
    }
}
