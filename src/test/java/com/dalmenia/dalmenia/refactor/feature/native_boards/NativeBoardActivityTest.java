/*
 * Checks NativeBoardActivity end to end under Robolectric against a StandInServer started for each
 * test. The tests cover loading a board and its load errors, switching groups, restoring state,
 * pinch zoom, opening pulse pages and the web board, and subscribing from the toolbar menu. They
 * also cover live updates over the server's pusher channel, the plan check on reload, and the
 * coach mark overlay. Most tests open "Roadmap", board 501 in request paths, whose first group
 * holds two pulses. Requests are read back through server.last, and asynchronous results are
 * waited for with TestApp.await.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.coachmark.BoardCoachMarkView;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;



/** The board screen: loading a board, its groups, zoom, the pulse page, subscribing, live changes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = BoardScreen.SCREEN)
public class NativeBoardActivityTest {

    /**
     * Started anew for every test and stopped after it, because several tests change the account's
     * stored data.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // Screens opened through BoardScreen are closed before the server stops.
        BoardScreen.closeAll();
        server.stop();
    }

    @Test
    public void tappingABoardShowsItsGroupsAndItsFirstGroupInTheGrid() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        // The grid's cell texts are read in order, row by row.
        List<String> cells = BoardScreen.cells(board);
        assertEquals("Roadmap", board.getSupportActionBar().getTitle());
        assertEquals("[This month, Next month, Done]", BoardScreen.groups(board).toString());
        // The cells come in rows of nine: the header ending in a + cell, the two pulses of This
        // month, then the footer. The footer's Budget cell sums 1200 + 800.5 into "$2000.5 sum",
        // and long tag text is cut short with "...". The first argument is only the failure
        // message.
        assertEquals(cells.toString(), "[Pulse Name, Status, Owner, Due, Budget, Notes, Timeline, Tags, +, "
                + "Launch checklist 2, Working on it, , Jun 15, '18, $1200, Ship by Friday, Jun 1 - 30, #web #ur..., , "
                + "Pricing page, Done, , , $800.5, Draft at https://docs.acme.test/pricing, , , , "
                + ", , , , $2000.5 sum, , , , ]", cells.toString());
        // The new pulse field shows because this user can edit the board.
        assertTrue(board.findViewById(R.id.new_pulse_container).isShown());
    }

    @Test
    public void aBoardThatFailsToLoadShowsAnErrorThatRetriesOnTap() {
        MainActivity home = BoardScreen.boardsPage();
        // The board's contents are kept before being removed, so they can be put back for the
        // retry.
        JsonObject contents = BoardScreen.stored(server, 501);
        // With nothing stored under 501, the board's data request fails.
        server.account("acme").getAsJsonObject("board_contents").remove("501");

        NativeBoardActivity board = BoardScreen.open(home, "Roadmap");
        TestApp.await(() -> board.findViewById(R.id.error_layout).isShown());
        assertEquals(board.getString(R.string.feed_loading_error_text),
                ((TextView) board.findViewById(R.id.error_text)).getText().toString());

        // Restoring the contents before the tap makes the retry succeed, which shows that the tap
        // issued a fresh load.
        server.account("acme").getAsJsonObject("board_contents").add("501", contents);
        board.findViewById(R.id.error_layout).performClick();
        TestApp.await(() -> BoardScreen.cells(board).contains("Launch checklist 2"));
    }

    @Test
    public void offlineTheBoardSaysThereIsNoConnection() {
        MainActivity home = BoardScreen.boardsPage();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity service report no connection.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);

        NativeBoardActivity board = BoardScreen.open(home, "Roadmap");

        TestApp.await(() -> board.findViewById(R.id.error_layout).isShown());
        assertTrue(((TextView) board.findViewById(R.id.error_text)).getText().toString().contains("No internet connection"));
        // The board never asked the server for its data while offline.
        assertEquals(null, server.last("GET boards/501/board_data"));
    }

    @Test
    public void aReadOnlyBoardHidesTheNewPulseFieldAndRefusesEdits() {
        // Logs in as another member with that member's own credentials; for this member, "Spring
        // launch" is read-only.
        NativeBoardActivity board = BoardScreen.open(BoardScreen.boardsPage("sam@acme.test", "meadow-88"), "Spring launch");

        assertFalse(board.findViewById(R.id.new_pulse_container).isShown());
        BoardScreen.cell(board, "Ready").performClick();
        // Tapping a cell only shows a toast, and no editor fragment is added.
        assertEquals(board.getString(R.string.cannot_edit_board), BoardScreen.lastToast());
        assertTrue(board.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void tappingAGroupShowsItsPulsesAndAnEmptyGroupSaysSo() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        // Selecting a group swaps the grid to that group's pulses alone.
        BoardScreen.click(board.findViewById(R.id.group_recycler_view), "Next month");
        assertTrue(BoardScreen.cells(board).contains("Beta feedback"));
        assertFalse(BoardScreen.cells(board).contains("Pricing page"));

        BoardScreen.click(board.findViewById(R.id.group_recycler_view), "Done");
        // The Done group holds no pulses, so the grid shows the empty message instead.
        assertTrue(board.findViewById(R.id.empty_message).isShown());
        assertEquals(board.getString(R.string.empty_group_msg),
                ((TextView) board.findViewById(R.id.empty_message)).getText().toString());
    }

    @Test
    public void aRestoredBoardShowsTheGroupShownBefore() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");
        BoardScreen.click(board.findViewById(R.id.group_recycler_view), "Next month");

        Bundle saved = new Bundle();
        // Saves the board's state as the system would before destroying the activity.
        new android.app.Instrumentation().callActivityOnSaveInstanceState(board, saved);
        // A new activity built from the same intent and the saved bundle must show Next month
        // again rather than the first group.
        NativeBoardActivity restored = BoardScreen.opened(Robolectric.buildActivity(NativeBoardActivity.class,
                board.getIntent()).setup(saved).get());

        TestApp.await(() -> BoardScreen.cells(restored).contains("Beta feedback"));
        assertFalse(BoardScreen.cells(restored).contains("Pricing page"));
    }

    @Test
    public void pinchingTheGridZoomsItsCells() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");
        View grid = BoardScreen.grid(board);
        // Width of the Status header cell before zooming.
        int width = BoardScreen.cell(board, "Status").getWidth();

        TestApp.pinch(grid, 100, 600);
        // Gives the zoom time to be applied and laid out before the cell is measured again.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertTrue(BoardScreen.cell(board, "Status").getWidth() > width);
    }

    @Test
    public void tappingAPulseNameOpensItsPage() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.cell(board, "Launch checklist 2").performClick();

        // The tap starts another activity; Robolectric records the intent instead of launching it.
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The regex strips everything up to the last dot, leaving the bare class name.
        assertEquals("NewPulsePageActivity", page.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The extras carry the pulse id 9001 and the bare name "Launch checklist", which is
        // shorter than the text the grid cell shows.
        assertEquals(9001, page.getIntExtra("EXTRA_PULSE_ID", 0));
        assertEquals("Launch checklist", page.getStringExtra("EXTRA_PULSE_NAME"));
    }

    /** The board's options menu, as its toolbar shows it. */
    private static Menu menu(NativeBoardActivity board) {
        // Invalidating the menu and then idling the looper rebuilds it, so the item titles reflect
        // the current subscription rather than an earlier build.
        board.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        return ((Toolbar) board.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void theMenuUnsubscribesAndSubscribesTheUser() {
        NativeBoardActivity board = BoardScreen.open("Spring launch");
        // The user starts out subscribed to this board, so the item offers to unsubscribe.
        assertEquals("Unsubscribe", menu(board).findItem(R.id.action_subscribe).getTitle().toString());

        board.onOptionsItemSelected(menu(board).findItem(R.id.action_subscribe));
        TestApp.await(() -> "Subscribe".equals(menu(board).findItem(R.id.action_subscribe).getTitle().toString()));
        // Spring launch is the second entry in the account's board list, and the check runs on the
        // text of its subscriber id array.
        assertFalse(server.account("acme").getAsJsonArray("boards").get(1).getAsJsonObject()
                .getAsJsonArray("subscriber_ids").toString().contains("1"));

        board.onOptionsItemSelected(menu(board).findItem(R.id.action_subscribe));
        TestApp.await(() -> "Unsubscribe".equals(menu(board).findItem(R.id.action_subscribe).getTitle().toString()));
        // Subscribing again appends the user's id 1 after the remaining subscriber, 2.
        assertEquals("[2,1]", server.account("acme").getAsJsonArray("boards").get(1).getAsJsonObject()
                .getAsJsonArray("subscriber_ids").toString());
    }

    @Test
    public void aRefusedUnsubscribeLeavesTheUserSubscribed() {
        // Dana is the board's only owner, whom the server keeps.
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        // Sends the unsubscribe request through the menu item, just as a tap would.
        board.onOptionsItemSelected(menu(board).findItem(R.id.action_subscribe));

        // Waits until the request is sent; the looper time that follows lets its response be
        // handled before the title is read.
        TestApp.await(() -> server.last("DELETE projects/501/unsubscribe") != null);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // After the refused request, the title is as it was.
        assertEquals("Unsubscribe", menu(board).findItem(R.id.action_subscribe).getTitle().toString());
    }

    @Test
    public void theMenuOpensTheBoardInItsWebView() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        // The item launches the web board screen and passes the board's id and name as extras.
        board.onOptionsItemSelected(menu(board).findItem(R.id.action_old_board));

        Intent web = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("BoardViewActivity", web.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(501, web.getIntExtra("boardID", 0));
        assertEquals("Roadmap", web.getStringExtra("boardName"));
    }

    @Test
    public void changesAnotherMemberMakesReachTheGridOverTheBoardsChannel() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");
        // Waits for the board's channel subscription, so the two changes below are not sent before
        // the board can receive them.
        TestApp.await(() -> server.pusher().subscribed(501));

        // The changes are made through the server's API as another member, not through this
        // screen.
        BoardScreen.asMember(server, "lee@acme.test", "harbor-17", "PUT", "boards/update_project", "{\"id\": 9002, \"name\": \"Pricing v3\"}");
        BoardScreen.asMember(server, "lee@acme.test", "harbor-17", "PUT", "boards/501/columns/status/value/9001", "{\"value\": {\"index\": \"2\"}}");

        // Both the renamed pulse and the new status in the Launch checklist row must reach the
        // grid with no manual reload.
        TestApp.await(() -> BoardScreen.cells(board).contains("Pricing v3")
                && "Stuck".equals(BoardScreen.text(BoardScreen.cellAt(board, "Launch checklist", "Status"))));
    }

    @Test
    public void aShareableBoardOutsideThePlanNamesTheBasicPlanWhenItReloads() {
        // The account's plan no longer includes sharing boards.
        server.data().getAsJsonObject("global_settings").getAsJsonObject("features").addProperty("share_boards", false);
        MainActivity home = BoardScreen.boardsPage();
        // Opened from elsewhere than the boards list (which checks the plan itself).
        DalmeNiaApp.getAppComponent().getIntentLauncher().showBoard(home, null, 504, "Client portal", BoardKind.shared_board);
        // Picks up the activity that the launcher just started.
        NativeBoardActivity board = BoardScreen.opened(TestApp.startNext());
        // Waits for both the board's pulses and its channel subscription, so the change below is
        // received.
        TestApp.await(() -> BoardScreen.cells(board).contains("Portal log-in") && server.pusher().subscribed(504));

        // The board's groups changed elsewhere (Dana's browser): the board loads again.
        BoardScreen.asMember(server, "dana@acme.test", "sunrise-42", "PUT", "boards/504/groups/requests", "{\"title\": \"Client requests\"}");

        // The reload runs the plan check, which shows its dialog under this tag.
        TestApp.await(() -> board.getSupportFragmentManager().findFragmentByTag("PlanNotSupportedDialog") != null);
        // The dialog's text has to name the Basic plan.
        TestApp.await(() -> BoardScreen.text(board.getSupportFragmentManager().findFragmentByTag("PlanNotSupportedDialog").getView()).contains("Basic"));
    }

    @Test
    public void theCoachMarkWalksThroughItsThreeHintsAndLeaves() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");
        // NativeBoardView.addCoachMark, which would put it up, has no caller: the overlay is put up
        // on the board as that method does.
        BoardCoachMarkView coachMark = new BoardCoachMarkView(board);
        // The pixel positions given to the overlay only place its pointers; this test checks the
        // order of the hints, not their placement.
        coachMark.setPinchY(400);
        coachMark.setPulseY(300);
        coachMark.setColumnPos(300, 150);
        coachMark.setGroupPosition(60, 80);
        ViewGroup coordinator = board.findViewById(R.id.coordinator);
        // The overlay is added to the coordinator so that its removal can be checked at the end.
        coordinator.addView(coachMark);
        // show takes the activity's fragment manager, which then hosts the pager's hint pages.
        coachMark.show(board.getSupportFragmentManager());

        for (String hint : new String[]{"Long press", "Pinch", "Tap"}) {
            // Half a second of looper time lets the pager settle on the current hint.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            int page = ((ViewPager) coachMark.findViewById(R.id.view_pager)).getCurrentItem();
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so the
            // shown page's fragment is found by that tag.
            View shown = board.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page).getView();
            // The page's text doubles as the failure message.
            assertTrue(BoardScreen.text(shown), BoardScreen.text(shown).contains(hint));
            // Each tap on the button moves to the next hint, and the third tap closes the overlay.
            shown.findViewById(R.id.got_it_btn).performClick();
        }

        // After the last hint, the overlay is no longer a child of the coordinator.
        assertEquals(-1, coordinator.indexOfChild(coachMark));
    }
}
