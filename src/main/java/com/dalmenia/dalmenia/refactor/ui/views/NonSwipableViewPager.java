/*
 * Makes a ViewPager that ignores touch for paging: both touch hooks report that they consume
 * nothing, so a drag never moves between pages. Moving pages is left to code.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * View pager that the user cannot swipe; pages change only through setCurrentItem.
 */
public class NonSwipableViewPager extends ViewPager {

    public NonSwipableViewPager(Context context) {
        super(context);
    }

    public NonSwipableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Touches go on to the pages, so their own views stay usable.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returning false means the pager never handles a touch itself, so a touch that no page view
     * takes passes back up to the pager's parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
