/*
 * Checks where each link on an inbox post card leads. Setup opens the inbox through Screens and
 * keeps its posts list. Each test finds a card by a piece of its text, clicks a view or triggers a
 * link span, and then inspects either the Intent the app asked to start or the request handed to
 * the download manager. Robolectric records started intents without running the new activity, so
 * each check reads the queued intent instead of a new screen.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.feature.extended_post.ui.SinglePostActivity;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.NewPulsePageActivity;
import com.dalmenia.dalmenia.refactor.feature.web_wrappers.WebViewActivity;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The links of a post card: the post itself, its author, its board and pulse, a file in its text. */
@RunWith(RobolectricTestRunner.class)
public class CardLinksTest {

    private StandInServer server;
    /**
     * The inbox's post list, looked up once in setUp and shared by every test through card().
     */
    private RecyclerView posts;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Each test starts from the home opened on its inbox page.
        MainActivity home = Screens.inbox();
        posts = Screens.list(home, R.id.recycler_view);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View card(String text) {
        View card = Screens.rowWith(posts, text);
        // A missing card fails here, naming the text searched for, not later with a null pointer.
        if (card == null) throw new AssertionError("no card with " + text);
        return card;
    }

    private static Intent nextStarted() {
        // Removes the next queued intent, so consecutive calls in one test see consecutive starts.
        // A test expecting a start fails here if none was queued.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity was started");
        return next;
    }

    /** Taps the link span whose text is the given text, as a tap on it in the text view does. */
    private static void tapLink(TextView view, String text) {
        // The cast requires the view's text to be a Spanned, as it is when the view holds link
        // spans.
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // Matches the exact text each span covers, so "Roadmap" and "Launch checklist" in the
            // same view reach different spans. The first match wins.
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                // Calling onClick directly avoids working out a touch position within the laid-out
                // text.
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link " + text + " in " + spanned);
    }

    @Test
    public void tappingTheCardOpensTheUpdateAndReplyOpensItToWrite() {
        card("can you check the launch list").findViewById(R.id.cardView).performClick();
        Intent open = nextStarted();
        assertEquals(SinglePostActivity.class.getName(), open.getComponent().getClassName());
        // The card tap carries the post itself, id 9701, as a Parcelable extra and does not ask
        // for the reply box to be focused.
        assertEquals(9701, ((PostObj) open.getParcelableExtra("EXTRA_POST_DATA")).id);
        assertTrue(!open.getBooleanExtra("EXTRA_FOCUS_EDIT_TEXT", false));

        card("can you check the launch list").findViewById(R.id.feed_reply_button).performClick();
        // The reply button sends the same kind of intent with EXTRA_FOCUS_EDIT_TEXT set to true.
        assertTrue(nextStarted().getBooleanExtra("EXTRA_FOCUS_EDIT_TEXT", false));
    }

    @Test
    public void theAuthorOpensTheirPage() {
        card("can you check the launch list").findViewById(R.id.posts_list_item_user_widget).performClick();

        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL doubles as the failure message, so a wrong page shows which URL was opened.
        assertTrue(page.getStringExtra("EXTRA_URL"), page.getStringExtra("EXTRA_URL").contains("users/2"));
    }

    @Test
    public void theBoardAndPulseLinksOpenTheirPages() {
        TextView boardAndPulse = card("can you check the launch list").findViewById(R.id.boardNameTV);

        tapLink(boardAndPulse, "Roadmap");
        Intent board = nextStarted();
        assertEquals(NativeBoardActivity.class.getName(), board.getComponent().getClassName());
        // A missing extra reads as 0, which fails this check just as a wrong id does.
        assertEquals(501, board.getIntExtra("boardID", 0));

        tapLink(boardAndPulse, "Launch checklist");
        Intent pulse = nextStarted();
        assertEquals(NewPulsePageActivity.class.getName(), pulse.getComponent().getClassName());
        assertEquals(9001, pulse.getIntExtra("EXTRA_PULSE_ID", 0));
    }

    @Test
    public void aFileLinkInTheTextDownloadsTheFile() {
        // The device's download manager, which Robolectric's package manager lacks.
        PackageInfo downloadsProvider = new PackageInfo();
        downloadsProvider.packageName = "com.android.providers.downloads";
        downloadsProvider.applicationInfo = new ApplicationInfo();
        // The application info carries the same package name as the package it belongs to.
        downloadsProvider.applicationInfo.packageName = downloadsProvider.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloadsProvider);
        // The file link sits in the post's body text, not in the board line.
        TextView body = card("The hero banner draft").findViewById(R.id.postContentTV);

        tapLink(body, "hero-draft.pdf");

        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Checked at once: the card's progress poll divides by the size Robolectric's download
        // manager leaves at 0, where a device's gives -1 until it is known.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The expected URL is the server's URL format filled with the account's subdomain,
        // followed by the asset path. Request 0 is the only one, as the count above shows.
        assertEquals(String.format(server.urlFormat(), "acme.") + "assets/9901/hero-draft.pdf",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
