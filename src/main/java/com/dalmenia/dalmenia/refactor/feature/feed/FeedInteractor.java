/*
 * Loads one page of posts for a pulse from the mobile server API and prepares each post before
 * subscribers see it. The page size comes from the parameter provider. The response then passes
 * through a mapping step that parses every post with the stored context.
 */
package com.dalmenia.dalmenia.refactor.feature.feed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.FeedPostResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.param.ParamProvider;

import rx.Observable;
import rx.functions.Func1;

class FeedInteractor implements FeedVIP.Interactor{

	@NonNull
	private final Context context;
	@NonNull
	private final MobileServerApi serverApi;
	@NonNull
	private final ParamProvider paramProvider;

	/**
	 * Dependencies come from the application component. The second constructor accepts them
	 * directly.
	 */
	FeedInteractor(@NonNull Context context) {
		this(context, DalmeNiaApp.getAppComponent().getMobileServerApi(), DalmeNiaApp.getAppComponent().getParamProvider());
	}

	@VisibleForTesting
	private FeedInteractor(@NonNull Context context, @NonNull MobileServerApi serverApi, @NonNull ParamProvider paramProvider) {
		this.context = context;
		this.serverApi = serverApi;
		this.paramProvider = paramProvider;
	}

	@NonNull
	@Override
	public Observable<FeedPostResponse> loadPulsePosts(long pulseId, int offset) {
		// The offset goes first, followed by the page size and the pulse id. Parsing happens
		// inside map, so it runs on the thread that emits the response.
		return serverApi.getPostsForPulse(offset, paramProvider.getItemsPerPage(), pulseId).map(new FeedResponseParser(context));
	}

	private class FeedResponseParser implements Func1<FeedPostResponse,FeedPostResponse> {

		private final Context context;

		FeedResponseParser(Context context) {
			this.context = context;
		}

		@Override
		public FeedPostResponse call(FeedPostResponse feedPostResponse) {
			if(feedPostResponse != null && feedPostResponse.getPosts() != null){
				for (PostObj postObj : feedPostResponse.getPosts()) {
					postObj.parse(context);
				}
			}
			return feedPostResponse;
		}
	}
}
