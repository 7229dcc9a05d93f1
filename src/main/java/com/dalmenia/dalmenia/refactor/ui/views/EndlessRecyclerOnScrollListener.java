package com.dalmenia.dalmenia.refactor.ui.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore on every scroll that shows the last item of a non-empty list; the subclass
 * guards against asking for the same page twice.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        final int visibleItemCount = layoutManager.getChildCount();
        final int totalItemCount = layoutManager.getItemCount();
        final int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

        // Example: 10 visible from position 90 of 100 gives 100 >= 100, so the end is reached.
        if (totalItemCount > 0 && visibleItemCount + pastVisibleItems >= totalItemCount) {
            onLoadMore();
        }
    }
}
