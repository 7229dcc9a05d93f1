/*
 * Robolectric tests of NewPulsePageActivity, opened through the app's intent launcher as for a
 * pulse link, with a ViewPager holding an updates page and an info boxes page. setUp points
 * DaldeRexApi's server property at the test server so tracker events land in its data, and
 * tearDown clears it. Tests find each page's fragment by type, wait for its RecyclerView to fill
 * from the server, and then check rows, the toolbar, tab titles and recorded requests. Writing an
 * update goes through WriteUpdateActivity, whose result is handed back to the pulse page by hand.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.inbox.Screens;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_feed_fragment.PulseFeedFragment;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesFragment;
import com.dalmenia.dalmenia.refactor.feature.write_post.ui.WriteUpdateActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.JsonElement;

import dalderex.android.dalmenia.com.bigbraintracker.send_events.DaldeRexApi;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A pulse's page (NewPulsePageActivity): its updates with a write button, and its info boxes. */
@RunWith(RobolectricTestRunner.class)
public class PulsePageTest {

    private StandInServer server;
    private MainActivity home;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // urlFormat is filled with "auth." and "tracker" is appended to build the tracker address.
        // The property is set before the home screen starts and cleared in tearDown so it does not
        // leak into other tests.
        System.setProperty(DaldeRexApi.SERVER_PROPERTY, String.format(server.urlFormat(), "auth.") + "tracker");
        home = Screens.inbox();
    }

    @After
    public void tearDown() {
        System.clearProperty(DaldeRexApi.SERVER_PROPERTY);
        server.stop();
    }

    /** The pulse page as the app opens it for a pulse link. */
    private NewPulsePageActivity open(int pulseId, String boardName, String pulseName) {
        // The activity this starts is taken with startNext. The null and "public" are passed as
        // given.
        DalmeNiaApp.getAppComponent().getIntentLauncher().showPulseFeed(home, null, boardName, pulseName, pulseId, "public");
        return TestApp.startNext();
    }

    private static <T extends Fragment> T page(NewPulsePageActivity pulse, Class<T> type) {
        // Returns the first attached fragment of the given type; if none is attached, the
        // AssertionError names the type.
        for (Fragment fragment : pulse.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theUpdatesPageListsThePulsesUpdatesUnderItsTitle() {
        NewPulsePageActivity pulse = open(9001, "Roadmap", "Launch checklist");
        ViewPager pager = pulse.findViewById(R.id.pulse_page_pager);
        // The pager must open on the updates page.
        assertEquals(PulsePagePagerAdapter.Pages.PULSES_PAGE_INDEX, pager.getCurrentItem());

        RecyclerView updates = page(pulse, PulseFeedFragment.class).getView().findViewById(R.id.recycler_view);
        TestApp.await(() -> Screens.rowWith(updates, "can you check the launch list") != null);
        // Row 0 shows the board and pulse path; the assertion message prints the row text on
        // failure.
        assertTrue(Screens.text(Screens.row(updates, 0)), Screens.text(Screens.row(updates, 0)).contains("Roadmap> Launch checklist"));
        // An update from another pulse must not be listed.
        assertNull("another pulse's", Screens.rowWith(updates, "Beta build"));
        // The feed request filters on the pulse id, which arrives as a string query value.
        assertEquals("9001", server.last("GET posts.json").query.get("filter[item_id]"));
        Toolbar toolbar = pulse.findViewById(R.id.toolbar);
        assertEquals("Launch checklist", toolbar.getTitle().toString());
        assertEquals("Roadmap", toolbar.getSubtitle().toString());
    }

    @Test
    public void anUpdateWrittenFromThePageShowsInItsFeed() {
        NewPulsePageActivity pulse = open(9001, "Roadmap", "Launch checklist");
        RecyclerView updates = page(pulse, PulseFeedFragment.class).getView().findViewById(R.id.recycler_view);
        TestApp.await(() -> Screens.rowWith(updates, "can you check the launch list") != null);

        Screens.row(updates, 0).findViewById(R.id.write_update_image).performClick();
        // peek leaves the request in place, so it can be matched by receiveResult later while
        // startNext still gets the write screen.
        Intent request = shadowOf(pulse).peekNextStartedActivityForResult().intent;
        WriteUpdateActivity write = TestApp.startNext();
        assertTrue(((android.widget.TextView) write.findViewById(R.id.board_name_text_view)).getText().toString().endsWith("Launch checklist"));
        EditText body = write.findViewById(R.id.edit_text);
        body.setText("Store listing is live.");
        write.findViewById(R.id.send_button).performClick();
        // Sending finishes the writer, which ends this wait.
        TestApp.await(write::isFinishing);

        // Robolectric does not deliver results on its own, so the writer's result code and intent
        // are passed back to the pulse page here.
        shadowOf(pulse).receiveResult(request, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        TestApp.await(() -> Screens.rowWith(updates, "Store listing is live.") != null);

    }

    @Test
    public void theInfoBoxesPageShowsThePulsesBoxes() {
        NewPulsePageActivity pulse = open(9102, "Spring launch", "Press kit");
        ViewPager pager = pulse.findViewById(R.id.pulse_page_pager);
        pager.setCurrentItem(PulsePagePagerAdapter.Pages.INFO_BOXES_PAGE_INDEX);
        // Idling lets the page switch and the fragment creation it triggers finish.
        ShadowLooper.idleMainLooper();

        RecyclerView boxes = page(pulse, InfoBoxesFragment.class).getView().findViewById(R.id.recycler_view);
        // Waits until the adapter exists and holds all three of pulse 9102's boxes.
        TestApp.await(() -> boxes.getAdapter() != null && boxes.getAdapter().getItemCount() == 3);
        TabLayout tabs = pulse.findViewById(R.id.tab_layout);
        // Tab 0 is the info boxes tab, with its count in parentheses: 3 here.
        assertEquals("Info Boxes (3)", tabs.getTabAt(0).getText().toString());
        // Turning to the page is reported to the tracker as a screen view.
        TestApp.await(() -> server.data().has("tracker") && server.data().getAsJsonObject("tracker").getAsJsonArray("events")
                .toString().contains("pulse_infoboxes"));
        assertTrue(Screens.text(Screens.row(boxes, 0)).startsWith("Note | Updated May 20 '18 by Lee Park"));
        WebView note = Screens.row(boxes, 0).findViewById(R.id.webview);
        // The note's body reaches the WebView through loadDataWithBaseURL, so it is read from the
        // shadow's last load.
        assertTrue(shadowOf(note).getLastLoadDataWithBaseURL().data.contains("Logos in the shared folder"));

        Screens.row(boxes, 2).findViewById(R.id.info_box_top_bar).performClick();
        // One second of looper time lets what the top-bar click starts finish before the row text
        // is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        String faq = Screens.text(Screens.row(boxes, 2));
        assertTrue(faq, faq.contains("Who talks to the press?") && faq.contains("Lee, until the launch."));
    }

    @Test
    public void aPulseWithoutInfoBoxesSaysSo() {
        NewPulsePageActivity pulse = open(9001, "Roadmap", "Launch checklist");
        ((ViewPager) pulse.findViewById(R.id.pulse_page_pager)).setCurrentItem(PulsePagePagerAdapter.Pages.INFO_BOXES_PAGE_INDEX);
        ShadowLooper.idleMainLooper();

        TabLayout tabs = pulse.findViewById(R.id.tab_layout);
        // A tab title with count 0 marks the load as done; the empty-state text is checked after
        // that.
        TestApp.await(() -> "Info Boxes (0)".equals(tabs.getTabAt(0).getText().toString()));
        String shown = Screens.text(page(pulse, InfoBoxesFragment.class).getView());
        assertTrue(shown, shown.contains("This pulse has no info boxes yet"));
    }
}
