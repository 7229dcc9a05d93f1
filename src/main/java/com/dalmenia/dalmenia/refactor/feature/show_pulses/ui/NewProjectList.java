/*
 * Fragment that hosts the pulse search screen by binding the layout, building a ShowPulsesView and
 * a ShowPulsesPresenter, and wiring user input to searches. Typed text reaches the presenter as a
 * page 1 search after a pause in typing. The view's scroll listener calls back into onLoadMoreData
 * for later pages, which use the last typed text. On first creation, or when the saved state holds
 * no list, it runs an empty-query search for page 1. The hosting activity supplies the pulse
 * selection listener and the fragment switcher through onAttach.
 */
package com.dalmenia.dalmenia.refactor.feature.show_pulses.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.Project;
import com.dalmenia.dalmenia.refactor.feature.show_pulses.ShowPulsesPresenter;
import com.dalmenia.dalmenia.refactor.feature.show_pulses.ShowPulsesView;
import com.dalmenia.dalmenia.refactor.ui.activities.base.TransitionActivity;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter;
import com.dalmenia.dalmenia.refactor.ui.fragments.base.PresenterFragment;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class NewProjectList extends PresenterFragment
        implements SwipeRefreshLayout.OnRefreshListener, EndlessRecyclerAdapter.MoreDataLoader {

    @BindView(R.id.search_edit_text) EditText mEditText;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.items_recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.empty_view) View mEmptyView;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.board_name_text_view) TextView mBoardName;
    private ShowPulsesPresenter mPresenter;
    /**
     * The last text typed in the search field; it stays null until the first debounced change, and
     * the presenter treats null as the empty query.
     */
    private String mSearch;
    private TransitionActivity.FragmentSwitcher mFragmentSwitcher;

    private PulseSelectionListener mPulseSelectionListener;

    public interface PulseSelectionListener {

        void onPulseSelected(Project projectSelected);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity itself serves as the listener; when it does not implement the interface, an
        // error is logged and the field stays null.
        if (context instanceof PulseSelectionListener) {
            mPulseSelectionListener = (PulseSelectionListener) context;
        } else {
            Timber.e("caller must implement PulseSelectionListener");
        }
        if (context instanceof TransitionActivity.FragmentSwitcher) {
            mFragmentSwitcher = (TransitionActivity.FragmentSwitcher) context;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project_list, container, false);
        ButterKnife.bind(this, rootView);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The text subscription is made before mPresenter is set. The lambda reads the field only
        // when it runs, which is after the first event is skipped and typing has paused.
        setTextSearch(mEditText);

        // The fragment passes itself as the MoreDataLoader, so the view's scroll listener ends up
        // in onLoadMoreData here.
        ShowPulsesView view = new ShowPulsesView((AppCompatActivity) getActivity(), mRecyclerView,
                mProgressBar, mPulseSelectionListener, this);

        // The presenter must exist before the first search below, and it is registered through
        // addPresenter.
        mPresenter = new ShowPulsesPresenter(view);
        addPresenter(mPresenter);

        // When the view finds a saved list it restores that instead, so the empty-query page 1
        // search runs only when there is nothing to restore.
        if (savedInstanceState == null || !view.hasSavedData(savedInstanceState)) {
            mPresenter.searchPulses(1, "");
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentSwitcher.showSheet(false);
    }

    private void setTextSearch(EditText editText) {
        // Skip the initial event and wait for typing to pause before searching
        RxTextView.afterTextChangeEvents(editText)
                .skip(1)
                .debounce(350L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((TextViewAfterTextChangeEvent text) -> {
                    // Stored so later load-more pages use the same text as this page 1 search.
                    mSearch = text.editable().toString();
                    mPresenter.searchPulses(1, mSearch);
                });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMoreData(final int page) {
        // Pages beyond 1 reuse mSearch, so they match the presenter's current query and are
        // fetched only while more data is available.
        mPresenter.searchPulses(page, mSearch);
    }
}
