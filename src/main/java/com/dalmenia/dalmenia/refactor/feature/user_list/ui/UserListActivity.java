/*
 * Hosts a UserListFragment through PageHostActivity. Like SettingsActivity, it supplies only its
 * layout, the container for the page, a new fragment and the analytics screen name, and leaves the
 * hosting itself to the base class.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list.ui;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen;
import com.dalmenia.dalmenia.refactor.ui.activities.base.PageHostActivity;

/**
 * The user list screen (IntentLauncher.showContactList): the same list as the users page of the
 * main screen, with the search view and sort tabs the page uses (an open search is closed by back
 * first). A tap on a user reaches NavigatePresenterActivity, which opens the user's page.
 */
public class UserListActivity extends PageHostActivity<UserListFragment> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_list;
    }

    @Override
    protected int getContainerId() {
        return R.id.user_list_container;
    }

    @Override
    protected UserListFragment createPage() {
        return new UserListFragment();
    }

    @Override
    public String getAnalyticsDes() {
        // Reported under the contact_list enum constant's name.
        return AppScreen.contact_list.name();
    }
}
