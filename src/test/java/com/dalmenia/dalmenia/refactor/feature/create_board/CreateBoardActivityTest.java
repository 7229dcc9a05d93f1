/*
 * Drives the new-board screen under Robolectric against a local server that setUp starts fresh for
 * each test. Each test opens the screen the way the boards page does and acts on its views. It
 * then checks what the server received or stored, and whether the screen finished or handed a
 * board back. The cases are a board of a chosen type, a type the plan turns off, a create the
 * server refuses and that is then sent again, and an empty name. The server must be running before
 * a screen opens, and tearDown closes the screens before it stops the server.
 */
package com.dalmenia.dalmenia.refactor.feature.create_board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.board_type_not_in_plan.PlanNotSupportedDialog;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.BoardScreen;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The new-board screen: the name page, the type page with its plan check, and the board it creates. */
@RunWith(RobolectricTestRunner.class)
public class CreateBoardActivityTest {

    /**
     * Started in setUp and stopped in tearDown; tests read the requests it received and its stored
     * account data, and edit that data to change its answers.
     */
    private StandInServer server;
    /**
     * The boards page that openNewBoardScreen launches the create screen from; the first test
     * later hands the create screen's result back to it.
     */
    private MainActivity home;

    @Before
    public void setUp() {
        // Started before any screen opens, so that every request the screens make reaches this
        // instance.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // Screens are closed first, while the server is still answering.
        BoardScreen.closeAll();
        server.stop();
    }

    /** The screen as the boards page's button opens it. */
    private CreateBoardActivity openNewBoardScreen() {
        // Kept in the field so a test can deliver the create screen's result back to this page
        // afterwards.
        home = BoardScreen.boardsPage();
        // Launches through the app's own intent launcher with the boards page as the origin, as
        // its button does, rather than building the activity directly.
        DalmeNiaApp.getAppComponent().getIntentLauncher().showCreateBoard(home, null, 183);
        // Returns the activity this launch started, picked up as the next one started.
        return TestApp.startNext();
    }

    /**
     * Linear scan of the account's boards for an exact name match; returns the first match, or
     * null when none matches, so the caller must pass the name as it was stored (trimmed).
     */
    private static JsonObject serverBoard(StandInServer server, String name) {
        for (JsonElement b : server.account("acme").getAsJsonArray("boards")) {
            if (b.getAsJsonObject().get("name").getAsString().equals(name)) return b.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void aBoardOfTheChosenTypeIsCreatedAndHandedBack() {
        CreateBoardActivity create = openNewBoardScreen();
        ViewPager pager = create.findViewById(R.id.view_pager);

        // Tapping the type row moves the pager to page 1, the type page; picking a type moves it
        // back to page 0, whose label then shows the chosen type.
        create.findViewById(R.id.board_type_container).performClick();
        assertEquals(1, pager.getCurrentItem());
        create.findViewById(R.id.private_boards).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Private", ((TextView) pager.getChildAt(0).findViewById(R.id.board_type_name)).getText().toString());

        ((EditText) create.findViewById(R.id.name_edit_text)).setText("  Hiring 2019 ");
        create.findViewById(R.id.next_btn).performClick();
        // Creating is asynchronous; the screen finishing is the sign that the request has
        // completed.
        TestApp.await(create::isFinishing);

        JsonObject sent = server.last("POST boards").json();
        assertEquals("Hiring 2019", sent.get("name").getAsString());
        // Choosing the private type sends board_kind "private" together with type "Board".
        assertEquals("private", sent.get("board_kind").getAsString());
        assertEquals("Board", sent.get("type").getAsString());
        JsonObject stored = serverBoard(server, "Hiring 2019");
        // The stored board's first owner id is 1, the same id the other tests see as the update's
        // creator and in the seen list.
        assertEquals(1, stored.getAsJsonArray("owner_ids").get(0).getAsInt());

        // The board comes back as a parcelable under "EXTRA_BOARD"; its id must equal the id the
        // server stored, and its group and ownership flag must match the type chosen.
        BoardElement board = shadowOf(create).getResultIntent().getParcelableExtra("EXTRA_BOARD");
        assertEquals(stored.get("id").getAsInt(), board.id);
        assertEquals(BoardKind.private_board, board.boardGroup);
        assertTrue(board.isUserOwner);

        // Handed back to the boards page, which lists it; tapped, it opens with its empty group.
        shadowOf(home).receiveResult(create.getIntent(), Activity.RESULT_OK, shadowOf(create).getResultIntent());
        // Opening the board by name works only after the boards page has received the result; a
        // new board has no items, so its empty message shows.
        NativeBoardActivity opened = BoardScreen.open(home, "Hiring 2019");
        assertTrue(opened.findViewById(R.id.empty_message).isShown());
        assertEquals("Hiring 2019", opened.getSupportActionBar().getTitle());
    }

    @Test
    public void aTypeOutsideThePlanShowsThePlanDialogAndBackReturnsToTheNamePage() {
        // Setting share_boards to false in the server's global feature settings puts the shareable
        // type outside the plan.
        server.data().getAsJsonObject("global_settings").getAsJsonObject("features").addProperty("share_boards", false);
        CreateBoardActivity create = openNewBoardScreen();
        ViewPager pager = create.findViewById(R.id.view_pager);

        create.findViewById(R.id.board_type_container).performClick();
        create.findViewById(R.id.shareable_boards).performClick();
        // The plan dialog is found by its tag; while it shows, the pager stays on the type page.
        TestApp.await(() -> create.getSupportFragmentManager().findFragmentByTag(PlanNotSupportedDialog.TAG) != null);
        assertEquals(1, pager.getCurrentItem());

        // Back from the type page returns to the name page instead of closing the screen, and the
        // label keeps the default "Main" because the refused type was never applied.
        create.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(create.isFinishing());
        assertEquals("Main", ((TextView) pager.getChildAt(0).findViewById(R.id.board_type_name)).getText().toString());
    }

    @Test
    public void aBoardTheServerRefusesShowsAnErrorAndCanBeSentAgain() {
        CreateBoardActivity create = openNewBoardScreen();
        ((EditText) create.findViewById(R.id.name_edit_text)).setText("Hiring 2019");
        // Marking the account's first user as a guest makes the server refuse the create request.
        JsonObject dana = server.account("acme").getAsJsonArray("users").get(0).getAsJsonObject();
        dana.addProperty("is_guest", true);

        create.findViewById(R.id.next_btn).performClick();

        // Waits for the general error toast; the screen must stay open.
        TestApp.await(() -> create.getString(R.string.login_general_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        // The next button is a ViewGroup; any ProgressBar inside it must be GONE again after the
        // failure.
        ViewGroup next = create.findViewById(R.id.next_btn);
        for (int i = 0; i < next.getChildCount(); i++) {
            if (next.getChildAt(i) instanceof ProgressBar) assertEquals(View.GONE, next.getChildAt(i).getVisibility());
        }

        // With the guest flag cleared, a second tap succeeds, so a failed send leaves the screen
        // able to send again.
        dana.addProperty("is_guest", false);
        create.findViewById(R.id.next_btn).performClick();
        TestApp.await(create::isFinishing);
    }

    @Test
    public void withNoNameNothingIsCreated() {
        CreateBoardActivity create = openNewBoardScreen();

        // With an empty name the button is disabled and a tap sends nothing; a single character is
        // enough to enable it.
        assertFalse(create.findViewById(R.id.next_btn).isEnabled());
        create.findViewById(R.id.next_btn).performClick();

        // last returns null when no request of that kind was made.
        assertNull(server.last("POST boards"));
        assertFalse(create.isFinishing());
        ((EditText) create.findViewById(R.id.name_edit_text)).setText("x");
        assertTrue(create.findViewById(R.id.next_btn).isEnabled());
    }
}
