/*
 * Static helpers that do on an Activity what a user would, under Robolectric's paused main looper.
 * tap and frames advance that looper so posted work and transitions run. waitFor and waitForText
 * wait through TestApp.await for a view or a text to appear. type and text act at once and expect
 * the view to be present already. texts walks the whole view tree so assertions can see every
 * shown text, including field errors.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.dalmenia.TestApp;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What a user does on a screen and sees on it: typing, tapping, the texts shown. */
public final class Screen {

    private Screen() {
    }

    public static void type(Activity activity, int id, String text) {
        // Does not wait: if the view is absent, findViewById returns null and setText throws a
        // NullPointerException.
        TextView field = activity.findViewById(id);
        field.setText(text);
    }

    /**
     * Taps the view once it is shown and enabled (a scene enters after network work), a few frames
     * after the last change, as a person would.
     */
    public static void tap(Activity activity, int id) {
        // Runs the frames first so a transition started by the previous step gets to run before
        // the view is looked up.
        frames();
        TestApp.await(() -> {
            View view = activity.findViewById(id);
            return view != null && view.isShown() && view.isEnabled();
        });
        // The view is looked up again because the lambda only answers true or false and keeps no
        // reference to it.
        activity.findViewById(id).performClick();
    }

    /** Lets the screen draw a few frames, so transitions that were started run. */
    public static void frames() {
        // Advances the main looper's clock by 100 ms and runs everything posted to it within that
        // time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Waits until the view is on screen. */
    public static void waitFor(Activity activity, int id) {
        TestApp.await(() -> {
            View view = activity.findViewById(id);
            return view != null && view.isShown();
        });
    }

    /** Waits until some shown text contains the given text. */
    public static void waitForText(Activity activity, String text) {
        // Matches against the list's string form, so it is enough for any one shown text, or a
        // field error, to contain the given text.
        TestApp.await(() -> texts(activity).toString().contains(text));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text the window shows, snackbars included. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view whose ancestor is hidden is not shown either, so returning here skips whole
        // hidden subtrees.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out, and a field's error is added as an entry of its own.
            if (text != null && text.length() > 0) texts.add(text.toString());
            CharSequence error = ((TextView) view).getError();
            if (error != null) texts.add(error.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
