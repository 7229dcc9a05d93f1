/*
 * Tests where a link in a post's body takes the user. setUp logs in and opens home. tapLink builds
 * the post web client on that activity, asks it to handle the URL and returns the next activity
 * home started. An outside URL must give a view intent for the browser. A mailto link gives a
 * toast while no app can take it, and a send-to intent once one is registered.
 */
package com.dalmenia.dalmenia.refactor.ui.activities.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.utils.DalmeniaWebClient;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The app-wide navigation of the screens (NavigatePresenterActivity) to other apps: a link tapped
 * in a post's body, routed by the web client the post screens use, opens the browser or the mail
 * app from the home screen. (Links to users, boards and pulses: CardLinksTest, WebScreensTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationEventsTest {

    private StandInServer server;
    private MainActivity home;

    @Before
    public void setUp() {
        server = StandInServer.start();
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        home = TestApp.startNext();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a link in a post's body and returns the screen the app asked for. */
    private Intent tapLink(String url) {
        AppComponent app = DalmeNiaApp.getAppComponent();
        // Built with home as its activity, so any intent the client starts is recorded on home's
        // shadow.
        DalmeniaWebClient client = DalmeniaWebClient.htmlTemplateWebView(home, app.getEventBus(),
                app.getDownloadService(), null, null);
        // True means the client handled the URL itself instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(new WebView(home), url));
        // Null when the client started nothing.
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void anOutsideLinkOpensInTheBrowser() {
        Intent view = tapLink("https://example.org/guide");

        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/guide"), view.getData());
    }

    @Test
    public void aMailLinkOpensTheMailAppOrSaysThereIsNone() {
        // With no app for the mailto scheme, nothing is started and only the toast tells the user.
        assertNull(tapLink("mailto:lee@acme.test"));
        assertEquals("No mail client found on device", ShadowToast.getTextOfLatestToast());

        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // Registers a compose activity with a SENDTO filter in the default category for the mailto
        // scheme, so the package manager can now resolve the mail intent; implicit intents only
        // match filters that carry the default category.
        Shadows.shadowOf(home.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        Shadows.shadowOf(home.getPackageManager()).addIntentFilterForActivity(mailApp, filter);

        Intent mail = tapLink("mailto:lee@acme.test");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address arrives as the first entry of the EXTRA_EMAIL array, without the mailto:
        // prefix.
        assertEquals("lee@acme.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
