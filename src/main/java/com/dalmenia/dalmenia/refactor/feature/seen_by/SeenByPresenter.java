/*
 * Drives the seen-by dialog. getWatchers and getLikeList each pick a tab type and the matching
 * interactor stream, then hand both to loadUsers. loadUsers checks the connection, tells the view
 * to open that tab, subscribes on the io scheduler and delivers results on the main thread. The
 * subscription is handed to BasePresenter through addSubscription, and the single view is exposed
 * to it as a restorable view through getViews.
 */
package com.dalmenia.dalmenia.refactor.feature.seen_by;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.PostFollowersInfo;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Opens the "seen by" dialog for the viewers or the likers of a post and fills it once the users
 * arrive.
 */
public class SeenByPresenter extends BasePresenter implements SeenByVIP.Presenter {

    public static final String TAG = "SeenByPresenter";

    private final SeenByVIP.View view;
    private final SeenByVIP.Interactor interactor;

    public SeenByPresenter(SeenByVIP.View view) {
        // Production constructor: builds the real interactor from the app-wide component. Tests
        // use the package-private constructor to pass their own interactor.
        this(view, new SeenByInteractor(DalmeNiaApp.getAppComponent()));
    }

    @VisibleForTesting
    SeenByPresenter(SeenByVIP.View view, SeenByVIP.Interactor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Nullable
    @Override
    public ArrayList<RestoreBaseView> getViews() {
        // Wraps the single view for BasePresenter's restore handling.
        return asRestoreView(view);
    }

    @Override
    public void getWatchers(int pulseId) {
        loadUsers(SeenByView.SHOW_VIEWERS, interactor.getWatcherForItem(pulseId));
    }

    @Override
    public void getLikeList(int pulseId) {
        loadUsers(SeenByView.SHOW_LIKES, interactor.getLikedUsers(pulseId));
    }

    /**
     * The view is asked to open the dialog right away, then gets the users of the same tab type
     * when they load.
     */
    private void loadUsers(int showTabType, Observable<ArrayList<PostFollowersInfo.WatchedUser>> users) {
        // With no connection nothing is requested and the dialog is not opened; the view only gets
        // the no-connection call.
        if (!isConnected()) {
            view.onNoConnection();
        } else {
            // Opened before the request so the dialog appears at once. onNext captures the same
            // showTabType, so the loaded users land in the tab that was opened.
            view.onShowWatchersClicked(showTabType);
            // The request runs on the io scheduler and the callbacks on the main thread, since
            // they touch the view.
            Subscription subscription = users
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<ArrayList<PostFollowersInfo.WatchedUser>>(TAG + "_load_users") {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every failure is reported first. The generic error is shown only
                            // when handleAuthError returns false.
                            reportError(e);
                            if (!handleAuthError(e)) {
                                view.onError();
                            }
                        }

                        @Override
                        public void onNext(ArrayList<PostFollowersInfo.WatchedUser> watchedUsers) {
                            view.onWatchersLoaded(showTabType, watchedUsers);
                        }
                    });
            // Handed to BasePresenter with the presenter's other subscriptions.
            addSubscription(subscription);
        }
    }
}
