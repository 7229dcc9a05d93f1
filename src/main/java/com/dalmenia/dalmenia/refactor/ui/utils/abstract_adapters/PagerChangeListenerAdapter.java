package com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters;

import android.support.v4.view.ViewPager;

/**
 * Base for pager listeners: subclasses override only the callbacks they need.
 */
public abstract class PagerChangeListenerAdapter implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
