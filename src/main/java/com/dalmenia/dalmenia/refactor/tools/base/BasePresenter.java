/*
 * Base presenter that owns a CompositeSubscription of Rx work and a ConnectivityChecker for
 * network checks. Subclasses register work with addSubscription, and onDestroy unsubscribes all of
 * it; the other lifecycle callbacks do nothing. Helpers wrap views into RestoreBaseView lists and
 * show a no-connection toast.
 */
package com.dalmenia.dalmenia.refactor.tools.base;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.write_post.upload_file.LifeCycleComponent;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Handles a base presenter and it's subscriptions.
 */
public abstract class BasePresenter implements LifeCycleComponent {

    protected final CompositeSubscription mSubscriptions = new CompositeSubscription();
    protected ConnectivityChecker connectivityChecker;

    /**
     * Pulls the checker from the application's component; use the other constructor to pass one in
     * directly.
     */
    public BasePresenter() {
        this(DalmeNiaApp.getAppComponent().getConnectivityChecker());
    }

    public BasePresenter(ConnectivityChecker connectivityChecker) {
        this.connectivityChecker = connectivityChecker;
    }

    @Nullable
    public ArrayList<RestoreBaseView> getView(RestoreBaseView object) {
        ArrayList<RestoreBaseView> restoreBaseViews = new ArrayList<>(1);
        restoreBaseViews.add(object);
        return restoreBaseViews;
    }

    /**
     * Keeps only the arguments that are RestoreBaseView instances, in their given order; for
     * (view, "x", null) it returns a one-item list.
     */
    @Nullable
    protected ArrayList<RestoreBaseView> asRestoreView(Object... objects) {
        ArrayList<RestoreBaseView> restoreBaseViews = new ArrayList<>();
        for (Object object : objects) {
            if (object instanceof RestoreBaseView) {
                restoreBaseViews.add((RestoreBaseView) object);
            }
        }

        return restoreBaseViews;
    }

    protected void addSubscription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    @Override
    public void onStart() {
        //Do nothing
    }

    @Override
    public void onResume() {
        //Do nothing
    }

    @Override
    public void onStop() {
        //Do nothing
    }

    @Override
    public void onDestroy() {
        // The CompositeSubscription stays unsubscribed afterwards, so any subscription added after
        // this point is unsubscribed at once.
        mSubscriptions.unsubscribe();
    }

    protected boolean isConnected() {
        return connectivityChecker.isNetworkConnected();
    }

    protected void notifyNoConnection(Context context) {
        // Shows the same no_connection_error text that BaseView.onNoConnection uses.
        DalmeNiaApp.toast(context, context.getString(R.string.no_connection_error));
    }

    @Nullable
    public abstract ArrayList<RestoreBaseView> getViews();
}
