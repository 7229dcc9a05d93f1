package com.dalmenia.dalmenia.refactor.ui.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the shared elements of a scene transition.
 */
public final class TransitionHelper {

    private TransitionHelper() {
    }

    /**
     * The system bars' backgrounds (the status bar only when includeStatusBar is set) and the
     * given pairs, leaving out every view that is missing, so the transition never gets a null
     * participant and the bars are not drawn over by the moving views.
     */
    @SafeVarargs
    public static Pair<View, String>[] createSafeTransitionParticipants(@NonNull Activity activity,
            boolean includeStatusBar, @Nullable Pair<View, String>... otherParticipants) {
        final View decor = activity.getWindow().getDecorView();
        final List<Pair<View, String>> participants = new ArrayList<>();

        if (includeStatusBar) {
            addBarBackground(decor, android.R.id.statusBarBackground, participants);
        }
        addBarBackground(decor, android.R.id.navigationBarBackground, participants);

        if (otherParticipants != null) {
            for (Pair<View, String> pair : otherParticipants) {
                if (pair != null && pair.first != null && pair.second != null) {
                    participants.add(pair);
                }
            }
        }

        @SuppressWarnings("unchecked")
        final Pair<View, String>[] result = participants.toArray(new Pair[participants.size()]);
        return result;
    }

    private static void addBarBackground(View decor, int id, List<Pair<View, String>> participants) {
        final View bar = decor.findViewById(id);
        if (bar != null) {
            final String name = ViewCompat.getTransitionName(bar);
            if (name != null) {
                participants.add(new Pair<>(bar, name));
            }
        }
    }
}
