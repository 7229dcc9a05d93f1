package com.dalmenia.dalmenia.refactor.feature.native_boards;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardAdapter;
import com.dalmenia.dalmenia.refactor.ui.views.arc_menu.SimpleArcMenu;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.List;

/** The board screen as a user reaches it, and what its grid shows. */
public final class BoardScreen {

    /** The folder of the boards list that holds "Spring launch". */
    private static final String FOLDER = "Launches";

    /** A screen wide enough for a whole board row at its first zoom. */
    static final String SCREEN = "w1600dp-h1000dp-mdpi";

    private BoardScreen() {
    }

    /** Logs Dana in and opens the boards page of the home screen. */
    public static MainActivity boardsPage() {
        // The account is fixed to the one the stored-data helpers below read from.
        return boardsPage("dana@acme.test", "sunrise-42");
    }

    /** Logs the user of account acme in and opens the boards page of the home screen. */
    static MainActivity boardsPage(String email, String password) {
        TestApp.logIn("acme", email, password);
        TestApp.refresh();
        // Both the launcher and the home go through opened, so closeAll later closes them as well.
        opened(TestApp.launch());
        MainActivity home = opened(TestApp.startNext());
        home.findViewById(R.id.navigation_boards).performClick();
        return home;
    }

    /**
     * Taps the board's row on the boards page (opening its folder first if it is in one) and
     * waits until the board screen shows the board, its empty group or an error.
     */
    public static NativeBoardActivity open(MainActivity home, String boardName) {
        // The boards page is the fragment tagged "page_1"; it exists only after the boards tab has
        // been tapped.
        View page = home.getSupportFragmentManager().findFragmentByTag("page_1").getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Waits for either the board's row or the folder's row. When only the folder shows, it is
        // opened and the board's row is awaited inside it.
        TestApp.await(() -> row(list, boardName) != null || row(list, FOLDER) != null);
        if (row(list, boardName) == null) {
            row(list, FOLDER).performClick();
            TestApp.await(() -> row(list, boardName) != null);
        }
        row(list, boardName).performClick();
        NativeBoardActivity board = opened(TestApp.startNext());
        // Any of three end states ends the wait: cells, the empty message or the error layout. A
        // board that fails to load still returns here, and the test's own asserts decide.
        TestApp.await(() -> !cells(board).isEmpty() || board.findViewById(R.id.empty_message).isShown()
                || board.findViewById(R.id.error_layout).isShown());
        return board;
    }

    /** The screens a test opened, last first. */
    private static final List<Activity> OPENED = new ArrayList<>();

    /** Keeps the screen to be closed after the test. */
    static <T extends Activity> T opened(T activity) {
        // Added at the front, so closeAll closes the screen opened last first.
        OPENED.add(0, activity);
        return activity;
    }

    /**
     * Stops and destroys the screens the test opened, as leaving them would: a screen left started
     * stays on the app's event bus, which outlives the test, and would take later tests' events.
     */
    public static void closeAll() {
        // A plain Instrumentation is used only to call each lifecycle step on the activity
        // directly.
        Instrumentation instrumentation = new Instrumentation();
        for (Activity activity : OPENED) {
            // Each screen is closed in its own try, so one failure is printed and the remaining
            // screens are still closed; the list is cleared either way.
            try {
                instrumentation.callActivityOnPause(activity);
                instrumentation.callActivityOnStop(activity);
                instrumentation.callActivityOnDestroy(activity);
            } catch (RuntimeException e) {
                System.out.println("could not close " + activity + ": " + e);
            }
        }
        OPENED.clear();
    }

    /** Opens the board as Dana. */
    static NativeBoardActivity open(String boardName) {
        return open(boardsPage(), boardName);
    }

    private static View row(RecyclerView list, String name) {
        // Lays the list out at 1080 by 4000 pixels first, so rows are attached even when the page
        // has had no layout pass. The tall height lets many rows attach at once.
        layOut(list, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.boards_entry_name);
            // Only an exact match of the entry's name counts; contentEquals compares the
            // CharSequence without converting it.
            if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    static void layOut(View view, int width, int height) {
        // Both sizes are measured EXACTLY, and the view is laid out from the origin at that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    static RecyclerView grid(NativeBoardActivity board) {
        return board.findViewById(R.id.pulses_recycler_view);
    }

    /** The laid-out cells of the grid, row after row, by adapter position. */
    static List<View> cellViews(NativeBoardActivity board) {
        RecyclerView grid = grid(board);
        // Idles for 100 ms so pending binds and layouts run before the holders are looked up.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        List<View> out = new ArrayList<>();
        // A grid with no adapter yet counts as having no cells.
        int count = grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
        for (int position = 0; position < count; position++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
            // Positions that are not laid out give null rather than being skipped, so list indexes
            // stay equal to adapter positions; cellAt's arithmetic depends on that.
            out.add(holder == null ? null : holder.itemView);
        }
        return out;
    }

    /** The text each laid-out cell shows ("" for none). */
    static List<String> cells(NativeBoardActivity board) {
        List<String> out = new ArrayList<>();
        for (View cell : cellViews(board)) out.add(cell == null ? "" : text(cell));
        return out;
    }

    /** The cell that shows the text, or fails. */
    static View cell(NativeBoardActivity board, String text) {
        for (View cell : cellViews(board)) {
            // The cell's whole flattened text must equal the text; a partial match does not count.
            if (cell != null && text(cell).equals(text)) return cell;
        }
        throw new AssertionError("no cell shows '" + text + "' in " + cells(board));
    }

    /** All texts of the view and its children, joined by " ". */
    static String text(View view) {
        // Joins the visible non-empty texts with one space and trims the last one: TextViews
        // reading "Launch" and "Done" give "Launch Done".
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The names in the group strip, in order. */
    static List<String> groups(NativeBoardActivity board) {
        RecyclerView strip = board.findViewById(R.id.group_recycler_view);
        // Only the strip's attached children are read, so groups scrolled out of view are missing.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) out.add(text(strip.getChildAt(i)));
        return out;
    }

    /** The cell of the pulse row (by its name) in the column (by its title). */
    static View cellAt(NativeBoardActivity board, String pulseName, String columnTitle) {
        List<String> texts = cells(board);
        // The column count comes from the adapter's column width map. The first row of positions
        // then holds the column titles, and each pulse row starts at row * columns.
        int columns = ((NativeBoardAdapter) grid(board).getAdapter()).getColumnWidthMap().length;
        int column = texts.subList(0, columns).indexOf(columnTitle);
        for (int row = 0; row * columns < texts.size(); row++) {
            // The row's first cell must start with the pulse name. With 4 columns and "Tags" at
            // column 3, a pulse in row 2 gives cell index 2 * 4 + 3 = 11. A title that is not
            // found leaves column at -1, so no row matches and the AssertionError follows.
            if (texts.get(row * columns).startsWith(pulseName) && column >= 0) {
                return cellViews(board).get(row * columns + column);
            }
        }
        throw new AssertionError("no cell for " + pulseName + " / " + columnTitle + " in " + texts);
    }

    /** The dialog of the dialog fragment shown under the tag, once it shows. */
    static Dialog dialog(FragmentActivity activity, String tag) {
        // Waits until a DialogFragment under the tag has a dialog that is showing, not merely
        // until the fragment has been added.
        TestApp.await(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing();
        });
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Clicks the view (or its nearest clickable parent) that shows the text in the window. */
    static void click(View root, String text) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Takes the first visible TextView in depth-first order whose text equals the text
        // exactly.
        View view = find(root, text);
        if (view == null) throw new AssertionError("nothing shows '" + text + "' in " + text(root));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View find(View view, String text) {
        // A hidden view hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The root view of the dialog's window. */
    static View root(Dialog dialog) {
        // The window's decor view covers the whole dialog, including its buttons, so searches from
        // it find everything shown.
        return dialog.getWindow().getDecorView();
    }

    /** Presses the button (DialogInterface.BUTTON_POSITIVE ...) of the alert dialog. */
    static void press(Dialog dialog, int which) {
        // Handles both the support and the platform AlertDialog; any other Dialog type throws
        // ClassCastException.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The alert dialog (a confirmation, a choice) shown last. */
    static Dialog lastAlert() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was created and then dismissed counts as no alert.
        if (dialog == null || !dialog.isShowing()) throw new AssertionError("no alert shows: " + dialog);
        return dialog;
    }

    /**
     * Long-presses the view, drags the finger to the arc menu's item of that name and lets go, as
     * a user picks an item of the long-press menu.
     */
    static void longPressMenu(FragmentActivity activity, View view, String item) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The touch goes down at the view's centre in screen coordinates, and the move below is
        // measured from that same point.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the finger down for the long-press timeout plus 100 ms, so the long press fires
        // before the menu is checked.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        SimpleArcMenu menu = activity.findViewById(R.id.popup_menu);
        if (!menu.isVisible()) throw new AssertionError("the long-press menu did not open");
        // Lets another second pass before the menu items' positions are read.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        View itemView = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Items are matched by their tag; if several match, the last one wins.
            if (item.equals(menu.getChildAt(i).getTag())) itemView = menu.getChildAt(i);
        }
        if (itemView == null) throw new AssertionError("the long-press menu has no item " + item);
        int[] itemAt = new int[2];
        itemView.getLocationOnScreen(itemAt);
        float dx = itemAt[0] + itemView.getWidth() / 2f - x;
        float dy = itemAt[1] + itemView.getHeight() / 2f - y;
        double length = Math.hypot(dx, dy);
        // Far enough from the finger to pick the item, not past the arc.
        double scale = length < 100 ? 100 / length : 1;
        long now = SystemClock.uptimeMillis();
        // The move and the release share one time and one point, so the finger lifts where it was
        // dragged.
        view.dispatchTouchEvent(MotionEvent.obtain(start, now, MotionEvent.ACTION_MOVE,
                (float) (x + dx * scale), (float) (y + dy * scale), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, now, MotionEvent.ACTION_UP,
                (float) (x + dx * scale), (float) (y + dy * scale), 0));
        ShadowLooper.idleMainLooper();
    }

    /** The toast shown last, or null. */
    static String lastToast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The board's contents as the server holds them. */
    static JsonObject stored(StandInServer server, int boardId) {
        // Board contents are keyed by the board id written as a string.
        return server.account("acme").getAsJsonObject("board_contents").getAsJsonObject(String.valueOf(boardId));
    }

    /** The stored item (pulse, group, column) of that kind ("pulses" ...) with the id, or null. */
    static JsonObject stored(StandInServer server, int boardId, String kind, Object id) {
        for (JsonElement item : stored(server, boardId).getAsJsonArray(kind)) {
            // Ids are compared as strings, so a numeric 9001 and a string "9001" in the stored
            // JSON both match.
            if (item.getAsJsonObject().get("id").getAsString().equals(String.valueOf(id))) return item.getAsJsonObject();
        }
        return null;
    }

    /**
     * Sends the request (a path under mobile/ of account acme, a JSON body) as another client of
     * the member would, a browser say: plain HTTP, logged in with the member's own session.
     */
    static void asMember(StandInServer server, String email, String password, String method, String path, String json) {
        // Logs in through auth/email_log_in with a JSON body of {"user": {"email", "password"}}.
        // It then sends the request carrying the session cookie's name=value part and the
        // X-CSRF-Token header from the log-in response. A non-2xx answer fails with the method,
        // path and code, an IOException is wrapped in an AssertionError, and try-with-resources
        // closes both responses.
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        // The server's URL format is filled with the account's host prefix, and mobile/ is
        // appended as the base of every path.
        String base = String.format(server.urlFormat(), "acme.") + "mobile/";
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", password);
        JsonObject logIn = new JsonObject();
        logIn.add("user", user);
        try (Response session = client.newCall(new Request.Builder().url(base + "auth/email_log_in")
                .post(RequestBody.create(type, logIn.toString())).build()).execute();
             Response response = client.newCall(new Request.Builder().url(base + path)
                     .header("Cookie", session.header("Set-Cookie").split(";")[0])
                     .header("X-CSRF-Token", session.header("X-CSRF-Token"))
                     .method(method, RequestBody.create(type, json)).build()).execute()) {
            if (!response.isSuccessful()) throw new AssertionError(method + " " + path + ": " + response.code());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The stored value of the pulse's cell in the column, or null. */
    static JsonElement storedCell(StandInServer server, int boardId, int pulseId, String columnId) {
        // Reads the pulse's column_values object; a column with no stored value gives null.
        return stored(server, boardId, "pulses", pulseId).getAsJsonObject("column_values").get(columnId);
    }
}
