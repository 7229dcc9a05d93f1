package com.dalmenia.dalmenia.refactor.feature.notifications.ui;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen;
import com.dalmenia.dalmenia.refactor.ui.activities.base.PageHostActivity;

/**
 * The notifications screen (IntentLauncher.showNotifications): the same list as the notifications
 * page of the main screen; showing it also clears the unread count.
 */
public class ViewNotificationsActivity extends PageHostActivity<NotificationsFragment> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_notifications;
    }

    @Override
    protected int getContainerId() {
        return R.id.notifications_container;
    }

    @Override
    protected NotificationsFragment createPage() {
        return new NotificationsFragment();
    }

    @Override
    public String getAnalyticsDes() {
        return AppScreen.notifications.name();
    }
}
