package com.dalmenia.dalmenia.refactor.feature.notifications.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen;
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity;

/**
 * The notifications screen (IntentLauncher.showNotifications): the same list as the notifications
 * page of the main screen, hosted here with the toolbar the page writes its title into.
 */
public class ViewNotificationsActivity extends NavigatePresenterActivity {

    private static final String FRAGMENT_TAG = "NOTIFICATIONS";

    private NotificationsFragment notificationsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_notifications);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The page writes its title into toolbar_title.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        NotificationsFragment savedFragment =
                (NotificationsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (savedFragment != null) {
            notificationsFragment = savedFragment;
        } else {
            notificationsFragment = new NotificationsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.notifications_container, notificationsFragment, FRAGMENT_TAG)
                    .commitNow();
        }
    }

    /**
     * The page's views exist once the activity has started; showing it loads the list (at most
     * once per reload interval) and clears the unread count.
     */
    @Override
    protected void onStart() {
        super.onStart();
        notificationsFragment.onPageDisplay();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!notificationsFragment.consumeBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public String getAnalyticsDes() {
        return AppScreen.notifications.name();
    }
}
