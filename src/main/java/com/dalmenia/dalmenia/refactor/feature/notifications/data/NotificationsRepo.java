package com.dalmenia.dalmenia.refactor.feature.notifications.data;

import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.data.NotificationsResponse;

/**
 * Keeps the last notifications answer, so the notifications screen can show it without asking
 * the server; a push drops it, so the next load asks again.
 */
public interface NotificationsRepo {

    void setNotifications(NotificationsResponse notificationsResponse);

    /**
     * Null when nothing is saved.
     */
    @Nullable
    NotificationsResponse getSavedResponse();

    void clearSavedNotifications();
}
