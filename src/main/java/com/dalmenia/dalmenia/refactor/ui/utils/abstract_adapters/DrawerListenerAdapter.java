package com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Base for drawer listeners: subclasses override only the callbacks they need.
 */
public abstract class DrawerListenerAdapter implements DrawerLayout.DrawerListener {

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
