/*
 * Tests for editing board cells, one kind of cell per test: text, status, number, date, person,
 * tags, time range and text with a link. Each test opens a board and clicks a cell, which opens
 * the editor for that kind, usually as a dialog found by its tag. It then changes the value and
 * waits for the PUT of that one cell to reach the server. Finally it checks the stored value and
 * the grid's text. The last tests cover a reader who cannot edit, and a value that the server
 * refuses.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Editing the cells of a board, one kind of cell at a time, and what the server keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = BoardScreen.SCREEN)
public class EditCellsTest {

    /**
     * A new server is started for every test, and its stored boards are read to check what a save
     * wrote.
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

    /**
     * The helper waits for the PUT of one cell on board 501. For example, ("notes", 9001) waits
     * for "PUT boards/501/columns/notes/value/9001".
     */
    private void awaitCellSaved(String columnId, int pulseId) {
        TestApp.await(() -> server.last("PUT boards/501/columns/" + columnId + "/value/" + pulseId) != null);
    }

    @Test
    public void aTextCellTakesTheTypedText() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        // The cell is found by the text it shows, so the test depends on the loaded board's data.
        BoardScreen.cell(board, "Ship by Friday").performClick();
        AlertDialog dialog = (AlertDialog) BoardScreen.dialog(board, "text");
        ((EditText) dialog.findViewById(R.id.text_cell_autocomplete)).setText("Ship on Friday");
        BoardScreen.press(dialog, AlertDialog.BUTTON_POSITIVE);

        awaitCellSaved("notes", 9001);
        assertEquals("Ship on Friday", BoardScreen.storedCell(server, 501, 9001, "notes").getAsString());
        assertTrue(BoardScreen.cells(board).contains("Ship on Friday"));
    }

    @Test
    public void aStatusCellTakesThePickedLabel() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.cell(board, "Working on it").performClick();
        // Picking a label saves the cell straight away; no confirm button is pressed.
        BoardScreen.click(BoardScreen.root(BoardScreen.dialog(board, "color")), "Stuck");

        awaitCellSaved("status", 9001);
        // The label is stored by its index, as the string "2", and not by its name.
        assertEquals("2", BoardScreen.storedCell(server, 501, 9001, "status").getAsJsonObject().get("index").getAsString());
        assertTrue(BoardScreen.cells(board).contains("Stuck"));
    }

    @Test
    public void aNumberCellTakesTheNumberAndTheFooterSumFollows() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.cell(board, "$1200").performClick();
        AlertDialog dialog = (AlertDialog) BoardScreen.dialog(board, "number");
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("1500");
        BoardScreen.press(dialog, AlertDialog.BUTTON_POSITIVE);

        // The cell shows "$1200", but its column id is "budget", and 9001 is the pulse of the row
        // that was clicked.
        awaitCellSaved("budget", 9001);
        assertEquals(1500, BoardScreen.storedCell(server, 501, 9001, "budget").getAsDouble(), 0);
        assertTrue(BoardScreen.cells(board).toString(), BoardScreen.cells(board).contains("$1500"));
        // The footer follows the edit: 2000.5 - 1200 + 1500 = 2300.5.
        assertTrue(BoardScreen.cells(board).contains("$2300.5 sum"));
    }

    @Test
    public void anEmptyDateCellOpensThePickerAndTakesThePickedDay() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        // cellAt picks the Due cell in the "Pricing page" row, pulse 9002, because that row has no
        // date to click by text.
        BoardScreen.cellAt(board, "Pricing page", "Due").performClick();
        DatePickerDialog picker = (DatePickerDialog) BoardScreen.dialog(board, "date");
        // The picker's month is zero-based, so the stored date's month is one higher than the
        // number passed.
        picker.updateDate(2018, 6, 4);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();

        awaitCellSaved("due_date", 9002);
        assertEquals("2018-07-04", BoardScreen.storedCell(server, 501, 9002, "due_date").getAsJsonObject().get("date").getAsString());
        // The grid shows the date in a short form, unlike the ISO form that is stored.
        assertTrue(BoardScreen.cells(board).contains("Jul 04, '18"));
    }

    @Test
    public void clearingADateEmptiesTheCell() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.cell(board, "Jun 15, '18").performClick();
        // Clearing is a choice inside the date editor and saves at once.
        BoardScreen.click(BoardScreen.root(BoardScreen.dialog(board, "date")), "Clear date");

        awaitCellSaved("due_date", 9001);
        // A cleared date leaves no stored value at all, rather than an empty one.
        assertNull(BoardScreen.storedCell(server, 501, 9001, "due_date"));
        assertTrue(!BoardScreen.cells(board).contains("Jun 15, '18"));
    }

    @Test
    public void aPersonCellTakesThePickedTeamMember() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.cellAt(board, "Pricing page", "Owner").performClick();
        android.view.View dialog = BoardScreen.root(BoardScreen.dialog(board, "person"));
        // The box starts with the cell's person; the user searches for another.
        ((EditText) dialog.findViewById(R.id.search_edit_text)).setText("Sam");
        // The list filters as the search text changes. The test waits until the match shows and
        // the other team member is gone before clicking.
        TestApp.await(() -> BoardScreen.find(dialog, "Sam Rivera") != null && BoardScreen.find(dialog, "Lee Park") == null);
        BoardScreen.click(dialog, "Sam Rivera");

        awaitCellSaved("person", 9002);
        // A person cell is stored as an object holding the team member's id, here 3.
        assertEquals(3, BoardScreen.storedCell(server, 501, 9002, "person").getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void theXOfATagTakesTheTagOffTheCell() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        // The grid shortens the tags text. The tags editor is found under the dialog tag "number".
        BoardScreen.cell(board, "#web #ur...").performClick();
        android.view.View dialog = BoardScreen.root(BoardScreen.dialog(board, "number"));
        android.view.View urgent = BoardScreen.find(dialog, "#urgent");
        ((android.view.View) urgent.getParent()).findViewById(R.id.remove_btn).performClick();

        // Removing one tag saves the cell with the ids that remain.
        awaitCellSaved("tags", 9001);
        // Only the id 71 is left, and the grid still shows "#web".
        assertEquals("[71]", BoardScreen.storedCell(server, 501, 9001, "tags").getAsJsonObject().get("tag_ids").toString());
        assertTrue(BoardScreen.cells(board).contains("#web"));
    }

    @Test
    public void aTimeRangeCellShowsItsDaysAndOpensNoEditor() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.cell(board, "Jun 1 - 30").performClick();

        // No fragment is added, so clicking a time range cell opens no editor.
        assertTrue(board.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aTextWithALinkOffersToOpenIt() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.cell(board, "Draft at https://docs.acme.test/pricing").performClick();
        // Clicking a text that holds a link raises an alert, and its positive button opens the
        // link.
        BoardScreen.press(BoardScreen.lastAlert(), AlertDialog.BUTTON_POSITIVE);

        // The next activity that the application started is the view intent for the link in the
        // cell.
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://docs.acme.test/pricing", opened.getDataString());
    }

    @Test
    public void aReaderOfTheBoardIsToldHeCannotEditATextCell() {
        // Sam only reads Spring launch.
        NativeBoardActivity board = BoardScreen.open(BoardScreen.boardsPage("sam@acme.test", "meadow-88"), "Spring launch");

        // Clicking opens neither an editor nor the link alert for a user who only reads the board.
        BoardScreen.cell(board, "Teaser at https://press.acme.test/spring").performClick();

        // The toast tells the reader the board cannot be edited.
        assertEquals(board.getString(R.string.cannot_edit_board), BoardScreen.lastToast());
        // No activity was started, so the link is not opened for a reader either.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aValueTheServerRefusesIsTakenBackWithAMessage() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");
        // Someone else deleted the pulse meanwhile.
        BoardScreen.stored(server, 501).getAsJsonArray("pulses").remove(0);

        // The first pulse was removed from the stored board before this edit, so the server
        // refuses the PUT for this cell.
        BoardScreen.cell(board, "$1200").performClick();
        AlertDialog dialog = (AlertDialog) BoardScreen.dialog(board, "number");
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("1500");
        BoardScreen.press(dialog, AlertDialog.BUTTON_POSITIVE);

        // The waiting ends on the failure toast rather than on a request, because no stored value
        // changes.
        TestApp.await(() -> "cell failed to update".equals(BoardScreen.lastToast()));
        assertTrue(BoardScreen.cells(board).toString(), BoardScreen.cells(board).contains("$1200"));
        // Both the cell and the footer go back to their values from before the edit.
        assertTrue(BoardScreen.cells(board).contains("$2000.5 sum"));
    }
}
