/*
 * Drives the inbox screen: it loads paged posts, pinned posts, company updates and the board list
 * through two interactors and pushes the results into the posts view and the boards view. Every
 * network method first checks connectivity and either reports that there is no connection or
 * starts an Rx chain. That chain works on the io scheduler and delivers on the Android main
 * thread. Each subscription is handed to the base presenter through addSubscription, and every
 * error path calls both reportError and handleAuthError. Whenever boards arrive, the open-posts
 * updater is asked to refresh its count.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.FeedPostResponse;
import com.dalmenia.dalmenia.refactor.feature.inbox.data.InboxPostsData;
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.InboxOpenPostsDataInteractor;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.InboxPostsInteractor;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class InboxPresenter extends BasePresenter  implements InboxVIP.InboxPresenter {

    public static final String TAG = "InboxPresenter";
    /**
     * Board filter that the no-argument loadPosts passes for its first page.
     */
    private static final String NO_FILTER = "";

    // views
    private final InboxVIP.InboxView inboxView;
    private InboxVIP.InboxBoardsView boardsView;

    // interactors
    private InboxPostsInteractor postInteractor;
    private InboxOpenPostsDataInteractor boardsInteractor;

    /**
     * Called each time boards arrive, from loadBoards or refreshData, so the implementer can
     * update its open-posts count.
     */
    private final InboxVIP.InboxPresenter.InboxOpenPostsUpdater inboxOpenPostsUpdater;

    // context
    private final Context context;

    /**
     * Builds the real interactors from the app component and the context; the delegate takes the
     * two views in the other order, boardsView first.
     */
    public InboxPresenter(Context context, InboxVIP.InboxView inboxView, InboxVIP.InboxBoardsView boardsView,
                          InboxVIP.InboxPresenter.InboxOpenPostsUpdater inboxOpenPostsUpdater) {
        this(context, boardsView, inboxView,
                new InboxOpenPostsDataInteractor(DalmeNiaApp.getAppComponent()),
                new InboxPostsInteractor(context),
                inboxOpenPostsUpdater);
    }

    /**
     * Lets tests inject both interactors; the base presenter is built through its no-argument
     * constructor.
     */
    @VisibleForTesting
    protected InboxPresenter(Context context, InboxVIP.InboxBoardsView boardsView, InboxVIP.InboxView inboxView, InboxOpenPostsDataInteractor boardsInteractor,
                             InboxPostsInteractor postInteractor, InboxVIP.InboxPresenter.InboxOpenPostsUpdater inboxOpenPostsUpdater) {
        this.context = context;
        this.boardsView = boardsView;
        this.inboxView = inboxView;
        this.boardsInteractor = boardsInteractor;
        this.postInteractor = postInteractor;
        this.inboxOpenPostsUpdater = inboxOpenPostsUpdater;
    }

    /**
     * Same as above, but passes the given ConnectivityChecker to the base presenter's constructor.
     */
    @VisibleForTesting
    InboxPresenter(Context context, InboxVIP.InboxBoardsView boardsView, InboxVIP.InboxView inboxView, InboxOpenPostsDataInteractor boardsInteractor,
                   InboxPostsInteractor postInteractor, InboxVIP.InboxPresenter.InboxOpenPostsUpdater inboxOpenPostsUpdater,
                   ConnectivityChecker connectivityChecker) {
        super(connectivityChecker);
        this.context = context;
        this.boardsView = boardsView;
        this.inboxView = inboxView;
        this.boardsInteractor = boardsInteractor;
        this.postInteractor = postInteractor;
        this.inboxOpenPostsUpdater = inboxOpenPostsUpdater;
    }

    /**
     * Gives the base presenter both views wrapped by asRestoreView, posts view first.
     */
    @Nullable
    @Override
    public ArrayList<RestoreBaseView> getViews() {
        return asRestoreView(inboxView, boardsView);
    }

    @Override
    public void loadPosts(String boardFilter, int pageIndex) {

        // When offline, only the posts view is told; no request is made and nothing is subscribed.
        if (!isConnected()) {
            inboxView.onNoConnection();
        } else {
            // pageIndex counts from 1: page 1 replaces the list and later pages append, both here
            // and in the pinned and company-update loaders.
            Subscription subs = postInteractor.getPosts(boardFilter, pageIndex)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<InboxPostsData>("InboxPresenter_loadPosts") {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The failure is reported wrapped in InboxException, but
                            // handleAuthError still receives the original throwable; the view
                            // shows its error only when that call returns false.
                            reportError(new InboxException(e));
                            if (!handleAuthError(e)) {
                                inboxView.onError();
                            }
                        }

                        @Override
                        public void onNext(InboxPostsData postsData) {
                            // Null or empty data means different things by page: with pageIndex 1
                            // the inbox is empty, while with pageIndex 3 the previous page was the
                            // last one.
                            if (postsData == null || postsData.isEmpty()) {
                                if (pageIndex == 1) {
                                    inboxView.onEmptyData();
                                } else {
                                    inboxView.onNoMoreResults();
                                }
                            } else {
                                // For example, page 1 with posts calls onPostsLoaded to show a
                                // fresh list, while page 2 calls addMoreData to append to it.
                                if (pageIndex == 1) {
                                    inboxView.onPostsLoaded(postsData.getPosts());
                                } else {
                                    inboxView.addMoreData(postsData.getPosts());
                                }
                            }
                        }
                    });

            addSubscription(subs);
        }
    }

    /**
     * Wraps a failure so it is reported under this presenter's own type; as an inner non-static
     * class, each instance holds a reference to its presenter.
     */
    private class InboxException extends Throwable {
        InboxException(Throwable e) {
            super(e);
        }
    }

    @Override
    public void loadBoards() {
        // When offline, only the boards view is told.
        if (!isConnected()) {
            boardsView.onNoConnection();
        } else {
            Subscription subs = boardsInteractor.getBoards()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<InboxVIP.InboxBoardUIData>("InboxPresenter_loadBoards") {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            reportError(e);
                            if (!handleAuthError(e)) {
                                boardsView.onError();
                            }
                        }

                        @Override
                        public void onNext(InboxVIP.InboxBoardUIData response) {
                            // A null response counts as empty; InboxBoardUIData itself already
                            // turns a null list into an empty one.
                            if (response == null || response.data == null) {
                                boardsView.onEmptyData();
                            } else {
                                boardsView.onBoardsLoaded(response.data, response.openCount);
                                // Runs after the boards view has received the new open count.
                                inboxOpenPostsUpdater.updateInboxOpenPostsCount();
                            }
                        }
                    });

            addSubscription(subs);
        }
    }

    @Override
    public void closeAllPosts(final String boardId) {
        if (!isConnected()) {
            notifyNoConnection(context);
        } else {
            // The posts view marks the board's posts closed before the request is sent; the boards
            // view changes only once the interactor emits true.
            inboxView.markAllPostUnderBoardAsClosed(boardId);
            Subscription subs = boardsInteractor.markAllPostsAsClosed(boardId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<Boolean>("InboxPresenter_closeAllPosts") {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            reportError(e);
                            // No view is told of a failure here; only reporting and auth handling
                            // run.
                            handleAuthError(e);
                        }

                        @Override
                        public void onNext(Boolean closed) {
                            if (closed) {
                                boardsView.onBoardPostsClosed(boardId);
                            }
                        }
                    });

            addSubscription(subs);
        }
    }

    @Override
    public void loadPosts() {
        // Shorthand for the first page with no board filter; its results replace the list through
        // onPostsLoaded.
        loadPosts(NO_FILTER, 1);
    }

    @Override
    public void togglePostOpenState(long postId, String boardId, boolean isOpen) {
        // When offline, the context-based no-connection notice is shown instead of a view
        // callback, as in closeAllPosts.
        if (!isConnected()) {
            notifyNoConnection(context);
        } else {
            Subscription subs = postInteractor.togglePostOpenState(postId, isOpen)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<Boolean>("InboxPresenter_togglePostOpenState") {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            reportError(e);
                            handleAuthError(e);
                        }

                        @Override
                        public void onNext(Boolean success) {
                            // A false result is only logged.
                            if (!success) {
                                Timber.e("failed to toggle open state!");
                            }
                        }
                    });

            addSubscription(subs);
        }
    }

    @Override
    public void loadPinnedPosts(int page) {
        if (!isConnected()) {
            inboxView.onNoConnection();
        } else {
            // Follows the same paging rules as loadPosts, but page 1 goes to onPinnedLoaded.
            Subscription subs = postInteractor.loadPinnedPosts(page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<FeedPostResponse>("InboxPresenter_loadPinnedPosts") {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors here reach no view; auth handling runs first, then reporting.
                            handleAuthError(e);
                            reportError(e);
                        }

                        @Override
                        public void onNext(FeedPostResponse feedPostResponse) {

                            if (feedPostResponse == null || feedPostResponse.isEmpty()) {
                                if (page == 1) {
                                    inboxView.onEmptyData();
                                } else {
                                    inboxView.onNoMoreResults();
                                }
                            } else {
                                if (page == 1) {
                                    inboxView.onPinnedLoaded(feedPostResponse.getPosts());
                                } else {
                                    inboxView.addMoreData(feedPostResponse.getPosts());
                                }
                            }
                        }
                    });

            addSubscription(subs);
        }
    }

    @Override
    public void loadCompanyUpdates(int page) {
        if (!isConnected()) {
            inboxView.onNoConnection();
        } else {
            // Follows the same paging rules again, with page 1 going to onCompanyUpdatesLoaded.
            Subscription subs = postInteractor.loadCompanyUpdates(page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AuthSubscriber<FeedPostResponse>("InboxPresenter_loadCompanyUpdates") {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            handleAuthError(e);
                            reportError(e);
                        }

                        @Override
                        public void onNext(FeedPostResponse feedPostResponse) {
                            if (feedPostResponse == null || feedPostResponse.isEmpty()) {
                                if (page == 1) {
                                    inboxView.onEmptyData();
                                } else {
                                    inboxView.onNoMoreResults();
                                }
                            } else {
                                if (page == 1) {
                                    inboxView.onCompanyUpdatesLoaded(feedPostResponse.getPosts());
                                } else {
                                    inboxView.addMoreData(feedPostResponse.getPosts());
                                }
                            }
                        }
                    });

            addSubscription(subs);
        }
    }

    @Override
    public void refreshData(String filter) {
        // When offline, both views are told, because a refresh covers both.
        if (!isConnected()) {
            inboxView.onNoConnection();
            boardsView.onNoConnection();
        } else {
           // zip emits one RefreshData only after page 1 of posts and the board list have each
           // emitted; if either source fails, the zipped stream fails and onError below runs.
           Subscription subs = Observable.zip(postInteractor.getPosts(filter, 1).doOnError(throwable -> {
                               // doOnError sits before observeOn, so it may run off the main
                               // thread; that is why each view's onError is posted through
                               // postOnUiThread, and each view learns only of its own source's
                               // failure.
                               inboxView.postOnUiThread(inboxView::onError);
                           }),
                           boardsInteractor.getBoards().doOnError(throwable -> {
                               boardsView.postOnUiThread(boardsView::onError);
                           }),
                           (postsData, boardsData) ->
                           new InboxVIP.RefreshData(postsData, boardsData)
                   ).subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new AuthSubscriber<InboxVIP.RefreshData>("InboxPresenter_refreshData") {
                       @Override
                       public void onCompleted() {

                       }

                       @Override
                       public void onError(Throwable e) {
                           reportError(e);
                           handleAuthError(e);
                       }

                       @Override
                       public void onNext(InboxVIP.RefreshData refreshData) {
                           // Either part may be null and is then skipped; posts always replace the
                           // list because the refresh always loads page 1.
                           if(refreshData != null){
                               if(refreshData.inboxPostsData != null) {
                                   inboxView.onPostsLoaded(refreshData.inboxPostsData.getPosts());
                               }
                               if(refreshData.boardsData != null){
                                   boardsView.onBoardsLoaded(refreshData.boardsData.data, refreshData.boardsData.openCount);
                                   inboxOpenPostsUpdater.updateInboxOpenPostsCount();
                               }
                           }
                           // Called after every emission, even a null one, to tell the view the
                           // refresh is over.
                           inboxView.onRefreshStopped();
                       }
                   });

            addSubscription(subs);
        }
    }

    @Override
    public void onStart() {
        // The base start runs first, then the call is forwarded to the posts view only; the boards
        // view gets no start call here.
        super.onStart();
        inboxView.onStart();
    }

    @Override
    public void onStop() {
        // Stop mirrors start: the base runs first, then the posts view.
        super.onStop();
        inboxView.onStop();
    }

}
