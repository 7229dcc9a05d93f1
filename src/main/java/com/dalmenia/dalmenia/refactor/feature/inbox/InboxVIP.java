/*
 * Declares the contracts between the inbox presenter, its two views and its two interactors, plus
 * two small holders of data. The presenter calls the interactors, which return rx Observables, and
 * pushes the results into InboxView and InboxBoardsView. InboxBoardUIData carries the boards with
 * their open count. RefreshData pairs one page of posts with the boards so that a combined refresh
 * can update both views at once.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox;

import com.dalmenia.dalmenia.refactor.data.FeedPostResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.feature.inbox.data.InboxPostsData;
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items.InboxBoardAdapterItem;
import com.dalmenia.dalmenia.refactor.feature.write_post.upload_file.LifeCycleComponent;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Interfaces for inbox components
 */
public interface InboxVIP {

    /**
     * In the presenter shown, page numbers start at 1, where page 1 replaces the shown list and
     * later pages append to it.
     */
    public interface InboxPresenter {

        void loadPosts();

        void loadPosts(String boardFilter, int pageIndex);

        void loadBoards();

        void closeAllPosts(String boardId);

        void togglePostOpenState(long postId, String boardId, boolean isOpen);

        void loadPinnedPosts(int page);

        void loadCompanyUpdates(int page);

        /**
         * Loads page 1 of posts for the given board together with the board list.
         */
        void refreshData(String currentBoardId);

        /**
         * Invoked after boards load so the implementer can refresh its count of open posts.
         */
        interface InboxOpenPostsUpdater {
            void updateInboxOpenPostsCount();
        }

    }

    public interface InboxView extends ViewInterface, LifeCycleComponent {
        void onPostsLoaded(List<PostObj> posts);

        void addMoreData(List<PostObj> newPosts);

        void markAllPostUnderBoardAsClosed(String boardId);

        void onRefresh();

        void onRefreshStopped();

        void clearUndoStack();

        void onNewBoardLoading(String newBoadrdId, int positionInBoards);

        void onPinnedLoaded(List<PostObj> posts);

        void onCompanyUpdatesLoaded(List<PostObj> posts);

    }

    public interface InboxBoardsView extends ViewInterface {

        void onBoardsLoaded(ArrayList<InboxBoardAdapterItem> data, int openCount);
        void onBoardPostsClosed(String boardId);
        int getBoardOpenCount(String filterString);
        void onPostOpenStateChange(String boardId, boolean isModeratorUser);
        int getOpenPostsCount();

    }

    public interface PostsInteractor {

        /**
         * The presenter shown calls only the filtered, paged overload below.
         */
        Observable<InboxPostsData> getPosts();

        Observable<FeedPostResponse> loadCompanyUpdates(int page);

        Observable<InboxPostsData> getPosts(String boardFilter, int pageIndex);

        Observable<Boolean> togglePostOpenState(long postId, boolean isOpen);

        Observable<FeedPostResponse> loadPinnedPosts(int page);

    }

    public interface BoardsInteractor {

        Observable<InboxBoardUIData> getBoards();

        Observable<Boolean> markAllPostsAsClosed(String boardId);

    }

    /**
     * Fields are package-private and final, and the presenter reads them directly.
     */
    class InboxBoardUIData {
        final ArrayList<InboxBoardAdapterItem> data;
        final int openCount;

        public InboxBoardUIData(ArrayList<InboxBoardAdapterItem> data, int openCount) {
            // A null list becomes an empty one, so data is never null after construction.
            this.data = data == null? new ArrayList<>():data;
            this.openCount = openCount;
        }
    }

    /**
     * Result of zipping a page of posts with the boards; either field may be null, and the
     * presenter checks both before use.
     */
    class RefreshData {
        final InboxPostsData inboxPostsData;
        final InboxBoardUIData boardsData;

        RefreshData(InboxPostsData inboxPostsData, InboxBoardUIData boardsData){
            this.inboxPostsData = inboxPostsData;
            this.boardsData = boardsData;
        }
    }
}
