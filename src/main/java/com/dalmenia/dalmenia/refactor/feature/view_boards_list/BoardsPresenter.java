/*
 * Connects BoardsVIP.View to the interactor. Each request subscribes on the io scheduler, delivers
 * on the Android main thread, and registers its Subscription with addSubscription from
 * BasePresenter. All requests share one subscriber factory, which routes a result to
 * onSearchResults, onBoardsLoaded or onEmptySearch by its isSearchResults flag and its contents.
 * An empty search query shows recent boards, and a refresh while offline reports onNoConnection
 * without subscribing.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BoardsPresenter extends BasePresenter implements BoardsVIP.Presenter {
    public static final String TAG = "BoardsPresenter";

    private BoardsVIP.View view;
    private BoardsVIP.Interactor interactor;

    public BoardsPresenter(Context context, BoardsVIP.View view) {
        this(view, new BoardInteractor(context));
    }

    @VisibleForTesting
    protected BoardsPresenter(BoardsVIP.View view, BoardsVIP.Interactor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Nullable
    @Override
    public ArrayList<RestoreBaseView> getViews() {
        return asRestoreView(view);
    }

    @Override
    public void getBoardGroups() {
        Subscription subscription = interactor.getBoardGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSubscriber("getBoardGroups"));
        addSubscription(subscription);
    }

    public void getRecentBoards() {
        Subscription subscription = interactor.getRecentBoards()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSubscriber("getRecentBoards"));
        addSubscription(subscription);

    }

    @Override
    public void searchAllBoards(String query) {
        // A null or empty query shows recent boards instead of searching. Those come back flagged
        // as search results, so they still reach onSearchResults.
        if (TextUtils.isEmpty(query)) {
            getRecentBoards();
        } else {
            Subscription subscription = interactor.searchAllBoards(query)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getSubscriber(""));
            addSubscription(subscription);
        }
    }

    @NonNull
    private Subscriber<BoardsVIP.BoardResult> getSubscriber(String tag) {
        // The subscriber's name is TAG plus the request tag, for example
        // "BoardsPresenter_getBoardGroups".
        return new AuthSubscriber<BoardsVIP.BoardResult>(TAG + "_" + tag) {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The error is always reported; view.onError is called only when handleAuthError
                // returns false.
                reportError(e);
                if (!handleAuthError(e)) {
                    view.onError();
                }
            }

            @Override
            public void onNext(BoardsVIP.BoardResult boardResult) {
                // A null result or one without boards goes to onEmptySearch, using the result's
                // query, or "" when the result itself is null.
                if (boardResult != null && boardResult.hasData()) {
                    ArrayList<BoardElement> boardsData = boardResult.boardsData;
                    if (boardResult.isSearchResults) {
                        view.onSearchResults(boardsData);
                    } else {
                        view.onBoardsLoaded(boardsData);
                    }
                } else {
                    if (boardResult != null) {
                        view.onEmptySearch(boardResult.query);
                    } else {
                        view.onEmptySearch("");
                    }
                }
            }
        };
    }

    @Override
    public void markBoardAsOpen(BoardElement boardElement) {
        // Runs on the calling thread; unlike the other requests it goes through no scheduler and
        // registers no subscription.
        interactor.markBoardOpen(boardElement);
    }

    @Override
    public void refreshBoards(String query) {
        // Connectivity is checked before subscribing, so no server request starts while offline.
        if (!isConnected()) {
            view.onNoConnection();
        } else {
            Subscription subscription = interactor.refreshBoards(query)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getSubscriber("searchAllBoards"));
            addSubscription(subscription);
        }
    }

}
