/*
 * Helpers shared by the inbox tests. inbox() logs the user in, launches the app and waits until
 * the inbox page shows its posts. inboxPage and list reach views through the fragment tagged
 * "page_0", so they depend on the inbox being that page. row scrolls a position into view and
 * returns its laid-out item view, and rowWith walks every position until a row's text matches.
 * text flattens the visible TextViews under a view into one string.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.InboxFragment;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;

import org.robolectric.shadows.ShadowLooper;


import java.util.ArrayList;
import java.util.List;

/** What the posts tests share: the home's inbox as Dana sees it, and reading what a view shows. */
public final class Screens {

    private Screens() {
    }

    /** Logs Dana in, starts the app and waits until the inbox shows its posts. */
    public static MainActivity inbox() {
        // The order matters: log in and refresh must come before launch, and startNext then
        // returns the activity that the launcher started next.
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        // Demands more than one item and a laid-out first row, so an adapter holding a single item
        // is not yet taken as loaded.
        TestApp.await(() -> list(home, R.id.recycler_view).getAdapter().getItemCount() > 1
                && row(list(home, R.id.recycler_view), 0) != null);
        return home;
    }

    public static InboxFragment inboxPage(MainActivity home) {
        // Yields null when no fragment has the tag "page_0", and list then fails with a
        // NullPointerException.
        return (InboxFragment) home.getSupportFragmentManager().findFragmentByTag("page_0");
    }

    public static RecyclerView list(MainActivity home, int id) {
        return (RecyclerView) inboxPage(home).getView().findViewById(id);
    }

    /** The row view at the adapter position, scrolled into view as the user would; null if there is none. */
    public static View row(RecyclerView list, int position) {
        // Past the last position there is no row to return; a negative position is not checked
        // here.
        if (position >= list.getAdapter().getItemCount()) return null;
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout, and idling the main looper lets that layout run
        // before the holder is looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A list that has never been sized (width 0) is not measured by hand, so row returns null
        // for it.
        if (holder == null && list.getWidth() > 0) {
            // A screen under another one gets no layout passes from Robolectric: lay it out as its
            // window would.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder == null ? null : holder.itemView;
    }

    /** The row whose visible text contains the text, or null. */
    public static View rowWith(RecyclerView list, String text) {
        // Visits positions in order and returns the first match. Each row() call scrolls and
        // idles, so the cost grows with the list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null && text(row).contains(text)) return row;
        }
        return null;
    }

    /** The visible texts under the view, joined by " | ". */
    public static String text(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view drops its whole subtree, whether it is INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add nothing, so the join never holds blank pieces: TextViews reading
        // "a", "" and "b" give "a | b".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
