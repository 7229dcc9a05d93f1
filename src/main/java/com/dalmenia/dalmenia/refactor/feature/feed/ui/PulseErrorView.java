/*
 * Error view whose show only makes the inherited error container visible and reports whether that
 * changed anything.
 */
package com.dalmenia.dalmenia.refactor.feature.feed.ui;

import android.content.Context;
import android.view.View;

import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsErrorView;

public class PulseErrorView extends InboxPostsErrorView {

    public PulseErrorView(Context context, View parent, View viewToHideOnError) {
        super(context, parent, viewToHideOnError);
    }

    /**
     * Returns true only when the container exists and was not yet visible, so a repeated call
     * returns false. The view passed to hide on error is not touched here.
     */
    @Override
    protected boolean show() {
        boolean errorState = false;
        if (errorLayoutContainer != null) {
            if (errorLayoutContainer.getVisibility() != View.VISIBLE) {
                errorState = true;
                errorLayoutContainer.setVisibility(View.VISIBLE);
            }
        }
        return errorState;
    }
}
