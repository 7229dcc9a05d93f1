/*
 * Tests that tapping a mention in an inbox card opens WebViewActivity on the mentioned user's or
 * team's page, with the mention's text as its title. mention walks the inbox rows, scrolling each
 * into view, and returns the first mention span in a card's body. It leaves that body's TextView
 * in the array it was given. The test retries until a span appears, then clicks it and checks the
 * started intent.
 */
package com.dalmenia.dalmenia.refactor.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.web_wrappers.WebViewActivity;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A mention in an update's text (Spannables' mention span) opens the mentioned user's or team's page. */
@RunWith(RobolectricTestRunner.class)
public class MentionLinkTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first mention in the text of an inbox card, scrolled into view as the user would. */
    private static Spannables.UserMentionNoUnderlineSpan mention(RecyclerView inbox, TextView[] text) {
        // Rows are scrolled to one by one so that each gets bound; text[0] is overwritten on every
        // pass and holds the card's view only when a span is returned.
        for (int i = 0; i < inbox.getAdapter().getItemCount(); i++) {
            inbox.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = inbox.findViewHolderForAdapterPosition(i);
            text[0] = holder == null ? null : holder.itemView.findViewById(R.id.postContentTV);
            // Plain text carries no spans, so only Spanned bodies are searched.
            if (text[0] != null && text[0].getText() instanceof Spanned) {
                Spanned body = (Spanned) text[0].getText();
                Spannables.UserMentionNoUnderlineSpan[] spans = body.getSpans(0, body.length(), Spannables.UserMentionNoUnderlineSpan.class);
                if (spans.length > 0) return spans[0];
            }
        }
        return null;
    }

    @Test
    public void tappingAMentionOpensTheMentionedUsersPage() {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        RecyclerView inbox = home.getSupportFragmentManager().findFragmentByTag("page_0").getView()
                .findViewById(R.id.recycler_view);
        TextView[] text = new TextView[1];
        Spannables.UserMentionNoUnderlineSpan[] mention = new Spannables.UserMentionNoUnderlineSpan[1];
        // The assignment inside the lambda keeps the span from the try that succeeded.
        TestApp.await(() -> (mention[0] = mention(inbox, text)) != null);
        Spanned body = (Spanned) text[0].getText();
        // The words the span covers are what the page title is expected to be.
        String shown = body.subSequence(body.getSpanStart(mention[0]), body.getSpanEnd(mention[0])).toString();

        // Calls the span's click handler directly, as a tap on its text would.
        mention[0].onClick(text[0]);

        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A mention of type 1 must lead to /teams/ and any other type to /users/, followed by its
        // id and a query string; the URL itself is the failure message.
        assertTrue(page.getStringExtra("EXTRA_URL"),
                page.getStringExtra("EXTRA_URL").contains((mention[0].getUser().getType() == 1 ? "/teams/" : "/users/")
                        + mention[0].getUser().getId() + "?"));
        assertEquals(shown, page.getStringExtra("EXTRA_TITLE"));
    }
}
