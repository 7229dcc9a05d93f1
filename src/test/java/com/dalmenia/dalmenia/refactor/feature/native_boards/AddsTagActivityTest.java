/*
 * Follows adding a tag to a board's tag cell. Tapping the cell opens its tag editor (the "number"
 * dialog), and clicking a tag there makes the board start AddsTagActivity for a result. The test
 * picks another tag on that screen and presses done. It then hands the tags screen's result back
 * to the board with receiveResult, as finishing the screen would. It checks the stored cell on the
 * server and that the editor, still open, lists the new tag. Screens go through
 * BoardScreen.opened, so tearDown can close them all before the server stops.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.add_tags_to_pulse.AddsTagActivity;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Adding tags to a tag cell: from the cell's tag editor to the board's tags screen and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = BoardScreen.SCREEN)
public class AddsTagActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys every screen opened through BoardScreen.opened during the
        // test.
        BoardScreen.closeAll();
        server.stop();
    }

    @Test
    public void aTagPickedOnTheTagsScreenJoinsTheCell() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");
        // The cell is found by its exact shown text, which is cut short with "...".
        BoardScreen.cell(board, "#web #ur...").performClick();
        BoardScreen.click(BoardScreen.root(BoardScreen.dialog(board, "number")), "#web");

        AddsTagActivity tags = BoardScreen.opened(TestApp.startNext());
        // The intent the board started for a result; receiveResult needs it to match the result to
        // that request.
        Intent request = Shadows.shadowOf(board).getNextStartedActivityForResult().intent;
        BoardScreen.click(tags.findViewById(R.id.recycler_view), "#mobile");
        tags.findViewById(R.id.done_btn).performClick();
        ShadowActivity shadow = Shadows.shadowOf(tags);
        // Passes back the result code and intent that the tags screen set when done was pressed.
        Shadows.shadowOf(board).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());

        // Waits for the cell's update request to reach the server before the stored value is read.
        TestApp.await(() -> server.last("PUT boards/501/columns/tags/value/9001") != null);
        // The cell must now hold three tag ids, in this order.
        assertEquals("[71,72,73]", BoardScreen.storedCell(server, 501, 9001, "tags").getAsJsonObject().get("tag_ids").toString());
        // The tag editor, still open, lists the new tag.
        assertNotNull(BoardScreen.find(BoardScreen.root(BoardScreen.dialog(board, "number")), "#mobile"));
    }
}
