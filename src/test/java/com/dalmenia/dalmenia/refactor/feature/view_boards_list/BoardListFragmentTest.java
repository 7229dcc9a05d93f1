/*
 * Drives the boards page of the home screen against a local server: its grouped list,
 * pull-to-refresh online and offline, text and voice search, opening a board and creating one.
 * openBoardsPage logs in, refreshes, launches the app and waits for the inbox before switching to
 * boards, so each test starts from a loaded list. The list is read through rows, which lays the
 * recycler view out on a tall screen so that every row is a child; row finds one row by its text,
 * and pullToRefresh fires the refresh listener directly. Group headers and board entries are both
 * rows, so the expected lists mix group titles with board names.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.create_board.CreateBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.dalmenia.refactor.ui.views.material_search_view.MaterialSearchView;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The boards page of the home screen: list, refresh, search, opening a board, the new-board button. */
@RunWith(RobolectricTestRunner.class)
public class BoardListFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity openBoardsPage() {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        // TestApp.refresh runs before launch, so the boards page opens on whatever that refresh
        // stored.
        TestApp.refresh();
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        // The inbox, shown first, has counted its open updates (it titles the screen when it has).
        TestApp.await(() -> ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString().startsWith("Inbox /"));
        home.findViewById(R.id.navigation_boards).performClick();
        TestApp.await(() -> rows(page(home)).contains("Roadmap"));
        return home;
    }

    private static View page(MainActivity home) {
        // The boards page is found by the fragment tag page_1; if that fragment has no view,
        // callers get null.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("page_1");
        return page.getView();
    }

    /** The texts of the list's rows, as laid out on a tall screen. */
    static List<String> rows(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Measuring at 1080 by 6000 pixels and then laying out gives the list room for every row,
        // since a recycler view only creates children for rows that fit; a list taller than that
        // would be cut off.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(rowText(list.getChildAt(i)).toString());
        }
        return out;
    }

    private static CharSequence rowText(View row) {
        TextView name = row.findViewById(R.id.boards_entry_name);
        // Group headers have no entry-name view, so their title view is read instead; a row with
        // neither would throw a NullPointerException.
        if (name == null) name = row.findViewById(R.id.boards_header_title);
        return name.getText();
    }

    static View row(View root, String text) {
        // rows is called here only for its layout pass, so the children searched below are up to
        // date.
        rows(root);
        RecyclerView list = root.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (rowText(list.getChildAt(i)).toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + rows(root));
    }

    /** Pulls the list down: what the refresh layout calls when the user lets go. */
    static void pullToRefresh(View root) throws Exception {
        SwipeRefreshLayout layout = root.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout calls its listener from a touch gesture, so the private mListener
        // field is read by reflection instead; if the library renames that field, getDeclaredField
        // throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is turned on first, as a real pull would do, so a later isRefreshing of false
        // shows that the page cleared it.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static JsonObject board(int id, String name, String kind) {
        // Builds a board JSON with the given id, name and kind, in folder 0 at position 9, owned
        // and subscribed to by user 1; the name is pasted in unescaped, so it must not contain
        // quotes.
        return new JsonParser().parse("{\"id\": " + id + ", \"name\": \"" + name + "\", \"kind\": \"" + kind
                + "\", \"folder_id\": 0, \"pos\": 9, \"owner_ids\": [1], \"subscriber_ids\": [1]}").getAsJsonObject();
    }

    @Test
    public void theBoardsPageListsTheUsersBoardsByKind() {
        MainActivity home = openBoardsPage();

        assertEquals("Boards", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // The groups come in the order main, shareable, private, and each header is followed by
        // its boards.
        assertEquals(Arrays.asList("Main Boards", "Launches", "Roadmap", "Shareable Boards", "Client portal",
                "Private Boards", "My tasks"), rows(page(home)));

        row(page(home), "Launches").performClick();
        // Clicking the Launches entry expands it and inserts its child board right after it, so
        // the first four rows become the header, Launches, Spring launch and Roadmap.
        assertEquals(Arrays.asList("Main Boards", "Launches", "Spring launch", "Roadmap"), rows(page(home)).subList(0, 4));
    }

    @Test
    public void pullToRefreshShowsTheServersChanges() throws Exception {
        MainActivity home = openBoardsPage();
        // The new board appears only after the pull, because the page still shows the list from
        // before it was added.
        server.account("acme").getAsJsonArray("boards").add(board(9601, "Hiring plan", "public"));

        pullToRefresh(page(home));

        TestApp.await(() -> rows(page(home)).contains("Hiring plan"));
        assertFalse(((SwipeRefreshLayout) page(home).findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void pullToRefreshOfflineSaysThereIsNoConnection() throws Exception {
        MainActivity home = openBoardsPage();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // The request count is taken just before the pull; an equal count afterwards shows that
        // the offline refresh sent nothing.
        int requests = server.received().size();
        pullToRefresh(page(home));

        TestApp.await(() -> page(home).findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.no_connection_error), ((TextView) page(home).findViewById(R.id.error_text)).getText().toString());
        assertEquals(requests, server.received().size());
        // The indicator that was set on in pullToRefresh still ends off, even though no request
        // was made.
        assertFalse(((SwipeRefreshLayout) page(home).findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void pullToRefreshWhileSearchingRefreshesTheResults() throws Exception {
        MainActivity home = openBoardsPage();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ((EditText) home.findViewById(R.id.search_view).findViewById(R.id.text)).setText("launch");
        // The text search matches board names containing launch regardless of case.
        TestApp.await(() -> rows(page(home)).contains("Spring launch"));
        server.account("acme").getAsJsonArray("boards").add(board(9601, "Launch party", "public"));

        pullToRefresh(page(home));

        // The refresh keeps the query: the new matching board joins Spring launch, and Roadmap
        // stays filtered out.
        TestApp.await(() -> rows(page(home)).contains("Launch party"));
        assertTrue(rows(page(home)).contains("Spring launch"));
        assertFalse(rows(page(home)).contains("Roadmap"));
    }

    @Test
    public void searchMarksWhatMatchesAndSaysWhenNothingDoes() {
        MainActivity home = openBoardsPage();
        MaterialSearchView search = home.findViewById(R.id.search_view);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(search.isSearchOpen());
        EditText field = search.findViewById(R.id.text);

        field.setText("launch");
        TestApp.await(() -> rows(page(home)).contains("Spring launch"));
        CharSequence marked = rowText(row(page(home), "Spring launch"));
        // In Spring launch, the match covers characters 7 to 13, because launch starts after the 7
        // characters of Spring and its space; a span there shows that the match is marked.
        assertTrue(marked instanceof Spanned && ((Spanned) marked).getSpans(7, 13, Object.class).length > 0);
        assertTrue(rows(page(home)).contains("Launches"));
        assertFalse(rows(page(home)).contains("Roadmap"));

        field.setText("zebra");
        // With no match, the placeholder reads No boards match followed by the query; its text and
        // its visibility are awaited separately.
        TestApp.await(() -> "No boards match zebra".equals(((TextView) page(home).findViewById(R.id.error_text)).getText().toString()));
        TestApp.await(() -> page(home).findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);

        // Back first closes the search instead of leaving the home screen, and the full list
        // returns.
        home.onBackPressed();
        assertFalse(search.isSearchOpen());
        TestApp.await(() -> rows(page(home)).contains("My tasks"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void voiceSearchSearchesForWhatWasSaid() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.recognizer";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        MainActivity home = openBoardsPage();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        View voice = home.findViewById(R.id.search_voice_button);
        assertEquals(View.VISIBLE, voice.getVisibility());

        voice.performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        // Two candidates are returned, and the search field must take the first one, roadmap.
        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("roadmap", "road map")));
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, said);

        assertEquals("roadmap", ((MaterialSearchView) home.findViewById(R.id.search_view)).getText().toString());
        // My tasks disappearing shows that the full list was replaced by the spoken query's
        // results.
        TestApp.await(() -> !rows(page(home)).contains("My tasks"));
        assertTrue(rows(page(home)).contains("Roadmap"));
    }

    @Test
    public void openingABoardStartsTheBoardScreenAndListsItAmongRecentBoards() {
        MainActivity home = openBoardsPage();

        row(page(home), "Roadmap").performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NativeBoardActivity.class.getName(), next.getComponent().getClassName());
        // The board's id, name and group title go to the board screen as extras; the default of -1
        // makes a missing boardID fail the check.
        assertEquals(501, next.getIntExtra("boardID", -1));
        assertEquals("Roadmap", next.getStringExtra("boardName"));
        assertEquals("Main Boards", next.getStringExtra("boardGroup"));

        // Opening the search with no text lists the boards opened last.
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        TestApp.await(() -> !rows(page(home)).contains("My tasks"));
        assertTrue(rows(page(home)).contains("Roadmap"));
    }

    @Test
    public void theNewBoardButtonOpensTheNewBoardScreenAndItsBoardJoinsTheList() {
        MainActivity home = openBoardsPage();

        page(home).findViewById(R.id.fab).performClick();

        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CreateBoardActivity.class.getName(), request.intent.getComponent().getClassName());
        // The create screen is started from the captured intent, so it runs with whatever the
        // boards page put into it.
        CreateBoardActivity create = TestApp.start(request.intent);
        ((EditText) create.findViewById(R.id.name_edit_text)).setText("Q3 goals");
        create.findViewById(R.id.next_btn).performClick();
        TestApp.await(create::isFinishing);

        // Hands the create screen's result code and data back to the home screen by hand,
        // completing the startActivityForResult round trip.
        shadowOf(home).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        TestApp.await(() -> rows(page(home)).contains("Q3 goals"));
        List<String> rows = rows(page(home));
        // The new board must be listed before the Shareable Boards header, that is, within the
        // first group.
        assertTrue(rows.toString(), rows.indexOf("Q3 goals") < rows.indexOf("Shareable Boards"));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
    }
}
