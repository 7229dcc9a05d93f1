package com.dalmenia.dalmenia.refactor.feature.web_wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.extended_post.ui.SinglePostActivity;
import com.dalmenia.dalmenia.refactor.feature.global_config.ConfiguredHome;
import com.dalmenia.dalmenia.refactor.feature.main_display.HomeScreen;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app web pages: WebViewActivity (a user's page, from the settings page's avatar) and
 * BoardViewActivity (a board's web page). Each loads its page with the session, under its title,
 * and routes the app's own links to the native screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The shadow records the last URL and extra headers passed to loadUrl, and lets a test set by
     * hand whether the page has history to go back to.
     */
    private static ShadowWebView page(android.app.Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview));
    }

    /**
     * The placeholder in the server's URL format is replaced with the account's subdomain prefix,
     * giving the site root that the expected links below are built on.
     */
    private String base() {
        return server.urlFormat().replace("%s", "acme.");
    }

    @Test
    public void theOldBoardPageLoadsWithTheSessionAndOpensUserLinksInTheApp() {
        MainActivity home = ConfiguredHome.open("acme", "dana@acme.test", "sunrise-42");
        IntentLauncher launcher = DalmeNiaApp.getAppComponent().getIntentLauncher();
        // The board is first opened in its native screen, so the web board page is launched from
        // that screen and not from home.
        launcher.showBoard(home, null, 501, "Roadmap", BoardKind.main_board);
        NativeBoardActivity board = TestApp.startNext();
        launcher.showOldBoardActivity(board, null, 501, "Roadmap");
        BoardViewActivity web = TestApp.startNext();

        assertEquals("Roadmap", web.getSupportActionBar().getTitle().toString());
        // The board path is loaded with the mobile_app=true query appended.
        assertEquals(base() + "boards/501?mobile_app=true", page(web).getLastLoadedUrl());
        // The session travels as a Cookie header passed alongside the URL, so the page loads
        // already logged in.
        assertTrue(page(web).getLastAdditionalHttpHeaders().get("Cookie").contains("dalmenia_session="));

        // A user's link opens the user's page of the app, under the name it carries.
        WebView view = web.findViewById(R.id.webview);
        // For a user link, the part before the first hyphen is the id and the rest is the name
        // with hyphens turned into spaces. So "2-lee-park" gives the title "lee park" and a loaded
        // path of users/2.
        assertTrue(page(web).getWebViewClient().shouldOverrideUrlLoading(view, base() + "users/2-lee-park"));
        WebViewActivity user = TestApp.startNext();
        assertEquals("lee park", user.getSupportActionBar().getTitle().toString());
        assertEquals(base() + "users/2?mobile_app=true", page(user).getLastLoadedUrl());
    }

    @Test
    public void aWebPageOpensBoardLinksInTheAppAndGoesBackThroughItsPages() {
        MainActivity home = ConfiguredHome.open("acme", "dana@acme.test", "sunrise-42");
        // With an empty name argument the page falls back to the title "Profile".
        DalmeNiaApp.getAppComponent().getIntentLauncher().showUserPage(home, null, "3", "", 2);
        WebViewActivity web = TestApp.startNext();
        assertEquals("Profile", web.getSupportActionBar().getTitle().toString());

        WebView view = web.findViewById(R.id.webview);
        assertTrue(page(web).getWebViewClient().shouldOverrideUrlLoading(view, base() + "boards/501"));
        // A board link is taken by the app and starts the native board screen, not a web page.
        assertEquals(NativeBoardActivity.class.getName(), ConfiguredHome.nextStarted().getComponent().getClassName());
        // Other pages of the site load here.
        assertFalse(page(web).getWebViewClient().shouldOverrideUrlLoading(view, base() + "help"));

        // While the page reports history, back steps within it and the screen stays open. With no
        // history left, back finishes the screen.
        page(web).setCanGoBack(true);
        web.onBackPressed();
        assertFalse(web.isFinishing());
        page(web).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPostLinkInAWebPageOpensThePost() {
        MainActivity home = ConfiguredHome.open("acme", "dana@acme.test", "sunrise-42");
        DalmeNiaApp.getAppComponent().getIntentLauncher().showUserPage(home, null, "2", "", 2);
        WebViewActivity web = TestApp.startNext();

        // A post path under a user is taken by the app; the post screen then loads its thread from
        // the server, so the test waits for a known line to appear.
        assertTrue(page(web).getWebViewClient().shouldOverrideUrlLoading(web.findViewById(R.id.webview), base() + "users/2/posts/9701"));

        SinglePostActivity post = TestApp.startNext();
        RecyclerView thread = post.findViewById(R.id.recyclerView);
        TestApp.await(() -> HomeScreen.texts(thread).contains("The press kit is ready."));
    }
}
