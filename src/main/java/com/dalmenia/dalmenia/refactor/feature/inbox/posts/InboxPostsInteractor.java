/*
 * Fetches board posts, pinned posts and company updates from the mobile server API as RxJava
 * observables, running each post's parse with the stored context before the result is emitted. The
 * API and the page size come from the app component passed to the constructor. Each loader returns
 * the same response object it received, with its posts changed in place.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.FeedPostResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.feature.inbox.InboxVIP;
import com.dalmenia.dalmenia.refactor.feature.inbox.data.InboxPostsData;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.param.ParamProvider;

import rx.Observable;
import rx.functions.Func1;

public class InboxPostsInteractor extends BaseInteractor implements InboxVIP.PostsInteractor {

    private final Context context;

    private final MobileServerApi mobileServerApi;
    private ParamProvider paramProvider;

    /**
     * Takes the component from the application, so production code only needs a context.
     */
    public InboxPostsInteractor(Context context) {
        this(context, DalmeNiaApp.getAppComponent());
    }

    /**
     * Lets callers pass their own component, for example one that supplies substitute API and
     * parameter objects.
     */
    @VisibleForTesting
    protected InboxPostsInteractor(Context context, AppComponent appComponent) {
        super(appComponent);

        this.context = context;

        mobileServerApi = appComponent.getMobileServerApi();
        paramProvider = appComponent.getParamProvider();
    }

    @Override
    public Observable<FeedPostResponse> loadPinnedPosts(int page) {
        // The API counts pages from 0, the presenter from 1; page 1 requests page 0.
        return mobileServerApi.getPinnedPosts(page - 1, paramProvider.getItemsPerPage())
                .map(feedPostResponse -> {
                    // A response whose post list is null is emitted without parsing anything.
                    if (feedPostResponse.getPosts() != null) {
                        for (PostObj post : feedPostResponse.getPosts()) {
                            post.parse(context);
                        }
                    }
                    return feedPostResponse;
                });
    }

    @Override
    public Observable<FeedPostResponse> loadCompanyUpdates(int page) {
        // The same shift applies here: page 1 requests page 0 and page 3 requests page 2.
        return mobileServerApi.getCompanyUpdates(page - 1, paramProvider.getItemsPerPage())
                .map(feedPostResponse -> {
                    // A null response passes through unchanged.
                    if (feedPostResponse != null && feedPostResponse.getPosts() != null) {

                        for (PostObj post : feedPostResponse.getPosts()) {
                            post.parse(context);
                        }
                    }

                    return feedPostResponse;
                });
    }

    @Override
    public Observable<InboxPostsData> getPosts(String boardId, int pageIndex) {
        // Unlike the two loaders above, pageIndex is passed without the minus-one shift.
        return mobileServerApi.getPosts(boardId, paramProvider.getItemsPerPage(), pageIndex, true)
                .map(parseInboxItems());
    }

    @Override
    public Observable<InboxPostsData> getPosts() {
        return mobileServerApi.getPosts().map(parseInboxItems());
    }

    @Override
    public Observable<Boolean> togglePostOpenState(long postId, boolean currentOpenState) {
        // The opposite of the current state is sent, so passing true sends false; the observable
        // emits the response's success flag rather than the new state.
        return mobileServerApi.markAsRead(new MobileServerApi.PostMarkRequestData(postId, !currentOpenState)).map(response -> response.isSuccessful());
    }

    @NonNull
    private Func1<InboxPostsData, InboxPostsData> parseInboxItems() {
        return inboxPostsData -> {
            if (inboxPostsData != null) {

                for (PostObj post : inboxPostsData.getPosts()) {
                    post.parse(context);
                }
            }

            return inboxPostsData;
        };
    }
}
