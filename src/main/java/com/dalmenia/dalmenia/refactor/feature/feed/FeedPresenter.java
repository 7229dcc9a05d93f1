/*
 * Chooses which feed to load and turns each server response into calls on the feed view. For a
 * pulse feed the interactor request runs on an IO thread and delivers results on the main thread.
 * The subscriber then replaces, appends, shows an empty state or ends the list, depending on
 * whether the page number is zero. If the context implements the pulse-load listener, it is given
 * the pulse data from any non-empty response.
 */
package com.dalmenia.dalmenia.refactor.feature.feed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.data.FeedPostResponse;
import com.dalmenia.dalmenia.refactor.feature.feed.ui.NewPostsFragment;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_feed_fragment.PulseFeedFragment;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedPresenter extends BasePresenter implements FeedVIP.Presenter {

	public static final String TAG = "FeedPresenter";

	private static final String ALL_FILTER = "all";
	private static final String UNREAD_FILTER = "unread_news";

	public static final String MY_UPDATES_FILTER = "my_news";
	private PulseFeedFragment.PulsesLoadListener pulsesLoadListener;

	private FeedVIP.View mView;
	private final FeedInteractor mInteractor;

	public FeedPresenter(Context context, FeedVIP.View view) {
		this.mView = view;
		this.mInteractor = new FeedInteractor(context);
		if(context instanceof PulseFeedFragment.PulsesLoadListener){
			pulsesLoadListener = (PulseFeedFragment.PulsesLoadListener) context;
		}
	}

	@Nullable
	@Override
	public ArrayList<RestoreBaseView> getViews() {
		return asRestoreView(mView);
	}

	@Override
	public void loadFeed(NewPostsFragment.FeedType feedType, int mPageNumber, long pulseId) {
		if(pulseId > 0){
			loadPulseFeed(pulseId, ALL_FILTER, mPageNumber);
		} else {
			String filter;
			switch (feedType) {
				case MY_UPDATES:
					filter = MY_UPDATES_FILTER;
					break;
				case UNREAD:
					filter = UNREAD_FILTER;
					break;
				case ALL_UPDATES:
				default:
					filter = ALL_FILTER;
					break;
			}
			startLoading(filter, mPageNumber);
		}
	}

	private void loadPulseFeed(long pulseId, String filter, int mPageNumber) {
		if(!isConnected()){
			mView.onNoConnection();
		} else {
			Subscription subscribe = mInteractor
				.loadPulsePosts(pulseId, mPageNumber)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(getSubscriber(mPageNumber, "load_pulse"));
			// The subscription is handed to the base presenter through addSubscription rather than
			// being kept here.
			addSubscription(subscribe);
		}
	}

	private void startLoading(String filter, int mPageNumber) {
		if(!isConnected()){
			mView.onNoConnection();
		}
	}

	@NonNull
	private Subscriber<FeedPostResponse> getSubscriber(int mPageNumber, String tag) {
		return new AuthSubscriber<FeedPostResponse>("FeedPresenter_" + tag) {
			@Override
			public void onCompleted() { }

			@Override
			public void onError(Throwable e) {
				// The error is reported first. The view only gets onError when the auth handler
				// did not take the error.
				reportError(e);
				if (!handleAuthError(e)) {
					mView.onError();
				}
			}

			@Override
			public void onNext(FeedPostResponse feedPostResponse) {
				// Outcome by page: a non-empty page 0 replaces the list through onDataLoaded, and
				// a non-empty page 2 is appended through addMoreData. An empty page 0 shows the
				// empty state, and an empty page 2 signals no more results.
				if (feedPostResponse == null) {
					mView.onError();
					mView.onEmptyData();
				} else if (feedPostResponse.isEmpty()) {
					if (mPageNumber == 0) {
						mView.onEmptyData();
					} else {
						mView.onNoMoreResults();
					}
				} else {
					if(pulsesLoadListener != null && feedPostResponse.pulse != null){
						pulsesLoadListener.onPulsesLoaded(feedPostResponse.pulse);
					}
					if (mPageNumber == 0) {
						mView.onDataLoaded(feedPostResponse);
					} else {
						mView.addMoreData(feedPostResponse);
					}
				}
			}
		};
	}
}
