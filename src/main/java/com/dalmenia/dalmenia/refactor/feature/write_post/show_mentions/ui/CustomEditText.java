package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import com.dalmenia.dalmenia.refactor.ui.views.NormalEditText;

/**
 * The post body field. It is a NormalEditText, so a screen that binds edit_text as NormalEditText
 * (the reply bar) and as CustomEditText (SendPostView, ShowMentionView) gets the same view; on top
 * of that it reports where the caret is, so the mention list can open next to it.
 */
public class CustomEditText extends NormalEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The y of the bottom of the line holding the caret, in the coordinates of this view's parent
     * (the same coordinates as getTop/getBottom), taking the text's own scrolling into account.
     * Before the first layout, or with no caret, the bottom of the view is returned.
     */
    public float findLocation() {
        Layout layout = getLayout();
        int selection = getSelectionStart();
        if (layout == null || selection < 0) {
            return getBottom();
        }

        int line = layout.getLineForOffset(selection);
        float lineBottom = getTop() + getTotalPaddingTop() + layout.getLineBottom(line) - getScrollY();
        // A caret scrolled out of the visible part is pinned to the view's edges.
        return Math.max(getTop(), Math.min(lineBottom, getBottom()));
    }

    /**
     * Where the mention list may be drawn, filled in by the host screen on each layout change and
     * read by MentionListHelper.
     */
    public static class EditTextMeasurements {
        /**
         * The lowest y the list may reach.
         */
        public int bottomWithToolBarFactors;
        /**
         * The caret line's bottom, as given by findLocation.
         */
        public float markerLocation;
        /**
         * The highest y the list may reach.
         */
        public int marginFromTopOfScreen;
        /**
         * The y just above the caret line, where a one-row list ends when it opens upwards.
         */
        public float pointAboveMarker;
        public int viewHeight;
        public MeasurementType type;

        public enum MeasurementType {
            /**
             * The full-screen editor of a new update.
             */
            WRITE_UPDATE,
            /**
             * The reply bar under a post; the list is placed above the bar's anchor view.
             */
            REPLY
        }
    }
}
