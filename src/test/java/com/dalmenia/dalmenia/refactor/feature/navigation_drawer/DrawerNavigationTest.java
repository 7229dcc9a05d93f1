/*
 * Robolectric tests of the navigation drawer on InboxActivity and on the home MainActivity. setUp
 * starts a server, logs in and refreshes. Each test then starts a screen, drives the drawer
 * through tap, and checks which activity the screen asks to start next. tap and frame both read
 * the drawer and navigation fields, so startInbox, or the home test's own lookups, must fill those
 * fields first. Time is advanced by hand in 16 ms steps, because the drawer's open and close
 * slides only move on when the main looper idles and computeScroll runs.
 */
package com.dalmenia.dalmenia.refactor.feature.navigation_drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.inbox.InboxActivity;
import com.dalmenia.dalmenia.refactor.feature.main_display.HomeScreen;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.ui.BoardsActivity;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The drawer of the drawer screens (the home, InboxActivity): its header, its items and its recent boards. */
@RunWith(RobolectricTestRunner.class)
public class DrawerNavigationTest {

    /**
     * A new server is started for each test and stopped in tearDown, so no server state carries
     * over between tests.
     */
    private StandInServer server;
    private InboxActivity inbox;
    private DrawerLayout drawer;
    private NavigationView navigation;

    @Before
    public void setUp() {
        // This must come before logIn and refresh, which both talk to the server.
        server = StandInServer.start();
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
    }

    private void startInbox() {
        // Nothing in the app's code starts InboxActivity; it is started as the manifest declares it.
        inbox = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), InboxActivity.class));
        // These reassign the fields that tap and frame use, so call startInbox before either of
        // them.
        drawer = inbox.findViewById(R.id.drawer_layout);
        navigation = inbox.findViewById(R.id.navigation_view);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the drawer and taps the item, as the drawer's list does, then waits for it to close. */
    private void tap(MenuItem item) {
        drawer.openDrawer(GravityCompat.START);
        // frame() comes first in the condition, so every poll advances time by one frame before
        // the drawer's state is read.
        TestApp.await(() -> frame() && drawer.isDrawerOpen(GravityCompat.START));
        ((MenuBuilder) navigation.getMenu()).performItemAction(item, 0);
        // The wait uses isDrawerVisible rather than !isDrawerOpen, so it ends only when the drawer
        // has slid fully off screen, not when it merely starts closing.
        TestApp.await(() -> frame() && !drawer.isDrawerVisible(GravityCompat.START));
        // One more frame after the close gives work posted as the drawer finished a turn on the
        // looper before the caller asserts.
        frame();
    }

    /** One frame: its time passes and the drawer moves on with its slide, as when it is drawn. */
    private boolean frame() {
        // 16 ms is about one frame at 60 fps. Every main-looper task due in that window runs.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        // This moves the drawer's slide forward, which would otherwise only happen while drawing.
        drawer.computeScroll();
        // It always returns true so it can sit first in an && and let the real check decide.
        return true;
    }

    @Test
    public void pickingBoardsOpensTheBoardsScreenOnceTheDrawerHasClosed() {
        startInbox();
        tap(navigation.getMenu().findItem(R.id.navigation_boards));

        // The next started activity is only read after tap has returned, which is after the drawer
        // has closed.
        assertTrue(TestApp.startNext() instanceof BoardsActivity);
    }

    @Test
    public void pickingInboxOnTheInboxOnlyClosesTheDrawer() {
        startInbox();
        tap(navigation.getMenu().findItem(R.id.navigation_inbox));

        // A null result means no new activity was requested: picking the current screen only
        // closes the drawer.
        assertEquals(null, Shadows.shadowOf(inbox).getNextStartedActivity());
    }

    @Test
    public void theHeaderShowsTheUsersCompanyAndEmail() {
        startInbox();
        TextView company = navigation.getHeaderView(0).findViewById(R.id.company_name);
        TextView mail = navigation.getHeaderView(0).findViewById(R.id.user_mail);

        assertEquals("Acme Robotics", company.getText().toString());
        assertEquals("dana@acme.test", mail.getText().toString());
    }

    @Test
    public void aRecentBoardIsListedAndOpensTheBoard() {
        AppComponent app = DalmeNiaApp.getAppComponent();
        BoardElement roadmap = null;
        // The loop keeps the last board named Roadmap. If there is none, roadmap stays null and
        // markBoardOpen receives null.
        for (BoardElement board : app.getBoardsRepo().getTopLevelBoards()) {
            if ("Roadmap".equals(board.name)) roadmap = board;
        }
        // Opened from the boards list, as BoardsPresenter does.
        app.getBoardsRepo().markBoardOpen(roadmap);
        startInbox();

        SubMenu recent = navigation.getMenu().findItem(R.id.recent_boards_group).getSubMenu();
        // Exactly one recent entry is expected, because only one board was marked open.
        assertEquals(1, recent.size());
        assertEquals("Roadmap", recent.getItem(0).getTitle().toString());

        tap(recent.getItem(0));
        Intent next = Shadows.shadowOf(inbox).getNextStartedActivity();
        assertEquals(NativeBoardActivity.class.getName(), next.getComponent().getClassName());
        // -1 as the default tells a missing extra apart from a real board id.
        assertEquals(roadmap.id, next.getIntExtra("boardID", -1));
    }

    @Test
    public void theHomesToolbarOpensTheDrawerAndItsBoardsAndARecentBoardStartTheirScreens() {
        AppComponent app = DalmeNiaApp.getAppComponent();
        // get() throws if no board is named Roadmap, so the test fails here rather than later.
        BoardElement roadmap = app.getBoardsRepo().getTopLevelBoards().stream()
                .filter(board -> "Roadmap".equals(board.name)).findFirst().get();
        app.getBoardsRepo().markBoardOpen(roadmap);
        TestApp.launch();
        // This test uses the home screen's own drawer and menu in place of startInbox's.
        MainActivity home = TestApp.startNext();
        drawer = home.findViewById(R.id.drawer_layout);
        navigation = home.findViewById(R.id.navigation_view);

        // This clicks the first ImageButton found in the toolbar, which the test expects to open
        // the drawer, then waits until the drawer is fully open.
        HomeScreen.find(home.findViewById(R.id.toolbar), ImageButton.class).get(0).performClick();
        TestApp.await(() -> frame() && drawer.isDrawerOpen(GravityCompat.START));
        tap(navigation.getMenu().findItem(R.id.navigation_boards));
        assertTrue(TestApp.startNext() instanceof BoardsActivity);

        // The home's drawer is tapped again after BoardsActivity was taken. The fields still point
        // at home's views.
        tap(navigation.getMenu().findItem(R.id.recent_boards_group).getSubMenu().getItem(0));
        assertEquals(roadmap.id, Shadows.shadowOf(home).getNextStartedActivity().getIntExtra("boardID", -1));
    }
}
