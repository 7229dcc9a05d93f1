/*
 * Tests for changing a board's columns: renaming, deleting, creating, and setting the function and
 * unit of the number column's footer. Each test opens the "Roadmap" board, which is board 501 on
 * the server. It works the screen through BoardScreen helpers, waits for the matching request to
 * reach the server, and then checks both the stored column and the grid's header or footer cells.
 * Some tests first change the server's stored board so that the app's view and the server
 * disagree.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The board's columns: rename, delete, create, and the number column's footer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = BoardScreen.SCREEN)
public class ColumnsTest {

    /**
     * A new server is started for every test, so a change made to the stored board in one test
     * never carries over into the next.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // The screens are closed before the server is stopped, and this runs after every test,
        // whether it passed or failed.
        BoardScreen.closeAll();
        server.stop();
    }

    /**
     * The cells list begins with the header row, so the headers are everything up to and including
     * the "+" cell. If no "+" is found, indexOf returns -1 and the sublist is empty.
     */
    private static List<String> headers(NativeBoardActivity board) {
        List<String> cells = BoardScreen.cells(board);
        return cells.subList(0, cells.indexOf("+") + 1);
    }

    @Test
    public void renamingAColumnFromItsHeaderMenuRenamesIt() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.longPressMenu(board, BoardScreen.cell(board, "Notes"), "Rename");
        AlertDialog dialog = (AlertDialog) BoardScreen.dialog(board, "column_name");
        ((EditText) dialog.findViewById(R.id.pulse_name_edit_text)).setText("Comments");
        BoardScreen.press(dialog, AlertDialog.BUTTON_POSITIVE);

        // The stored column is read only after the PUT has arrived; read earlier, it would still
        // hold the old title.
        TestApp.await(() -> server.last("PUT boards/501/columns/notes") != null);
        assertEquals("Comments", BoardScreen.stored(server, 501, "columns", "notes").get("title").getAsString());
        assertTrue(headers(board).contains("Comments"));
    }

    @Test
    public void deletingAColumnTakesItOffTheGrid() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.longPressMenu(board, BoardScreen.cell(board, "Tags"), "Delete");
        // Delete first asks for confirmation, and the column goes only once the positive button of
        // that alert is pressed.
        BoardScreen.press(BoardScreen.lastAlert(), AlertDialog.BUTTON_POSITIVE);

        TestApp.await(() -> server.last("DELETE boards/501/columns/tags") != null);
        // This gives the main looper time to run the grid update posted after the server's reply,
        // before the headers are read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(BoardScreen.stored(server, 501, "columns", "tags"));
        // Tags is gone and the other headers keep their order, with "+" still last.
        assertEquals("[Pulse Name, Status, Owner, Due, Budget, Notes, Timeline, +]", headers(board).toString());
    }

    @Test
    public void aColumnTheServerCannotDeleteComesBack() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");
        // Someone else deleted it already.
        BoardScreen.stored(server, 501).getAsJsonArray("columns").remove(6);

        // The Tags entry was removed from the stored columns after the board had loaded, so the
        // grid still shows it but the server's DELETE fails.
        BoardScreen.longPressMenu(board, BoardScreen.cell(board, "Tags"), "Delete");
        BoardScreen.press(BoardScreen.lastAlert(), AlertDialog.BUTTON_POSITIVE);

        TestApp.await(() -> "Failed to delete column".equals(BoardScreen.lastToast()));
        // After a failed delete, the column is put back on the grid.
        assertTrue(headers(board).contains("Tags"));
    }

    @Test
    public void thePlusHeaderCreatesAColumnOfThePickedType() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.cell(board, "+").performClick();
        // root gives the dialog's view tree, which is searched for the "Date" type; the dialog
        // itself is looked up again so its positive button can be pressed.
        View dialog = BoardScreen.root(BoardScreen.dialog(board, "create_column"));
        BoardScreen.click(dialog, "Date");
        BoardScreen.press(BoardScreen.dialog(board, "create_column"), AlertDialog.BUTTON_POSITIVE);

        // Waiting for the POST alone is not enough: the grid must also grow from nine headers to
        // ten.
        TestApp.await(() -> server.last("POST boards/501/columns") != null && headers(board).size() == 10);
        // The new column is appended as the eighth stored column, index 7. It shows at header 8
        // because header 0, Pulse Name, has no entry in the columns array, and "+" stays after it.
        JsonObject created = BoardScreen.stored(server, 501).getAsJsonArray("columns").get(7).getAsJsonObject();
        assertEquals("date", created.get("type").getAsString());
        assertEquals("Date", headers(board).get(8));
    }

    @Test
    public void theFooterTakesAFunctionAndAUnitDirection() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        // This is the Budget column's footer: its symbol, its current sum and the function's name.
        BoardScreen.cell(board, "$2000.5 sum").performClick();
        View dialog = BoardScreen.root(BoardScreen.dialog(board, "number_footer"));
        dialog.findViewById(R.id.function_btn).performClick();
        // The function list needs time on the main looper before its "Average" entry can be found.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        BoardScreen.click(dialog, "Average");
        // This lets the picked function settle in the dialog before the direction is changed and
        // the dialog confirmed.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        dialog.findViewById(R.id.direction_right).performClick();
        dialog.findViewById(R.id.positive_button).performClick();

        TestApp.await(() -> server.last("PUT boards/501/columns/budget") != null);
        JsonObject column = BoardScreen.stored(server, 501, "columns", "budget");
        assertEquals("average", column.get("function").getAsString());
        assertEquals("right", column.getAsJsonObject("unit").get("direction").getAsString());
        // Average halves the sum of 2000.5 to 1000.25, so two values are counted. Direction right
        // moves the symbol after the number, both in the footer and in the 1200 cell.
        TestApp.await(() -> BoardScreen.cells(board).contains("1000.25$ average"));
        assertTrue(BoardScreen.cells(board).contains("1200$"));
        // The dialog closes once the server has taken the change.
        TestApp.await(() -> board.getSupportFragmentManager().findFragmentByTag("number_footer") == null);
    }

    @Test
    public void theFooterOpensWithAUnitOfTheSecondRow() {
        // The symbol is changed on the server before the board opens, so the board loads it with
        // "£".
        BoardScreen.stored(server, 501, "columns", "budget").getAsJsonObject("unit").addProperty("symbol", "£");
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.cell(board, "£2000.5 sum").performClick();
        // The dialog is confirmed with nothing changed. The PUT still carries "£", so the dialog
        // started from the stored unit.
        BoardScreen.dialog(board, "number_footer").findViewById(R.id.positive_button).performClick();

        TestApp.await(() -> server.last("PUT boards/501/columns/budget") != null);
        assertEquals("£", BoardScreen.stored(server, 501, "columns", "budget").getAsJsonObject("unit").get("symbol").getAsString());
    }

    @Test
    public void theFooterLeavesEmptyCellsOutOfItsFunction() {
        // Hours 2, 3 and an empty cell, averaged.
        NativeBoardActivity board = BoardScreen.open("My tasks");

        // (2 + 3) / 2 = 2.5. Counting the empty cell as zero would give 5 / 3 instead. The cells
        // are passed as the failure message.
        assertTrue(BoardScreen.cells(board).toString(), BoardScreen.cells(board).contains("2.5 average"));
    }
}
