/*
 * Covers the checklist screen opened from the checklist link in an update's body, and the save
 * that happens on leaving it. setUp opens the update and makes the body's WebViewClient handle the
 * checklist:9801 URL. It records the intent that was started for a result and then starts that
 * activity. The save runs in ChecklistUpdateService, which the test environment does not run by
 * itself, so runSave finds the started service intent and handles it in place. Failed saves are
 * staged by removing the first stored checklist from the account.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.extended_post.ui.SinglePostActivity;
import com.dalmenia.dalmenia.refactor.feature.inbox.Screens;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A checklist of an update (CheckListActivity): checking tasks, saving them through ChecklistUpdateService, retrying. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

    private StandInServer server;
    private SinglePostActivity post;
    /**
     * The intent the update started, needed to deliver the checklist's result back to the update
     * as the matching request.
     */
    private Intent opened;
    private CheckListActivity checklist;
    private RecyclerView tasks;

    @Before
    public void setUp() {
        server = StandInServer.start();
        MainActivity home = Screens.inbox();
        Screens.rowWith(Screens.list(home, R.id.recycler_view), "can you check the launch list").findViewById(R.id.cardView).performClick();
        post = TestApp.startNext();
        RecyclerView thread = post.findViewById(R.id.recyclerView);
        TestApp.await(() -> Screens.rowWith(thread, "The press kit is ready.") != null);

        // A tap on the checklist link of the update's text, as the web view hands it on.
        WebView body = Screens.row(thread, 0).findViewById(R.id.webview);
        // A true return shows the app takes the link itself instead of letting the web view load
        // it.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "checklist:9801"));
        // Peeking leaves the started activity in place for TestApp.startNext to build.
        opened = shadowOf(post).peekNextStartedActivityForResult().intent;
        checklist = TestApp.startNext();
        tasks = checklist.findViewById(R.id.recycler_view);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches the tasks of every stored checklist for the id, and returns null if none has it.
     */
    private JsonObject task(int id) {
        for (JsonElement c : server.account("acme").getAsJsonArray("checklists")) {
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("tasks")) {
                if (t.getAsJsonObject().get("id").getAsInt() == id) return t.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The done counter as shown, in the form done / total.
     */
    private String doneCount() {
        return ((TextView) checklist.findViewById(R.id.done_count)).getText().toString();
    }

    /** Runs the save the screen asked ChecklistUpdateService for, as the system runs an IntentService. */
    private void runSave() {
        // Idles first so that a service start posted to the main looper has been made before the
        // queue is read.
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        Intent save;
        // Skips other started services until ChecklistUpdateService. It fails if the queue runs
        // out before that service appears.
        do {
            save = shadowOf(app).getNextStartedService();
            if (save == null) throw new AssertionError("the checklist was not saved");
        } while (!ChecklistUpdateService.class.getName().equals(save.getComponent().getClassName()));
        // Creates the service with that intent and calls handleIntent directly, so the save runs
        // synchronously on the test thread. The idle that follows lets anything it posted to the
        // main looper run.
        Robolectric.buildIntentService(ChecklistUpdateService.class, save).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void checkingATaskIsSavedWhenLeavingAndTheUpdateShowsTheNewBody() {
        // The list starts at 1 / 3. Ticking row 1, Store listing, makes it 2 / 3 before anything
        // is saved.
        assertEquals("1 / 3", doneCount());
        assertTrue(Screens.text(Screens.row(tasks, 1)).contains("Store listing"));

        Screens.row(tasks, 1).findViewById(R.id.animation_view).performClick();
        assertEquals("2 / 3", doneCount());

        // Back does not leave at once. A fragment tagged tag is shown first, and the screen
        // finishes only after the save has run.
        checklist.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNotNull(checklist.getSupportFragmentManager().findFragmentByTag("tag"));
        runSave();

        assertTrue(task(9812).get("checked").getAsBoolean());
        assertTrue(checklist.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checklist).getResultCode());
        Intent result = shadowOf(checklist).getResultIntent();
        // The result carries the new body under RESULTS, with the checklist counted as Launch
        // tasks (2/3).
        assertTrue(result.getStringExtra("RESULTS"), result.getStringExtra("RESULTS").contains("Launch tasks (2/3)"));

        // Delivering that result to the update reloads its body with the new count.
        shadowOf(post).receiveResult(opened, Activity.RESULT_OK, result);
        RecyclerView thread = post.findViewById(R.id.recyclerView);
        TestApp.await(() -> shadowOf((WebView) Screens.row(thread, 0).findViewById(R.id.webview))
                .getLastLoadDataWithBaseURL().data.contains("Launch tasks (2/3)"));
    }

    @Test
    public void aFailedSaveOffersToRetry() {
        JsonArray checklists = server.account("acme").getAsJsonArray("checklists");
        // Removing the checklist makes the save fail. The object is kept so it can be restored
        // before the retry.
        JsonObject saved = checklists.remove(0).getAsJsonObject();
        Screens.row(tasks, 2).findViewById(R.id.animation_view).performClick();

        checklist.onBackPressed();
        runSave();

        // A failed save shows the checklist_sync_error dialog and keeps the screen open.
        DialogFragment error = (DialogFragment) checklist.getSupportFragmentManager().findFragmentByTag("checklist_sync_error");
        assertNotNull(error);
        assertTrue(!checklist.isFinishing());

        checklists.add(saved);
        ((android.app.AlertDialog) error.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        runSave();

        assertTrue(task(9813).get("checked").getAsBoolean());
        assertTrue(checklist.isFinishing());
    }

    @Test
    public void discardingAfterAFailedSaveLeavesWithoutSaving() {
        server.account("acme").getAsJsonArray("checklists").remove(0);
        Screens.row(tasks, 2).findViewById(R.id.animation_view).performClick();
        checklist.onBackPressed();
        runSave();
        DialogFragment error = (DialogFragment) checklist.getSupportFragmentManager().findFragmentByTag("checklist_sync_error");

        ((android.app.AlertDialog) error.getDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(checklist.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checklist).getResultCode());
    }
}
