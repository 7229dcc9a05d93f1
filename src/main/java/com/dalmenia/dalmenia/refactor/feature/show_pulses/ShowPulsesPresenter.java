/*
 * Drives the pulse search screen by taking a page number and a query and asking the interactor for
 * that page. The request runs on an IO thread and its result comes back to the view on the main
 * thread. The last query is kept in mQuery: a changed query resets the view and cancels the
 * previous request, while the same query fetches further pages only while the view reports more
 * data. Each response goes through a subscriber from getSubscriber, which maps results, empty
 * pages and errors to view callbacks.
 */
package com.dalmenia.dalmenia.refactor.feature.show_pulses;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.Project;
import com.dalmenia.dalmenia.refactor.data.PulseSearchResponse;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShowPulsesPresenter extends BasePresenter implements ShowPulsesVIP.Presenter {

    private final ShowPulsesVIP.View mView;
    private final ShowPulsesVIP.Interactor mInteractor;
    private String mQuery;
    private Subscription searchSubscription;

    public static final String TAG = ShowPulsesPresenter.class.getSimpleName();

    public ShowPulsesPresenter(ShowPulsesVIP.View view) {
        this(view, new ShowPulsesInteractor(DalmeNiaApp.getAppComponent()));
    }

    @VisibleForTesting
    protected ShowPulsesPresenter(ShowPulsesVIP.View view, ShowPulsesVIP.Interactor interactor) {
        mView = view;
        mInteractor = interactor;
    }

    @Nullable
    @Override
    public ArrayList<RestoreBaseView> getViews() {
        return asRestoreView(mView);
    }

    @Override
    public void searchPulses(int currentPage, @Nullable String search) {
        // With no connection the view is told, and neither a request nor a change to mQuery
        // happens.
        if (!isConnected()) {
            mView.onNoConnection();
            return;
        }

        // Null counts as the empty query, so a null from NewProjectList before any typing matches
        // an earlier "" search instead of starting a new one.
        if (search == null) {
            search = "";
        }

        // mQuery starts null, so the first call that passes the connection check takes this
        // branch; for example, searchPulses(1, "") resets the view to page 1 and stores "".
        if (!search.equals(mQuery)) {
            // The search of the earlier query is cancelled, so its results can't land in the new
            // list.
            if (searchSubscription != null) {
                searchSubscription.unsubscribe();
            }
            mView.onNewQuery();
            mQuery = search;
        } else if (!mView.isNextDataAvailable()) {
            return;
        }

        mView.setSearching(true);
        Subscription subscription = mInteractor.searchPulses(currentPage, search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSubscriber(currentPage, "searchPulses"));
        // Kept in its own field so a later query change can cancel just this request; it is also
        // passed to addSubscription.
        searchSubscription = subscription;
        addSubscription(subscription);
    }

    @NonNull
    @VisibleForTesting
    protected Subscriber<PulseSearchResponse> getSubscriber(final int currentPage,
            final String logTag) {
        // Builds the subscriber for one page. currentPage is captured so an empty response on page
        // 1 (no results at all) can be told apart from one on a later page (nothing more to add).
        return new AuthSubscriber<PulseSearchResponse>(TAG + "_" + logTag) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Every error is reported, but the view loses the spinner and gets its error state
                // only when handleAuthError returns false.
                reportError(e);

                if (!handleAuthError(e)) {
                    mView.setSearching(false);
                    mView.onError();
                }
            }

            @Override
            public void onNext(PulseSearchResponse result) {
                mView.setSearching(false);
                // A non-empty page is appended, and a null next page marks it as the last; for
                // example, page 3 with rows and no next page both adds rows and ends paging.
                if (!result.isEmpty()) {
                    ArrayList<Project> data = result.getProjects();
                    mView.onDataLoaded(data);
                    if (result.getNextPage() == null) {
                        mView.onNoMoreResults();
                    }
                } else if (currentPage == 1) {
                    mView.onEmptyData();
                }
            }
        };
    }
}
