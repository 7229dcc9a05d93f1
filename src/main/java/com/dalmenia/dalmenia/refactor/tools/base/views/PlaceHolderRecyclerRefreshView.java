/*
 * Base for screens that show a RecyclerView under a SwipeRefreshLayout, with an optional
 * NewPlaceHolderView for errors. After construction, init must be called to route pull-to-refresh
 * and placeholder taps to this view, which forwards them to the injected listener, and to hand the
 * recycler to the subclass. Every outcome callback stops the swipe spinner; errors and a lost
 * connection also show the placeholder, and onDataSet hides it.
 */
package com.dalmenia.dalmenia.refactor.tools.base.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;

public abstract class PlaceHolderRecyclerRefreshView extends RestoreBaseView implements SwipeRefreshLayout.OnRefreshListener {

    protected final Context context;

    @Nullable @BindView(R.id.recycler_view) protected RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable private final NewPlaceHolderView placeHolderView;
    private final SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    public PlaceHolderRecyclerRefreshView(AppCompatActivity activity, @Nullable NewPlaceHolderView placeHolderView, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        super(activity);
        this.context = activity;
        this.placeHolderView = placeHolderView;
        this.onRefreshListener = onRefreshListener;
        ButterKnife.bind(this, activity);

    }

    /**
     * Binds within displayedView instead of the activity's view tree, for layouts where the
     * recycler and swipe layout sit inside that view.
     */
    public PlaceHolderRecyclerRefreshView(AppCompatActivity context, View displayedView, @Nullable NewPlaceHolderView placeHolderView, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        super(context);
        this.context = context;
        this.placeHolderView = placeHolderView;
        this.onRefreshListener = onRefreshListener;
        ButterKnife.bind(this, displayedView);
    }

    public void init(){
        mSwipeRefreshLayout.setOnRefreshListener(this);

        if (placeHolderView != null) {
            placeHolderView.setOnRefreshListener(this);
        }

        // recyclerView is null when the layout has no recycler_view, so subclasses must accept
        // null.
        setRecyclerView(recyclerView);
    }

    protected void onDataSet() {
        if (placeHolderView != null) {
            placeHolderView.hide();
        }
        cancelRefresh();
    }

    @Override
    public void onRefresh() {
        onRefreshListener.onRefresh();
    }

    protected abstract void setRecyclerView(@Nullable RecyclerView recyclerView);

    @Override
    public void onError() {
        onError(true);
    }

    /**
     * Callers can pass false to stop the spinner and log the error without replacing the content
     * with the error placeholder.
     */
    protected void onError(boolean showPlaceHolder) {
        super.onError();
        cancelRefresh();
        if (showPlaceHolder && placeHolderView != null) {
            placeHolderView.showError();
        }
    }

    @Override
    public void onNoConnection() {
        cancelRefresh();
        if (placeHolderView != null) {
            placeHolderView.showNoConnectionError();
        }
    }

    protected abstract void showEmptyData();

    /**
     * Final so that the spinner is always stopped before the subclass's showEmptyData runs.
     */
    @Override
    public final void onEmptyData() {
        cancelRefresh();
        showEmptyData();
    }

    @Override
    public void onNoMoreResults() {
        cancelRefresh();
    }

    private void cancelRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void setRefreshEnabled(boolean isEnabled) {
        mSwipeRefreshLayout.setEnabled(isEnabled);
    }
}
