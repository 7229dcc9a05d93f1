/*
 * Tests for the screen that edits a status column's labels, opened from "Edit labels" in the
 * status cell's editor. The labels screen saves to the server and then finishes with a result. The
 * board must be given that result before its open status editor and its grid show the new label. A
 * second test makes the server refuse the save by taking board ownership away from the signed-in
 * user, and checks that the screen stays open.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.edit_labels_view.EditStatusLabelsActivity;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The labels of a status column, edited from the status cell's editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = BoardScreen.SCREEN)
public class EditStatusLabelsActivityTest {

    /**
     * A new server is started for every test; the refusal test changes its account data so that
     * the save is refused.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        BoardScreen.closeAll();
        server.stop();
    }

    /** Opens the labels screen from the "Edit labels" entry of the status cell's editor. */
    private EditStatusLabelsActivity openLabels(NativeBoardActivity board) {
        BoardScreen.cell(board, "Working on it").performClick();
        BoardScreen.click(BoardScreen.root(BoardScreen.dialog(board, "color")), "Edit labels");
        // The labels activity is started by hand from the intent the board fired, and then
        // returned as the screen under test.
        return BoardScreen.opened(TestApp.startNext());
    }

    @Test
    public void aRenamedLabelIsSavedAndShowsOnTheBoard() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");
        EditStatusLabelsActivity labels = openLabels(board);
        // The board's request is kept so that the labels screen's result can be handed back to the
        // board for the same request.
        Intent request = Shadows.shadowOf(board).getNextStartedActivityForResult().intent;

        // The label field is found by its current text, "Done"; its row holds the edit button that
        // must be pressed before typing.
        EditText done = (EditText) BoardScreen.find(labels.findViewById(R.id.edit_labels_view), "Done");
        ((View) done.getParent()).findViewById(R.id.edit_btn).performClick();
        done.setText("Shipped");
        labels.findViewById(R.id.save_btn).performClick();

        // The screen finishes only after the server has accepted the save.
        TestApp.await(labels::isFinishing);
        // Labels are stored by index, and "Done" is label "1".
        assertEquals("Shipped", BoardScreen.stored(server, 501, "columns", "status").getAsJsonObject("labels").get("1").getAsString());
        ShadowActivity shadow = Shadows.shadowOf(labels);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The labels screen's result is passed back to the board by hand, so the board can take in
        // the new labels.
        Shadows.shadowOf(board).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());

        // The open status editor and the grid show the new name.
        TestApp.await(() -> BoardScreen.find(BoardScreen.root(BoardScreen.dialog(board, "color")), "Shipped") != null);
        // The status editor is closed first so that the grid cells can be checked after it.
        BoardScreen.dialog(board, "color").dismiss();
        TestApp.await(() -> BoardScreen.cells(board).contains("Shipped"));
    }

    @Test
    public void labelsTheServerRefusesStayOnTheScreen() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");
        EditStatusLabelsActivity labels = openLabels(board);
        // The board's owner is no longer Dana: only owners change its labels.
        server.account("acme").getAsJsonArray("boards").get(0).getAsJsonObject().getAsJsonArray("owner_ids").set(0,
                new com.google.gson.JsonPrimitive(2));

        // The owner list of the signed-in user's first board now holds 2, so this save is refused.
        EditText done = (EditText) BoardScreen.find(labels.findViewById(R.id.edit_labels_view), "Done");
        ((View) done.getParent()).findViewById(R.id.edit_btn).performClick();
        done.setText("Shipped");
        labels.findViewById(R.id.save_btn).performClick();

        TestApp.await(() -> labels.getString(R.string.edit_labels_failed).equals(BoardScreen.lastToast()));
        // On failure the screen stays open and the save button is enabled again, so the user can
        // try once more.
        assertFalse(labels.isFinishing());
        assertTrue(labels.findViewById(R.id.save_btn).isEnabled());
        // The stored label still reads "Done".
        assertEquals("Done", BoardScreen.stored(server, 501, "columns", "status").getAsJsonObject("labels").get("1").getAsString());
    }
}
