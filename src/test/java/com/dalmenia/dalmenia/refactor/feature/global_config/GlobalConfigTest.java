/*
 * Checks the global settings that the log-in refresh loads from the server. Each test edits the
 * server's global_settings JSON before loading, so the values read back show whether the server's
 * data or the built-in defaults were used. loadedConfig repeats the log-in, refresh and wait that
 * ConfiguredHome uses, then reads the config from the app component. The inbox tests instead open
 * the home through ConfiguredHome and inspect the inbox fragment. A reported A/B variant is looked
 * for first in the tracker's local files and then in what its server received.
 */
package com.dalmenia.dalmenia.refactor.feature.global_config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.text_bar_icons.IconData;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import dalderex.android.dalmenia.com.bigbraintracker.FileManager;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;
import dalderex.android.dalmenia.com.bigbraintracker.readers.EventInfoReader;

/**
 * The global settings the refresh after log-in loads (GlobalConf.loadGlobalConfig): the status
 * colours, label order, group colours and text icons the boards use, with built-in ones where the
 * server sends none, and the A/B tests, of which the inbox's picks its layout and is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // A new server for every test, stopped in tearDown, so edits to its data apply to one test
        // only.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject settings() {
        // Tests edit the object returned here before logging in and expect the next load to
        // reflect those edits.
        return server.data().getAsJsonObject("global_settings");
    }

    private static GlobalConf loadedConfig() {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        // Waiting on the A/B-tests key means the config is read only after the refresh has stored
        // the settings.
        TestApp.await(() -> DalmeNiaApp.getAppComponent().getPrefs().contains(GlobalConf.Companion.getPREF_AB_TESTS()));
        return DalmeNiaApp.getAppComponent().getGlobalConfig();
    }

    @Test
    public void theServersColoursLabelsAndIconsAreUsed() {
        JsonObject statuses = settings().getAsJsonObject("statuses");
        statuses.getAsJsonObject("1").addProperty("color", "#123456");
        settings().addProperty("default_status_index", 2);
        settings().add("group_name_color_options", new JsonParser().parse("[\"#111111\", \"#222222\"]"));

        // Loaded after the edits above, so each assertion shows whether the edited value was
        // taken.
        GlobalConf config = loadedConfig();

        assertEquals("#123456", config.getColorInPosition("1"));
        assertEquals("#e2445c", config.getDefaultColor());
        // An unknown label gets the default colour.
        assertEquals("#e2445c", config.getColorInPosition("42"));
        assertEquals(1, config.getLabelPositionsMap().get("3").getAsInt());
        // The group colours come back in the order the server sent them.
        assertEquals(Arrays.asList("#111111", "#222222"), config.getGroupColorList());
        assertEquals("check_green", config.getIconForText("v").getDes());
        assertEquals(3, config.getIcons().size());
    }

    @Test
    public void withoutTheServersColoursAndIconsTheBuiltInOnesServe() {
        // The keys are removed entirely, and that absence is the case in which built-in values are
        // expected.
        settings().remove("statuses");
        settings().remove("font_awesome_icons");
        settings().remove("group_name_color_options");

        GlobalConf config = loadedConfig();

        assertEquals("#579bfc", config.getColorInPosition("7"));
        // With no group colours from the server, ten built-in ones are used.
        assertEquals(10, config.getGroupColorList().size());
        List<String> icons = new ArrayList<>();
        for (IconData icon : config.getIcons()) icons.add(icon.getDes());
        // Only the first five built-in icons are compared, in order. subList throws if fewer than
        // five are loaded.
        assertEquals(Arrays.asList("clock_green", "exclamation_green", "check_green", "arrow_right_green", "question_green"),
                icons.subList(0, 5));
    }

    /** The analytics events the app's tracker has stored, of every user. */
    private static List<DaldeRexEventData> trackedEvents() {
        Application app = RuntimeEnvironment.getApplication();
        List<DaldeRexEventData> events = new ArrayList<>();
        // listFiles returns null when the DaldeRex folder does not exist, and the empty-array
        // fallback then yields no events. Each subfolder is read as one user's events.
        File[] users = new File(app.getFilesDir(), "DaldeRex").listFiles(File::isDirectory);
        for (File user : users == null ? new File[0] : users) {
            HashMap<String, DaldeRexEventData> stored = new EventInfoReader(new FileManager(app)).readUserEvents(user.getName());
            // A null result for a user adds nothing.
            if (stored != null) events.addAll(stored.values());
        }
        return events;
    }

    /** The variant reported for the test: still in the tracker's files, or already sent to its server. */
    private String reportedVariant(String name) {
        for (DaldeRexEventData event : trackedEvents()) {
            // Events with no abTest are passed over, so a same-named event without a variant does
            // not end the search.
            if (name.equals(event.name) && event.abTest != null) return event.abTest;
        }
        // Fallback when no local event matched: the events the tracker's server received, in
        // arrival order.
        for (JsonElement sent : server.data().getAsJsonObject("tracker").getAsJsonArray("events")) {
            JsonObject event = sent.getAsJsonObject();
            // On the server the variant sits under ab_test. The first match is returned, and null
            // means neither place holds one yet.
            if (name.equals(event.get("name").getAsString()) && event.has("ab_test")) return event.get("ab_test").getAsString();
        }
        return null;
    }

    private static Fragment inbox(MainActivity home) {
        // The inbox fragment is found by its tag, page_0.
        return home.getSupportFragmentManager().findFragmentByTag("page_0");
    }

    @Test
    public void anActiveInboxTestShowsTheNewInboxAndIsReported() {
        JsonObject test = new JsonObject();
        test.addProperty("version", "new_inbox_v3");
        test.addProperty("is_active", true);
        // Adds an active test named new_inbox_android with version new_inbox_v3 to the A/B tests
        // the server sends.
        settings().getAsJsonObject("ab_tests").add("new_inbox_android", test);

        MainActivity home = ConfiguredHome.open("acme", "dana@acme.test", "sunrise-42");

        // Only the new inbox layout has the close_filter view, so its presence shows which layout
        // was chosen.
        assertNotNull("the new inbox's filter bar", inbox(home).getView().findViewById(R.id.close_filter));
        // Reporting completes after the screen shows, so the test first waits until any variant is
        // found and then compares it.
        TestApp.await(() -> reportedVariant("new_inbox_android") != null);
        assertEquals("new_inbox_v3", reportedVariant("new_inbox_android"));
    }

    @Test
    public void withNoInboxTestTheUsualInboxShows() {
        MainActivity home = ConfiguredHome.open("acme", "dana@acme.test", "sunrise-42");

        // With no inbox test among the A/B tests, the layout has no close_filter view.
        assertNull(inbox(home).getView().findViewById(R.id.close_filter));
    }
}
