/*
 * Supplies the notifications screen's data operations as RxJava Observables, backed by the server
 * API and a local repository. Loading is cache-first: it returns the saved response when there is
 * one. Otherwise it fetches from the network and saves the result, or fails with
 * NoConnectionException when offline. Refreshing always goes to the network and overwrites the
 * saved copy. Clearing and marking read reduce the server response to its success flag.
 */
package com.dalmenia.dalmenia.refactor.feature.notifications;

import com.dalmenia.dalmenia.refactor.data.NotificationsResponse;
import com.dalmenia.dalmenia.refactor.feature.notifications.data.NotificationsRepo;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import rx.Observable;

public class NotificationsInteractor extends BaseInteractor implements NotificationsVIP.Interactor{
    
    private final MobileServerApi mobileServerApi;
    private final NotificationsRepo notificationRepo;
    private final ConnectivityChecker connectivityChecker;
    
    
    public NotificationsInteractor(AppComponent appComponent) {
        super(appComponent);
        mobileServerApi = appComponent.getMobileServerApi();
        notificationRepo = appComponent.getNotificationRepo();
        connectivityChecker = appComponent.getConnectivityChecker();
    }
    
    @Override
    public Observable<NotificationsResponse> loadNotifications() {
        // fromCallable defers the cache and network work until subscription, so it runs on
        // whatever scheduler the subscriber chooses; the presenter uses io.
        return Observable.fromCallable(() -> {
            NotificationsResponse response = notificationRepo.getSavedResponse();
            if (response == null){
                if (connectivityChecker.isNetworkConnected()) {
                    // Blocks the current thread until the first emission. That is acceptable only
                    // because this runs inside the deferred callable off the main thread.
                    response = mobileServerApi.getNotifications().toBlocking().first();
                    // Saving here means the next loadNotifications is served from the repository
                    // without a network call.
                    notificationRepo.setNotifications(response);
                } else {
                    // An exception thrown inside the callable arrives at the subscriber as
                    // onError, and the presenter turns it into onNoConnection.
                    throw new ConnectivityChecker.NoConnectionException();
                }
            }
            return response;
        });
    }
    
    @Override
    public Observable<NotificationsResponse> refreshNotifications() {
        // Null responses are dropped before saving, so the repository is never overwritten with
        // null. Each non-null response is then stored as it passes through.
        return mobileServerApi.getNotifications()
                .filter(notificationsResponse -> notificationsResponse != null)
                .doOnNext(notificationRepo::setNotifications);
    }
    
    @Override
    public Observable<Boolean> clearNotifications() {
        return mobileServerApi.clearAllNotifications()
                .map(booleanResponse -> booleanResponse.isSuccessful());
    }
    
    @Override
    public Observable<Boolean> markAsRead(NotificationsResponse.Notifications notification) {
        // Only the notification's id is sent, so the notification must not be null.
        return mobileServerApi.markNotificationAsRead(notification.getId())
                .map(booleanResponse -> booleanResponse.isSuccessful());
    }
    
}
