/*
 * Connects the notifications view to the interactor. It runs each Observable on the io scheduler
 * and delivers results on the Android main thread. Load and refresh share one subscriber that
 * shows the list, the empty state, a no-connection state or an error. Showing a non-empty list
 * immediately triggers a server-side clear, which resets the unread count on success. Errors are
 * reported, and auth errors are handled before any generic error reaches the view.
 */
package com.dalmenia.dalmenia.refactor.feature.notifications;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.NotificationsResponse;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationsPresenter extends BasePresenter implements NotificationsVIP.Presenter{
    
    public static final String TAG = "NotificationsPresenter";
    
    
    private NotificationsVIP.View view;
    private NotificationsVIP.Interactor interactor;
    private ConnectivityChecker connectivityChecker;
    
    
    public NotificationsPresenter(NotificationsVIP.View view){
        // Uses the application-wide component, so the interactor and connectivity checker come
        // from the app's shared graph.
        this(view, DalmeNiaApp.getAppComponent());
    }
    
    public NotificationsPresenter(NotificationsVIP.View view, AppComponent appComponent) {
        this.view = view;
        this.connectivityChecker = appComponent.getConnectivityChecker();
        // The interactor is built from the same component, so both use the same connectivity
        // checker source.
        this.interactor = new NotificationsInteractor(appComponent);
    }
    
    @Override
    @Nullable
    public ArrayList<RestoreBaseView> getViews() {
        return asRestoreView(view);
    }
    
    @Override
    public void loadNotifications() {
        // No connectivity check here: a cached response can still be shown offline, and the
        // interactor itself raises NoConnectionException when there is no cache.
        Subscription subscription = interactor.loadNotifications()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSubscriber("loadNotifications"));
        addSubscription(subscription);
    }
    
    @Override
    public void refreshNotifications() {
        // Refresh always needs the network, so it is refused up front when offline.
        if (!connectivityChecker.isNetworkConnected()) {
            view.onNoConnection();
        } else {
            Subscription subscription = interactor.refreshNotifications()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getSubscriber("refreshNotifications"));
            addSubscription(subscription);
        }
    }
    
    @Override
    public void markNotificationAsRead(NotificationsResponse.Notifications notification) {
        // The outcome is ignored on success. Only errors are reported and passed to auth handling,
        // with no view feedback.
        Subscription subscription = interactor.markAsRead(notification)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AuthSubscriber<Object>("NotificationsPresenter_markNotificationAsRead") {
                    @Override
                    public void onCompleted() {
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        reportError(e);
                        handleAuthError(e);
                    }
                    
                    @Override
                    public void onNext(Object result) {
                    }
                });
        addSubscription(subscription);
    }
    
    @NonNull
    private Subscriber<NotificationsResponse> getSubscriber(String tag) {
        // The tag becomes part of the report name, for example "loadNotifications" gives
        // "NotificationsPresenter_loadNotifications".
        return new AuthSubscriber<NotificationsResponse>("NotificationsPresenter_" + tag) {
            @Override
            public void onCompleted() {
            }
            
            @Override
            public void onError(Throwable e) {
                // A missing connection is an expected state, so it is shown to the user without
                // being reported.
                if (e instanceof ConnectivityChecker.NoConnectionException) {
                    view.onNoConnection();
                } else {
                    reportError(e);
                    // handleAuthError returns true when it dealt with the error; only otherwise
                    // does the view get a generic error.
                    if (!handleAuthError(e)) {
                        view.onError();
                     }
                }
            }
            
            @Override
            public void onNext(NotificationsResponse response) {
                // A null response, a null list and an empty list all end in onEmptyData. Only a
                // list with at least one entry is shown.
                if (response != null && response.getNotifications() != null
                        && !response.getNotifications().isEmpty()) {
                    view.onNotificationsLoaded(response);
                    // Called after every successful non-empty display, so each load or refresh
                    // also clears the notifications on the server.
                    clearNotifications();
                } else {
                    view.onEmptyData();
                }
            }
        };
    }
    
    private void clearNotifications() {
        // Checked again here because clearing is triggered from load, which may have succeeded
        // offline from the cache.
        if (!isConnected()) {
            view.onNoConnection();
        } else {
            interactor.clearNotifications()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<Boolean>("NotificationsPresenter_clearNotifications") {
                        @Override
                        public void onCompleted() {
                        }
                        
                        @Override
                        public void onError(Throwable e) {
                            reportError(e);
                            if (!handleAuthError(e)) {
                                view.onError();
                            }
                        }
                        
                        @Override
                        public void onNext(Boolean successful) {
                            // Only a true success flag resets the unread count; false is silently
                            // ignored.
                            if (successful){
                                view.onNotificationsViewed();
                            }
                        }
                    });
        }
    }
    
}
