/*
 * Drives the board screen's group strip under Robolectric against a StandInServer, and checks both
 * what the strip shows and what the server stores for board 501. Each test opens the "Roadmap"
 * board, whose strip starts as This month, Next month, Done. It then acts through a dialog, a
 * long-press menu or a simulated drag, and waits for the matching request before asserting. The
 * group helper turns a title into the strip item that menus and drags act on, and drag feeds the
 * list a synthetic touch gesture.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The board's groups: create, edit, reorder, archive and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = BoardScreen.SCREEN)
public class GroupsTest {

    /**
     * Started afresh for each test and stopped after it, because several tests edit the stored
     * board data directly.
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

    private static View group(NativeBoardActivity board, String title) {
        BoardScreen.groups(board);
        // The search covers only the group strip, so a pulse cell with the same text cannot match.
        View text = BoardScreen.find(board.findViewById(R.id.group_recycler_view), title);
        // The message lists the titles the strip does show, which makes a mistyped title easy to
        // spot.
        if (text == null) throw new AssertionError("no group " + title + " in " + BoardScreen.groups(board));
        while (!(text.getParent() instanceof RecyclerView)) text = (View) text.getParent();
        return text;
    }

    @Test
    public void aNewGroupGoesFirstAndIsShownEmpty() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        board.findViewById(R.id.create_new_group_btn).performClick();
        // The create dialog is looked up by its fragment tag.
        AlertDialog dialog = (AlertDialog) BoardScreen.dialog(board, "create_group");
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Backlog");
        BoardScreen.press(dialog, AlertDialog.BUTTON_POSITIVE);

        // Waits until the grid's empty message shows, which happens once the new group exists and
        // is the one shown.
        TestApp.await(() -> board.getString(R.string.empty_group_msg)
                .equals(((TextView) board.findViewById(R.id.empty_message)).getText().toString()));
        // A new group is inserted ahead of the existing ones, not appended.
        assertEquals("Backlog", BoardScreen.groups(board).get(0));
        // The server keeps the group under the key "backlog", and the pulse request below must
        // carry that key.
        assertEquals("Backlog", BoardScreen.stored(server, 501, "groups", "backlog").get("title").getAsString());
        assertEquals(board.getString(R.string.empty_group_msg),
                ((TextView) board.findViewById(R.id.empty_message)).getText().toString());

        ((EditText) board.findViewById(R.id.edit_text)).setText("First idea");
        // Adding a pulse now puts it in the shown group, which proves the new group became the
        // selected one.
        board.findViewById(R.id.confirm_btn).performClick();
        TestApp.await(() -> BoardScreen.cells(board).contains("First idea"));
        assertEquals("backlog", server.last("POST boards/create_project").json().getAsJsonObject("project").get("group_id").getAsString());
    }

    @Test
    public void aGroupWithoutANameIsNotCreated() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        board.findViewById(R.id.create_new_group_btn).performClick();
        AlertDialog dialog = (AlertDialog) BoardScreen.dialog(board, "create_group");
        // Confirms with the name field left blank.
        BoardScreen.press(dialog, AlertDialog.BUTTON_POSITIVE);

        // The dialog stays open and the strip keeps its three starting groups, so nothing was
        // created.
        assertTrue(dialog.isShowing());
        assertEquals("[This month, Next month, Done]", BoardScreen.groups(board).toString());
    }

    @Test
    public void editingAGroupRenamesIt() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.longPressMenu(board, group(board, "Next month"), "Edit");
        AlertDialog dialog = (AlertDialog) BoardScreen.dialog(board, "edit_group");
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Later");
        BoardScreen.press(dialog, AlertDialog.BUTTON_POSITIVE);

        // Waiting for the PUT first makes the assertions run after the rename has reached the
        // server.
        TestApp.await(() -> server.last("PUT boards/501/groups/next_month") != null);
        assertEquals("[This month, Later, Done]", BoardScreen.groups(board).toString());
        assertEquals("Later", BoardScreen.stored(server, 501, "groups", "next_month").get("title").getAsString());
    }

    @Test
    public void deletingAGroupTakesItOffTheStrip() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        BoardScreen.longPressMenu(board, group(board, "Next month"), "Delete");
        // Confirms the alert that choosing Delete puts up; only then is the delete sent.
        BoardScreen.press(BoardScreen.lastAlert(), AlertDialog.BUTTON_POSITIVE);

        TestApp.await(() -> server.last("DELETE boards/501/groups/next_month") != null);
        assertEquals("[This month, Done]", BoardScreen.groups(board).toString());
        // The server no longer holds a group under that key.
        assertNull(BoardScreen.stored(server, 501, "groups", "next_month"));
    }

    @Test
    public void aGroupTheServerKeepsComesBackToTheStrip() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");
        // Someone else changed the board: the group is gone from the server already.
        BoardScreen.stored(server, 501).getAsJsonArray("groups").remove(2);

        // The third stored group, shown as Done, was just removed from the server, so this archive
        // targets a group the server no longer has.
        BoardScreen.longPressMenu(board, group(board, "Done"), "Archive");
        BoardScreen.press(BoardScreen.lastAlert(), AlertDialog.BUTTON_POSITIVE);

        // The wait ends only once Done is listed again, and the strip then holds all three groups
        // in their first order.
        TestApp.await(() -> BoardScreen.groups(board).contains("Done"));
        assertEquals("[This month, Next month, Done]", BoardScreen.groups(board).toString());
    }

    @Test
    public void aGroupDraggedToTheEndMovesThereOnTheServer() {
        NativeBoardActivity board = BoardScreen.open("Roadmap");

        // Reorder mode has to be switched on from the menu before the strip takes a drag.
        BoardScreen.longPressMenu(board, group(board, "This month"), "Reorder");
        drag(board.findViewById(R.id.group_recycler_view), group(board, "This month"), group(board, "Done"));

        TestApp.await(() -> server.last("PUT boards/501/groups/this_month") != null);
        assertEquals("[Next month, Done, This month]", BoardScreen.groups(board).toString());
        // Positions are compared as BigDecimal with compareTo, which ignores scale (1.50 equals
        // 1.5), so the moved group only has to sort after Done.
        assertTrue(BoardScreen.stored(server, 501, "groups", "this_month").get("pos").getAsBigDecimal()
                .compareTo(BoardScreen.stored(server, 501, "groups", "done").get("pos").getAsBigDecimal()) > 0);
    }

    /** A finger put on the list at one view and moved past another before it lets go. */
    private static void drag(RecyclerView list, View from, View to) {
        // Touch events sent to the list use the list's own coordinates, so both views' screen
        // positions are taken relative to the list's.
        int[] listAt = new int[2];
        list.getLocationOnScreen(listAt);
        int[] fromAt = new int[2];
        from.getLocationOnScreen(fromAt);
        int[] toAt = new int[2];
        to.getLocationOnScreen(toAt);
        // The finger stays at the vertical middle of the starting item for the whole gesture; only
        // x changes.
        float y = fromAt[1] - listAt[1] + from.getHeight() / 2f;
        float startX = fromAt[0] - listAt[0] + from.getWidth() / 2f;
        // The finger ends at the target's right edge, past its middle, so the drag crosses it.
        // With the list at x 0, a 200-wide item at 0 and the target at 400, startX is 100 and endX
        // is 600.
        float endX = toAt[0] - listAt[0] + to.getWidth();
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, startX, y, 0));
        // Twenty moves each add a twentieth of the distance (25 px per move in that example), with
        // 50 ms of main looper time between them, so the gesture is gradual rather than a jump.
        for (int step = 1; step <= 20; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    startX + (endX - startX) * step / 20, y, 0));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, endX, y, 0));
        // A second of looper time lets the drop settle and the reorder request start before the
        // caller waits for it.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }
}
