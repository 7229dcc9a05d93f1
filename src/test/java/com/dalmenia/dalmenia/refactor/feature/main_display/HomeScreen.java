/*
 * Helpers shared by the home screen's tests. open logs the user in, refreshes and launches the
 * app, returning the home activity that the launcher starts. showPage taps a bottom-bar item and
 * returns the first visible fragment. texts and find walk the view tree depth-first, parent before
 * children; texts skips hidden subtrees, while find does not.
 */
package com.dalmenia.dalmenia.refactor.feature.main_display;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.dalmenia.TestApp;

import java.util.ArrayList;
import java.util.List;

/** What the home screen's tests share: the logged-in home, its pages and what a screen shows. */
public final class HomeScreen {

    private HomeScreen() {
    }

    /** Logs Dana in, runs the refresh after log-in and starts the app: the home screen. */
    public static MainActivity open() {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        // The generic startNext result is taken as MainActivity. If the launcher started any other
        // screen, the caller fails with a ClassCastException.
        return TestApp.startNext();
    }

    /** Taps the bottom bar item and returns the page it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T showPage(MainActivity home, int itemId) {
        home.findViewById(itemId).performClick();
        TestApp.await(() -> true);
        // Returns the first visible fragment. The unchecked cast means a wrong T fails only where
        // the caller uses the page.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) return (T) page;
        }
        throw new AssertionError("no page shown");
    }

    /** The texts shown under the view, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE drops its whole subtree, and empty TextViews add nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The views of the type under the view, in screen order. */
    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The view itself counts, and hidden views are included, unlike in texts.
        if (type.isInstance(view)) found.add((T) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
