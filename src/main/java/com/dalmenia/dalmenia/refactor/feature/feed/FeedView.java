/*
 * Shows a paged feed of posts in a recycler view and keeps its own paging state in step with what
 * the presenter reports. Scrolling to the end raises the page number and asks the loader for that
 * page. A loading flag blocks repeat requests until a result, error or empty reply clears it. In
 * pulse page mode, a header with the board and pulse names sits above the posts. The page number,
 * the more-data flag and the posts are saved to and restored from a Bundle under keys tied to the
 * feed type.
 */
package com.dalmenia.dalmenia.refactor.feature.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.FeedPostResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.PulsePageListItem;
import com.dalmenia.dalmenia.refactor.feature.feed.ui.NewPostsFragment;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsAdapter;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsErrorView;
import com.dalmenia.dalmenia.refactor.tools.base.views.PlaceHolderRecyclerRefreshView;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter;
import com.dalmenia.dalmenia.refactor.ui.adapters.item_decorations.VerticalSpaceItemDecoration;
import com.dalmenia.dalmenia.refactor.ui.views.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class FeedView extends PlaceHolderRecyclerRefreshView implements FeedVIP.View,
	SwipeRefreshLayout.OnRefreshListener {

	private static final String PULSE_NAME = "PULSE_NAME";

	private final InboxPostsErrorView placeHolderView;
	private final InboxPostsAdapter mFeedPostsAdapter;
	private final NewPostsFragment.FeedType feedType;

	/**
	 * Zero-based page index. It is raised on each load-more request, lowered again after a failed
	 * request and reset to 0 on refresh.
	 */
	private int mCurrentPage;
	private final EndlessRecyclerAdapter.MoreDataLoader loader;
	/**
	 * Set when a request starts and cleared by every result or failure callback, so scroll events
	 * do not ask for the same page twice.
	 */
	private boolean loading;
	private final UserRepo userRepo;

	public static final String ADAPTER_DATA = "adapter_data";
	private boolean isInPulsePageMode;
	private String pulseName = "";
	private String boardName = "";

	/**
	 * True when showWriteUpdate lacked a board or pulse name. In that case the header is built
	 * from the first loaded response that carries pulse data.
	 */
	private boolean needToSetPulseData;
	@Nullable
	private final PulseLoadListener listener;

	public FeedView(AppCompatActivity activity, View view, InboxPostsErrorView placeHolderView, InboxPostsAdapter mFeedPostsAdapter,
			SwipeRefreshLayout.OnRefreshListener refreshListener, EndlessRecyclerAdapter.MoreDataLoader loader,
			NewPostsFragment.FeedType feedType) {
		super(activity, view, placeHolderView, refreshListener);
		this.placeHolderView = placeHolderView;
		this.mFeedPostsAdapter = mFeedPostsAdapter;
		this.feedType = feedType;
		this.loader = loader;
		userRepo = DalmeNiaApp.getAppComponent().getUserRepo();
		if(activity instanceof PulseLoadListener){
			listener = (PulseLoadListener) activity;
		} else {
			listener = null;
		}
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	/**
	 * Saved together with the page number. It is false only after showEmptyData or
	 * onNoMoreResults, until the next result or error sets it back to true.
	 */
	private boolean mHasMoreData = true;

	@Override
	protected void setRecyclerView(RecyclerView mRecyclerView) {
		this.recyclerView = mRecyclerView;
		mFeedPostsAdapter.setLoader(new BasePostObj.PostLoadingItem());
		mFeedPostsAdapter.setShowNoMoreResultIndication(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		mRecyclerView.setLayoutManager(layoutManager);
		// Example: with page 0 shown, reaching the end requests page 1 and sets loading. Later
		// callbacks are ignored until that page arrives or fails.
		mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager){
			@Override
			public void onLoadMore() {
				if (!loading) {
					mCurrentPage++;
					loader.onLoadMoreData(mCurrentPage);
					loading = true;
				}
			}
		});
		mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(context.getResources()
			.getDimensionPixelSize(R.dimen.card_vertical_padding)));
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mFeedPostsAdapter);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Refresh restarts from page 0 and marks loading, so the scroll listener cannot ask for a
		// later page while the first one reloads.
		mCurrentPage = 0;
		loading = true;
		mFeedPostsAdapter.resetState();
		mFeedPostsAdapter.removeLoadingItem();
	}

	@Override
	public void onDataLoaded(FeedPostResponse allFeedPostResponse) {
		loading = false;
		mHasMoreData = true;
		// Non-empty names from the response replace the stored ones, and the header is built at
		// most once.
		if(allFeedPostResponse.pulse != null){
			if(listener != null) {
				listener.onPulseDataLoaded(allFeedPostResponse.pulse);
			}
			if(!TextUtils.isEmpty(allFeedPostResponse.pulse.boardName)){
				this.boardName = allFeedPostResponse.pulse.boardName;
			}
			if(!TextUtils.isEmpty(allFeedPostResponse.pulse.name)){
				this.pulseName = allFeedPostResponse.pulse.name;
			}
			if(needToSetPulseData){
				// Example: board B and pulse P give the title "B> P"; with no board name the title
				// is just "P".
				String pulseTitle = TextUtils.isEmpty(boardName)? pulseName: (boardName + "> " + pulseName);
				mFeedPostsAdapter.setHeader(new PulsePageListItem(allFeedPostResponse.pulse.id, pulseTitle, null, -1));
				needToSetPulseData = false;
			}
		}
		mFeedPostsAdapter.setData(allFeedPostResponse.getPosts());
		onDataSet();
	}

	@Override
	public void addMoreData(FeedPostResponse allFeedPostResponse) {
		loading = false;
		mHasMoreData = true;
		mFeedPostsAdapter.addMoreData(allFeedPostResponse.getPosts());
		onDataSet();
	}

	@Override
	public void addItemFromTop(@NotNull BasePostObj post) {
		loading = false;
		mHasMoreData = true;
		mFeedPostsAdapter.addItemFromTop(post);
		// The list is scrolled to the top so the new post is in view. recyclerView stays null
		// until setRecyclerView has run.
		if(recyclerView != null){
			recyclerView.scrollToPosition(0);
		}
		onDataSet();
	}

	@Override
	public void onNoConnection() {
		super.onNoConnection();
		mHasMoreData = true;
		loading = false;
		// Stepping back keeps the page number on the last page that loaded, so the next scroll
		// retries the failed one. A failure on page 3 leaves 2, and the retry asks for 3 again.
		// Page 0 is never made negative.
		if(mCurrentPage > 0) mCurrentPage--;
		mFeedPostsAdapter.removeLoadingItem();
	}

	@Override
	public void onError() {
		mHasMoreData = true;
		loading = false;
		if(mCurrentPage > 0) mCurrentPage--;
		// The argument tells the base view whether the adapter holds no items at all.
		onError(mFeedPostsAdapter.getData().size() == 0);
	}

	@Override
	protected void showEmptyData() {
		mHasMoreData = false;
		loading = false;
		mFeedPostsAdapter.removeLoadingItem();
		// The unread feed has its own empty placeholder. Every other feed type shows the general
		// empty state.
		if(feedType == NewPostsFragment.FeedType.UNREAD){
			placeHolderView.showNoUnreadItems();
		} else {
			placeHolderView.showEmptyState();
		}
	}

	@Override
	public void onNoMoreResults() {
		super.onNoMoreResults();
		mHasMoreData = false;
		loading = false;
		// With items in the list, the pulse page only drops the loading item, while other feeds
		// add an end-of-list indication.
		if(mFeedPostsAdapter.getItemCount() != 0){
			if(isInPulsePageMode){
				mFeedPostsAdapter.removeLoadingItem();
			} else {
				mFeedPostsAdapter.showNoMoreDataIndication();
			}
		}
	}

	@Override
	public void showWriteUpdate(int pulseId, @Nullable String boardName, @Nullable String pulseName) {
		// Null names become empty strings. The header is set here only when both names are
		// non-empty.
		isInPulsePageMode = true;
		this.pulseName = pulseName == null? "": pulseName;
		this.boardName = boardName == null? "": boardName;
		needToSetPulseData = TextUtils.isEmpty(boardName) || TextUtils.isEmpty(pulseName);
		if(!needToSetPulseData){
			mFeedPostsAdapter.setHeader(new PulsePageListItem(pulseId, boardName + "> " + pulseName, null, -1));
		}
	}

	@Override
	protected boolean hasSavedDataInternal(@NonNull Bundle savedInstanceState) {
		EndlessRecyclerAdapter.LoadingData data = savedInstanceState.getParcelable(getLoadingDataKey());
		ArrayList<PostObj> adapterData = savedInstanceState.getParcelableArrayList(getAdapterDataKey());
		// Saved state counts only when both the paging data and a non-empty post list are present,
		// which matches what saveStateInternal writes.
		return data != null && adapterData != null && adapterData.size() > 0;
	}

	@Override
	protected void restoreStateInternal(@NonNull Bundle savedInstanceState) {
		if(savedInstanceState != null){
			EndlessRecyclerAdapter.LoadingData data = savedInstanceState.getParcelable(getLoadingDataKey());
			if(data != null){
				mCurrentPage = data.mCurrentPage;
				if(!data.hasMoreData){
					mFeedPostsAdapter.showNoMoreDataIndication();
				}
			}
			ArrayList<PostObj> adapterData = savedInstanceState.getParcelableArrayList(getAdapterDataKey());
			if(adapterData != null) {
				// Restored posts are parsed with the context, the same step the interactor applies
				// to posts from the server.
				for (PostObj obj : adapterData) {
					obj.parse(context);
				}
			}
			mFeedPostsAdapter.setData(adapterData);
		}
	}

	@Override
	protected Bundle saveStateInternal(@NonNull Bundle outState) {
		// Nothing is written for an empty list, so hasSavedDataInternal then reports no saved
		// data.
		if(mFeedPostsAdapter.getData().size() > 0) {
			EndlessRecyclerAdapter.LoadingData data = new EndlessRecyclerAdapter.LoadingData(mCurrentPage, mHasMoreData);
			outState.putParcelable(getLoadingDataKey(), data);
			outState.putParcelableArrayList(getAdapterDataKey(), mFeedPostsAdapter.getData());
		}
		return outState;
	}

	@Override
	protected String getLastResultKey() {
		// The feed type is appended to every key, so feeds of different types keep separate
		// entries in the same Bundle.
		return super.getLastResultKey() + feedType;
	}

	public String getAdapterDataKey() {
		return getLastResultKey() + ADAPTER_DATA;
	}

	@NonNull
	private String getLoadingDataKey() {
		return getLastResultKey() + "loading_data";
	}

	/**
	 * Implemented by a hosting activity that wants the pulse data from responses passed to
	 * onDataLoaded.
	 */
	interface PulseLoadListener {
		void onPulseDataLoaded(FeedPostResponse.Pulse pulse);
	}
}
