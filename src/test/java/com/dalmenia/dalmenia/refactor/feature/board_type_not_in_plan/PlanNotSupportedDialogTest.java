/*
 * Exercises the boards page when the account's plan turns off private boards, with a local server
 * started for each test. Each test logs in, opens the boards tab and waits for the list to load,
 * then taps rows through helpers that lay out the RecyclerView so its rows exist as child views.
 * The plan dialog is found by its fragment tag. Results are checked on screen and in the server's
 * stored account data and recorded requests. setUp must put the flag into the server data before
 * any test logs in.
 */
package com.dalmenia.dalmenia.refactor.feature.board_type_not_in_plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.global_config.ConfiguredHome;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The plan's board features (global settings "features") on the boards page: a board of a kind
 * the plan lacks does not open; the plan-not-supported dialog names the plan and lets an owner make
 * it a main board.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanNotSupportedDialogTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test sees the server's initial data
     * plus only its own changes.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // The account's plan has no private boards.
        server.data().getAsJsonObject("global_settings").getAsJsonObject("features").addProperty("private_boards", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Finds the boards list inside the fragment tagged page_1 and forces a measure and layout at
     * 1080 by 4000 pixels. Without a layout pass a RecyclerView has no child views, so rows and
     * tapBoard would find nothing. Only rows that fit within that height are laid out, so a board
     * further down counts as not listed.
     */
    private static RecyclerView list(MainActivity home) {
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("page_1").getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Returns the laid-out row texts in list order, mixing board names with section header titles,
     * so a test can compare a board's position with a header's. A row holding neither view would
     * make name null here.
     */
    private static List<String> rows(MainActivity home) {
        RecyclerView list = list(home);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.boards_entry_name);
            if (name == null) name = list.getChildAt(i).findViewById(R.id.boards_header_title);
            rows.add(name.getText().toString());
        }
        return rows;
    }

    /**
     * Clicks the first laid-out board entry whose name matches exactly. Header rows are skipped
     * because they have no entry-name view. When no row matches, it throws an AssertionError
     * instead of returning.
     */
    private static void tapBoard(MainActivity home, String name) {
        RecyclerView list = list(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView entry = list.getChildAt(i).findViewById(R.id.boards_entry_name);
            if (entry != null && entry.getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Opens the home screen logged in to the acme account and switches to the boards tab. It then
     * waits until the Roadmap row appears, which it treats as the sign that the list has loaded.
     */
    private static MainActivity boardsPage(String email, String password) {
        MainActivity home = ConfiguredHome.open("acme", email, password);
        home.findViewById(R.id.navigation_boards).performClick();
        TestApp.await(() -> rows(home).contains("Roadmap"));
        return home;
    }

    /**
     * Returns null both when no fragment has the tag and when the fragment still exists but is no
     * longer added, so a test can wait for a dismissed dialog to read as null.
     */
    private static View dialog(MainActivity home) {
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PLAN_DIALOG");
        return dialog == null || !dialog.isAdded() ? null : dialog.getView();
    }

    /**
     * Reads the board with the given id from the server's stored acme data, so assertions see what
     * the server kept rather than what the screen shows.
     */
    private JsonObject board(int id) {
        for (JsonElement b : server.account("acme").getAsJsonArray("boards")) {
            if (b.getAsJsonObject().get("id").getAsInt() == id) return b.getAsJsonObject();
        }
        throw new AssertionError("no board " + id);
    }

    @Test
    public void theOwnerMakesAPrivateBoardOutsideThePlanAMainBoard() {
        MainActivity home = boardsPage("dana@acme.test", "sunrise-42");
        // The settings don't name shareable boards: the plan has them.
        tapBoard(home, "Client portal");
        // A board of an allowed kind opens at once: the next started activity is the board screen.
        assertEquals(NativeBoardActivity.class.getName(), ConfiguredHome.nextStarted().getComponent().getClassName());

        tapBoard(home, "My tasks");
        TestApp.await(() -> dialog(home) != null);

        assertEquals("Private Boards are part of the Standard plan", ((TextView) dialog(home).findViewById(R.id.title)).getText().toString());
        // Checked after the dialog shows: no activity was started for the private board.
        assertNull("the board must not open", ConfiguredHome.nextStarted());

        dialog(home).findViewById(R.id.change_type_btn).performClick();
        TestApp.await(() -> dialog(home) == null);

        // The kind change request for board 503 asks for public, and the server's stored board now
        // has that kind.
        assertEquals("public", server.last("POST boards/503/change_board_kind").json().get("change_to").getAsString());
        assertEquals("public", board(503).get("kind").getAsString());
        // The list is loaded again: the board is now a main board, and it opens.
        TestApp.await(() -> rows(home).indexOf("My tasks") < rows(home).indexOf("Private Boards"));
        tapBoard(home, "My tasks");
        assertEquals(NativeBoardActivity.class.getName(), ConfiguredHome.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aMemberWhoIsNotTheOwnerIsOnlyToldThePlan() {
        // Subscribes user 2 to board 503 before login, so the member logging in next sees My tasks
        // without being its owner.
        board(503).getAsJsonArray("subscriber_ids").add(2);
        MainActivity home = boardsPage("lee@acme.test", "harbor-17");
        tapBoard(home, "My tasks");
        TestApp.await(() -> dialog(home) != null);

        // For this member the move button is gone, and closing the dialog leaves the board private
        // on the server.
        assertEquals(View.GONE, dialog(home).findViewById(R.id.change_type_btn).getVisibility());
        dialog(home).findViewById(R.id.close_btn).performClick();
        TestApp.await(() -> dialog(home) == null);
        assertEquals("private", board(503).get("kind").getAsString());
    }

    @Test
    public void aFailedMoveKeepsTheDialogAndSaysSo() {
        MainActivity home = boardsPage("dana@acme.test", "sunrise-42");
        tapBoard(home, "My tasks");
        TestApp.await(() -> dialog(home) != null);
        // Sessions are ended after the dialog is open, so only the kind change request meets the
        // ended session.
        server.endSessions("acme");

        dialog(home).findViewById(R.id.change_type_btn).performClick();
        TestApp.await(() -> ShadowToast.getLatestToast() != null);

        // The failure shows as the general login error toast, while the dialog stays open and the
        // stored kind stays private.
        assertEquals(home.getString(R.string.login_general_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog(home) != null);
        assertEquals("private", board(503).get("kind").getAsString());
    }
}
