/*
 * Hosts a SettingsFragment through PageHostActivity. It supplies only the layout, the container
 * the page goes into, a factory for the page and the analytics screen name; the base class does
 * the hosting.
 */
package com.dalmenia.dalmenia.refactor.feature.settings.ui;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen;
import com.dalmenia.dalmenia.refactor.ui.activities.base.PageHostActivity;

/**
 * The settings screen (IntentLauncher.showSettings): the same page as the settings page of the main
 * screen; results of screens it starts reload the user's details there.
 */
public class SettingsActivity extends PageHostActivity<SettingsFragment> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected int getContainerId() {
        // Must name a view inside activity_settings, since the page is placed into it.
        return R.id.settings_container;
    }

    @Override
    protected SettingsFragment createPage() {
        return new SettingsFragment();
    }

    @Override
    public String getAnalyticsDes() {
        // Reported under the settings enum constant's name.
        return AppScreen.settings.name();
    }
}
