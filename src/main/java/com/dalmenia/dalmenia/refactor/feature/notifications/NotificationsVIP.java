/*
 * Bundles the three contracts of the notifications screen. The view-facing presenter starts loads,
 * refreshes and read marks, and the interactor returns Observables the presenter subscribes to.
 * The view receives the loaded list and the all-viewed signal.
 */
package com.dalmenia.dalmenia.refactor.feature.notifications;

import com.dalmenia.dalmenia.refactor.data.NotificationsResponse;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import rx.Observable;

public interface NotificationsVIP {

    interface Presenter {
        void loadNotifications();
        void refreshNotifications();
        void markNotificationAsRead(NotificationsResponse.Notifications notification);
    }

    interface Interactor {
        Observable<NotificationsResponse> loadNotifications();
        Observable<NotificationsResponse> refreshNotifications();
        Observable<Boolean> markAsRead(NotificationsResponse.Notifications notification);
        /**
         * Emits the server's success flag. The presenter calls it right after a non-empty list is
         * displayed.
         */
        Observable<Boolean> clearNotifications();
    }

    interface View extends ViewInterface {
        void onNotificationsLoaded(NotificationsResponse response);
        void onNotificationsViewed();
        void markAllAsRead();
    }
}
