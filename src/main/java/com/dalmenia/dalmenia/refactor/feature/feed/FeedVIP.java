/*
 * Declares the contract between the feed's view, presenter and interactor. The presenter picks a
 * feed, the interactor returns posts as an Observable, and the view receives full pages, further
 * pages or single posts.
 */
package com.dalmenia.dalmenia.refactor.feature.feed;

import com.dalmenia.dalmenia.refactor.data.FeedPostResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.feature.feed.ui.NewPostsFragment;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import rx.Observable;

public interface FeedVIP {

	public interface View extends ViewInterface {

		void onDataLoaded(FeedPostResponse allFeedPostResponse);

		void addMoreData(FeedPostResponse allFeedPostResponse);

		void addItemFromTop(BasePostObj post);

		void showWriteUpdate(int pulseId, String boardName, String pulseName);
	}

	interface Interactor{

		/**
		 * offset is passed on as the first argument of the server call.
		 */
		Observable<FeedPostResponse> loadPulsePosts(long pulseId, int offset);
	}

	interface Presenter {

		/**
		 * @param feedType - used only when pulseId <= 0
		 *  (otherwise - pulse feed will be loaded)
		 */
		void loadFeed(NewPostsFragment.FeedType feedType, int mPageNumber, long pulseId);
	}
}
