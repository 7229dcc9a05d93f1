/*
 * Shows paged pulse search results in a RecyclerView and holds the paging state that the presenter
 * consults. A scroll listener asks the supplied MoreDataLoader for the next page when the list end
 * is reached. The presenter's callbacks reset the list (onNewQuery), append to it (onDataLoaded)
 * or close it (onNoMoreResults). mCurrentPage, mIsLoading and mHasMoreDataToLoad are shared
 * between the scroll listener and those callbacks, so a page is requested once per load. The
 * loaded list is saved to and restored from the state Bundle under getLastResultKey.
 */
package com.dalmenia.dalmenia.refactor.feature.show_pulses;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.dalmenia.dalmenia.refactor.data.Project;
import com.dalmenia.dalmenia.refactor.feature.show_pulses.ui.NewProjectList;
import com.dalmenia.dalmenia.refactor.feature.show_pulses.ui.PulsesAdapter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter;
import com.dalmenia.dalmenia.refactor.ui.views.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;

public class ShowPulsesView extends RestoreBaseView implements ShowPulsesVIP.View {

    private final ProgressBar mProgressBar;
    private final PulsesAdapter mAdapter;
    private final RecyclerView mRecyclerView;
    /**
     * The page last requested; onNewQuery sets it to 1 and the scroll listener increases it before
     * each load-more request.
     */
    private int mCurrentPage;
    /**
     * mHasMoreDataToLoad stays true until a page arrives without a next page. mIsLoading blocks
     * further load-more requests until onDataLoaded or onNoMoreResults clears it.
     */
    private boolean mHasMoreDataToLoad = true, mIsLoading;

    public ShowPulsesView(AppCompatActivity context, RecyclerView recyclerView,
            ProgressBar progressBar, NewProjectList.PulseSelectionListener pulseSelectionListener,
            final EndlessRecyclerAdapter.MoreDataLoader moreDataLoader) {
        super(context);

        mRecyclerView = recyclerView;
        mProgressBar = progressBar;
        mAdapter = new PulsesAdapter(context, pulseSelectionListener);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(
                new EndlessRecyclerOnScrollListener(layoutManager) {

                    @Override
                    public void onLoadMore() {
                        // Requiring a non-empty list stops the listener from asking for page 2
                        // before page 1 has shown any rows.
                        if (mHasMoreDataToLoad && !mIsLoading && mAdapter.getData().size() > 0) {
                            // The page is incremented before the call; for example, after page 1
                            // loads, reaching the end sends onLoadMoreData(2), and mIsLoading then
                            // blocks repeats while that page is in flight.
                            mCurrentPage++;
                            moreDataLoader.onLoadMoreData(mCurrentPage);
                            mIsLoading = true;
                        }
                    }
                });
    }

    @Override
    public void setSearching(boolean b) {
        mProgressBar.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onNewQuery() {
        mAdapter.resetState();
        mCurrentPage = 1;
        // Marked as loading because the presenter starts the page 1 request right after this call.
        mIsLoading = true;
        mHasMoreDataToLoad = true;
    }

    @Override
    public boolean isNextDataAvailable() {
        return mHasMoreDataToLoad;
    }

    @Override
    public void onDataLoaded(ArrayList<Project> data) {
        mIsLoading = false;
        mAdapter.addMoreData(data);
    }

    @Override
    public void onNoMoreResults() {
        mIsLoading = false;
        // Closing paging here makes isNextDataAvailable false, so the presenter ignores same-query
        // page requests until a new query resets it.
        mHasMoreDataToLoad = false;
        mAdapter.showNoMoreDataIndication();
    }

    @Override
    protected boolean hasSavedDataInternal(@NonNull Bundle savedState) {
        // A Bundle counts as having saved data only when a list was stored, and saveStateInternal
        // stores only non-empty lists.
        return savedState.containsKey(getLastResultKey());
    }

    @Override
    protected void restoreStateInternal(@NonNull Bundle savedState) {
        // Restored rows replace the adapter's data, and the progress bar is hidden.
        ArrayList<Project> data = savedState.getParcelableArrayList(getLastResultKey());
        mAdapter.setData(data);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected Bundle saveStateInternal(@NonNull Bundle outState) {
        // Only a non-empty list is saved, so an empty screen has nothing to restore and
        // NewProjectList runs a fresh search instead.
        if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
            outState.putParcelableArrayList(getLastResultKey(), mAdapter.getData());
        }
        return outState;
    }
}
