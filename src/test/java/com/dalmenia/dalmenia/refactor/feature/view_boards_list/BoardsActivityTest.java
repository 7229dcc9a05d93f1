package com.dalmenia.dalmenia.refactor.feature.view_boards_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.create_board.CreateBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.ui.BoardsActivity;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The all-boards screen the drawer opens (IntentLauncher.showAAllBoardsView). */
@RunWith(RobolectricTestRunner.class)
public class BoardsActivityTest {

    /**
     * A new server is started before each test and stopped after it, so no test shares a server
     * with another.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBoardsScreenListsTheBoardsAndTakesBoardsCreatedFromIt() {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        // A null second argument is accepted here; the screen the launcher asks for is then picked
        // up as the next started activity.
        DalmeNiaApp.getAppComponent().getIntentLauncher().showAAllBoardsView(home, null);
        BoardsActivity boards = TestApp.startNext();

        // The list fills asynchronously, so the test waits for a late row before reading it;
        // reading at once could see a partial list.
        TestApp.await(() -> BoardListFragmentTest.rows(boards.getWindow().getDecorView()).contains("Roadmap"));
        assertEquals("Boards", ((TextView) boards.findViewById(R.id.toolbar_title)).getText().toString());
        // The expected list mixes group titles and board names in display order, so order matters
        // as well as membership.
        assertEquals(Arrays.asList("Main Boards", "Launches", "Roadmap", "Shareable Boards", "Client portal",
                "Private Boards", "My tasks"), BoardListFragmentTest.rows(boards.getWindow().getDecorView()));

        boards.findViewById(R.id.fab).performClick();
        // The click only records a request for a result; that recorded intent is both used to
        // start the create screen and passed back with the answer.
        ShadowActivity.IntentForResult request = shadowOf(boards).getNextStartedActivityForResult();
        CreateBoardActivity create = TestApp.start(request.intent);
        ((EditText) create.findViewById(R.id.name_edit_text)).setText("Q3 goals");
        create.findViewById(R.id.next_btn).performClick();
        // Waiting until the create screen is finishing ensures its result code and data are set
        // before they are relayed.
        TestApp.await(create::isFinishing);
        // This hands the create screen's result to the list screen, which then adds the board;
        // without it the list would never hear of the new board.
        shadowOf(boards).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        assertTrue(BoardListFragmentTest.rows(boards.getWindow().getDecorView()).contains("Q3 goals"));
    }
}
