/*
 * Supplies a fixed number of coach mark pages to a ViewPager, building each page's fragment from
 * its position alone.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.coachmark;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The board coach mark's pages, one BoardCoachMarkFragment per position.
 */
public class BoardCoachmarkViewPagerAdapter extends FragmentPagerAdapter {

    private final int pageCount;

    public BoardCoachmarkViewPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the page's fragment is not already in the
        // fragment manager.
        return BoardCoachMarkFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
