/*
 * Fragment base that passes its lifecycle on to each presenter registered with addPresenter. Start
 * and stop are relayed in turn, and each presenter's views save into and restore from the
 * instance-state bundle. On destroy, all collected Rx subscriptions are cancelled before
 * presenters and their views are torn down. A presenter must be added before onStart to get that
 * first start call, because the list is only read inside the callbacks.
 */
package com.dalmenia.dalmenia.refactor.ui.fragments.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class PresenterFragment extends Fragment {

    /**
     * Once onDestroy has unsubscribed this composite, it unsubscribes at once anything added to it
     * afterwards.
     */
    protected final CompositeSubscription mSubscriptions = new CompositeSubscription();
    protected final List<BasePresenter> mPresenters = new ArrayList<>();


    protected void addSubscription(final Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    protected void addPresenter(final BasePresenter presenter) {
        mPresenters.add(presenter);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (BasePresenter presenter : mPresenters) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (BasePresenter presenter : mPresenters) {
            presenter.onStop();
        }
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null bundle means a fresh start with nothing to restore, and a view is asked to
        // restore only when it reports saved data of its own in the bundle.
        if (savedInstanceState != null) {
            for (BasePresenter presenter : mPresenters) {
                final ArrayList<RestoreBaseView> views = presenter.getViews();
                if (views != null) {
                    for (RestoreBaseView view : views) {
                        if (view.hasSavedData(savedInstanceState)) {
                            view.restoreState(savedInstanceState);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        for (BasePresenter presenter : mPresenters) {
            final ArrayList<RestoreBaseView> views = presenter.getViews();
            // Presenters whose getViews returns null are skipped here, as in the restore and
            // destroy loops.
            if (views != null) {
                for (RestoreBaseView view : views) {
                    view.saveState(outState);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSubscriptions.unsubscribe();
        for (BasePresenter presenter : mPresenters) {
            presenter.onDestroy();

            final ArrayList<RestoreBaseView> views = presenter.getViews();
            if (views != null) {
                for (RestoreBaseView view : views) {
                    view.onDestroy();
                }
            }

            presenter.onDestroy();
        }
    }
}
