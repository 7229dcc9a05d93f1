package com.dalmenia.dalmenia.refactor.feature.user_list.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen;
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity;

/**
 * The user list screen (IntentLauncher.showContactList): the same list as the users page of the
 * main screen, hosted here with the toolbar title, search view and sort tabs the page uses. A tap
 * on a user reaches NavigatePresenterActivity, which opens the user's page.
 */
public class UserListActivity extends NavigatePresenterActivity {

    private static final String FRAGMENT_TAG = "USER_LIST";

    private UserListFragment userListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The page writes its title into toolbar_title.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        UserListFragment savedFragment =
                (UserListFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (savedFragment != null) {
            userListFragment = savedFragment;
        } else {
            userListFragment = new UserListFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.user_list_container, userListFragment, FRAGMENT_TAG)
                    .commitNow();
        }
    }

    /**
     * The page's views exist once the activity has started; showing it shows the sort tabs and
     * loads the list (at most once per reload interval).
     */
    @Override
    protected void onStart() {
        super.onStart();
        userListFragment.onPageDisplay();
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
     * An open search is closed first.
     */
    @Override
    public void onBackPressed() {
        if (!userListFragment.consumeBack()) {
            super.onBackPressed();
        }
    }

    /**
     * The page's search view starts voice search (9999) from this activity, so its result is handed
     * to the page; requests the page made itself reach it through the fragment manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            userListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getAnalyticsDes() {
        return AppScreen.contact_list.name();
    }
}
