package com.dalmenia.dalmenia.refactor.feature.notifications.data;

import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.data.NotificationsResponse;

/**
 * Keeps the saved answer in memory for the life of the process. Written from background threads
 * and read from others, hence volatile.
 */
public class SimpleNotificationRepo implements NotificationsRepo {

    @Nullable
    private volatile NotificationsResponse savedResponse;

    @Override
    public void setNotifications(NotificationsResponse notificationsResponse) {
        savedResponse = notificationsResponse;
    }

    @Nullable
    @Override
    public NotificationsResponse getSavedResponse() {
        return savedResponse;
    }

    @Override
    public void clearSavedNotifications() {
        savedResponse = null;
    }
}
