package com.dalmenia.dalmenia.refactor.feature.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen;
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity;

/**
 * The settings screen (IntentLauncher.showSettings): the same page as the settings page of the main
 * screen, hosted here with the toolbar the page writes its title into.
 */
public class SettingsActivity extends NavigatePresenterActivity {

    private static final String FRAGMENT_TAG = "SETTINGS";

    private SettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The page writes its title into toolbar_title.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        SettingsFragment savedFragment =
                (SettingsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (savedFragment != null) {
            settingsFragment = savedFragment;
        } else {
            settingsFragment = new SettingsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_container, settingsFragment, FRAGMENT_TAG)
                    .commitNow();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        settingsFragment.onPageDisplay();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Results of screens this activity started go to the page, which reloads the user's details
     * (requests the page made itself reach it through the fragment manager).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            settingsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getAnalyticsDes() {
        return AppScreen.settings.name();
    }
}
