/*
 * Sizes and positions the floating frame that holds mention suggestions, using cursor and screen
 * measurements taken by the edit text. show() stores the measurements first, then picks a layout
 * from the item count and the measurement type. With zero items it shows a one-row frame with the
 * empty message. For REPLY the list is stacked above an anchor view. Otherwise the list goes on
 * whichever side of the marker has more room, and shrinks when the items need less.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;

public class MentionListHelper {
    private FrameLayout mParent;
    private ListView mTargetList;
    private TextView mEmptyView;
    /**
     * Row height; the item count times this gives the list's full height.
     */
    private int mItemHeight = (int) DalmeNiaApp.getAppContext().getResources().getDimension(R.dimen.mentioned_user_item_height);
    private int mExtraPadding = DalmeNiaApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.mention_margin_from_text);
    private CustomEditText.EditTextMeasurements mMeasurements;
    private int mSideMargins = DalmeNiaApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.mentioned_list_side_margin);
    /**
     * Read only for REPLY measurements, so that layout needs the four-argument constructor.
     */
    @Nullable
    private final View mAnchorView;

    public MentionListHelper(FrameLayout parent, ListView targetList, TextView emptyView) {
        mParent = parent;
        mTargetList = targetList;
        mEmptyView = emptyView;
        mAnchorView = null;
    }

    public MentionListHelper(FrameLayout parent, ListView targetList, TextView emptyView, @Nullable View anchorView) {
        mParent = parent;
        mTargetList = targetList;
        mEmptyView = emptyView;
        mAnchorView = anchorView;
    }

    public boolean isVisible() {
        return mParent.getVisibility() == View.VISIBLE;
    }

    public void show(CustomEditText.EditTextMeasurements measurements) {
        mMeasurements = measurements;
        int itemsCount = mTargetList.getAdapter().getCount();
        int itemsHeight = itemsCount * mItemHeight;
        // Room between the marker and the bottom bound, e.g. 1000 − 300 = 700.
        int listHeight = mMeasurements.bottomWithToolBarFactors - (int) mMeasurements.markerLocation;
        boolean isTop = false;
        if (itemsCount == 0) {
            noMentionsFound();
        } else {
            RelativeLayout.LayoutParams lp;

            if (mMeasurements.type == CustomEditText.EditTextMeasurements.MeasurementType.REPLY) {
                int[] location = new int[2];
                mAnchorView.getLocationOnScreen(location);
                // Aims the list's bottom at half the anchor's height above the anchor's screen
                // top. The list top is that minus the items height, but never above
                // marginFromTopOfScreen.
                int replyInputTop = location[1] - (mAnchorView.getHeight()/2);
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemsHeight);
                mParent.setY(Math.max(replyInputTop - itemsHeight, measurements.marginFromTopOfScreen));
            } else {
                lp = setWriteUpdateMentionLocation(itemsHeight, listHeight, isTop);

            }

            lp.setMargins(mSideMargins, 0, mSideMargins, 0);
            mParent.setLayoutParams(lp);
            mParent.setVisibility(View.VISIBLE);
            // Rows exist, so the empty message stays hidden; noMentionsFound is what makes it
            // visible.
            mEmptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places the list for non-REPLY input and moves the frame as a side effect. Example with
     * bottom bound 1000 and marker 700: marker 700 exceeds listHeight 300, so the list goes above.
     * listHeight becomes 700, the height is 700 minus two paddings, and the top is one padding.
     * With 200 px of items, the height drops to 200 and the top to 700 − 200 − padding, ending
     * just above the marker. isTop is a copy, so setting it here does not reach the caller.
     */
    @NonNull
    private RelativeLayout.LayoutParams setWriteUpdateMentionLocation(int itemsHeight, int listHeight, boolean isTop) {
        RelativeLayout.LayoutParams lp;
        // more space above the marker than below it: place the list above the marker
        if (mMeasurements.markerLocation > listHeight) {
            isTop = true;
            // markerLocation can be in the toolbar stealing some space from the textView
            if (mMeasurements.markerLocation < mMeasurements.bottomWithToolBarFactors) {
                listHeight = (int) mMeasurements.markerLocation;
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listHeight - (mExtraPadding * 2));
                mParent.setY(mMeasurements.markerLocation - listHeight + mExtraPadding);
            } else {
                // The marker is at or past the bottom bound, as in the toolbar, so the list is
                // capped at that bound and gives up a third padding.
                listHeight = mMeasurements.bottomWithToolBarFactors;
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listHeight - (mExtraPadding * 3));
                mParent.setY(mMeasurements.bottomWithToolBarFactors - listHeight + mExtraPadding);
            }
        } else { // otherwise place the list below the marker
            // Below the marker the list fills the room left minus one padding, with its top at the
            // marker.
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listHeight - mExtraPadding);
            mParent.setY(mMeasurements.markerLocation);
        }

        // change height in case we have less items
        if (itemsHeight < listHeight) {
            // Compared against the listHeight chosen above; a shorter list is re-anchored so its
            // bottom still sits near the marker or the bottom bound.
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemsHeight);
            if (isTop) {
                // based on the toolbar and cursor location, select the correct values
                if (mMeasurements.markerLocation < mMeasurements.bottomWithToolBarFactors) {
                    mParent.setY(mMeasurements.markerLocation - itemsHeight - mExtraPadding);
                } else {
                    mParent.setY(mMeasurements.bottomWithToolBarFactors - itemsHeight - mExtraPadding * 2);
                }
            } else {
                mParent.setY(mMeasurements.markerLocation);
            }
        }
        return lp;
    }

    /**
     * Reads mMeasurements, so it depends on show() storing them first. The one-row frame goes
     * above the marker. For REPLY its bottom is at pointAboveMarker. Otherwise it sits one padding
     * above the marker, or two paddings above the bottom bound when the marker is past it.
     */
    private void noMentionsFound() {
        // Uses RelativeLayout params with one row height, like the params of show().
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);

        if (mMeasurements.type == CustomEditText.EditTextMeasurements.MeasurementType.REPLY) {
            mParent.setY(mMeasurements.pointAboveMarker - mItemHeight);

        } else if (mMeasurements.markerLocation < mMeasurements.bottomWithToolBarFactors) {
            mParent.setY(mMeasurements.markerLocation - mItemHeight - mExtraPadding);
        } else {
            mParent.setY(mMeasurements.bottomWithToolBarFactors - mItemHeight  - mExtraPadding * 2);
        }

        lp.setMargins(mSideMargins, 0, mSideMargins, 0);
        mParent.setLayoutParams(lp);
        mParent.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the view and measurement references; show() and isVisible() dereference these fields,
     * so they cannot run afterwards. mAnchorView is final and stays set.
     */
    public void destroy() {
        mMeasurements = null;
        mTargetList = null;
        mParent = null;
        mEmptyView = null;
    }
}
