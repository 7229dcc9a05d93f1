package com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters;

import android.support.design.widget.TabLayout;

/**
 * Base for tab listeners: subclasses override only the callbacks they need.
 */
public abstract class TabLSelectedListenerAdapter implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
