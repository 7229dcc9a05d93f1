/*
 * Exercises a board's pulses through NativeBoardActivity against a StandInServer. It covers adding
 * a pulse from the field below the grid, and renaming, archiving and deleting one from its
 * long-press menu. Each test acts on the "Roadmap" board, waits for the matching request, then
 * compares the grid with the board data the server stores. Archiving and deleting both send DELETE
 * projects/9002, and the destroy query parameter tells them apart.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The board's pulses: create, rename, archive and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = BoardScreen.SCREEN)
public class PulsesTest {

    /**
     * Started for each test and stopped after it, because the tests change the stored board data.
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
    public void aPulseTypedBelowTheGridJoinsTheShownGroup() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        ((EditText) board.findViewById(R.id.edit_text)).setText("Press release");
        // Confirming sends the typed name as a new pulse.
        board.findViewById(R.id.confirm_btn).performClick();

        // Waits for both the create request and the new grid row.
        TestApp.await(() -> server.last("POST boards/create_project") != null && BoardScreen.cells(board).contains("Press release"));
        // The new pulse is stored at index 3, after the pulses the board already held.
        JsonObject created = BoardScreen.stored(server, 501).getAsJsonArray("pulses").get(3).getAsJsonObject();
        assertEquals("Press release", created.get("name").getAsString());
        // It joins This month, the group shown when the board opens.
        assertEquals("this_month", created.get("group_id").getAsString());
    }

    @Test
    public void renamingAPulseFromItsMenuChangesItsName() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.longPressMenu(board, BoardScreen.cell(board, "Pricing page"), "Rename");
        // This dialog's field is pulse_name_edit_text, not the edit_text that the group dialogs
        // use.
        AlertDialog dialog = (AlertDialog) BoardScreen.dialog(board, "pulse_name");
        ((EditText) dialog.findViewById(R.id.pulse_name_edit_text)).setText("Pricing v2");
        BoardScreen.press(dialog, AlertDialog.BUTTON_POSITIVE);

        TestApp.await(() -> server.last("PUT boards/update_project") != null);
        assertTrue(BoardScreen.cells(board).contains("Pricing v2"));
        // stored looks a pulse up by id, and 9002 is the Pricing page pulse.
        assertEquals("Pricing v2", BoardScreen.stored(server, 501, "pulses", 9002).get("name").getAsString());
    }

    @Test
    public void archivingAPulseTakesItOffTheBoard() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.longPressMenu(board, BoardScreen.cell(board, "Pricing page"), "Archive");
        BoardScreen.press(BoardScreen.lastAlert(), AlertDialog.BUTTON_POSITIVE);

        TestApp.await(() -> server.last("DELETE projects/9002") != null);
        assertFalse(BoardScreen.cells(board).contains("Pricing page"));
        // Archiving sends destroy=false.
        assertEquals("false", server.last("DELETE projects/9002").query.get("destroy"));
        // Either way, the pulse is gone from the server's board data.
        assertNull(BoardScreen.stored(server, 501, "pulses", 9002));
    }

    @Test
    public void aPulseTheServerCannotDeleteComesBack() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");
        // Someone else deleted it meanwhile.
        BoardScreen.stored(server, 501).getAsJsonArray("pulses").remove(1);

        // The stored Pricing page entry was just removed, so this delete asks for a pulse the
        // server no longer has.
        BoardScreen.longPressMenu(board, BoardScreen.cell(board, "Pricing page"), "Delete");
        BoardScreen.press(BoardScreen.lastAlert(), AlertDialog.BUTTON_POSITIVE);

        // The toast names the pulse that could not be deleted.
        TestApp.await(() -> "Failed to delete pulse: Pricing page".equals(BoardScreen.lastToast()));
        // Deleting, unlike archiving, sends destroy=true.
        assertEquals("true", server.last("DELETE projects/9002").query.get("destroy"));
        // The failed delete leaves the row in the grid.
        assertTrue(BoardScreen.cells(board).contains("Pricing page"));
    }
}
