/*
 * Fetches inbox board data from the mobile server API and turns it into data the inbox boards
 * screen can show. getBoards maps the response into adapter items, sums their open counts and
 * sorts them with one comparator kept for the interactor's lifetime. markAllPostsAsClosed reduces
 * a server response to a success flag. Both return Rx Observables, so no request is made until a
 * caller subscribes.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.inbox.InboxVIP;
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.rx_func.InboxBoardDataToAdapterItem;
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.InboxOpenPostsComparator;
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items.InboxBoardAdapterItem;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import java.util.Collections;

import rx.Observable;

public class InboxOpenPostsDataInteractor extends BaseInteractor implements InboxVIP.BoardsInteractor {

    private final MobileServerApi mobileServerApi;

    private InboxOpenPostsComparator inboxBoardsComparator;

    /**
     * Uses the application-wide component when none is passed in.
     */
    public InboxOpenPostsDataInteractor() {
        this(DalmeNiaApp.getAppComponent());
    }

    public InboxOpenPostsDataInteractor(AppComponent appComponent) {
        super(appComponent);
        mobileServerApi = appComponent.getMobileServerApi();
        inboxBoardsComparator = new InboxOpenPostsComparator();
    }

    @Override
    public Observable<Boolean> markAllPostsAsClosed(String boardId) {
        // Emits the response's success flag instead of its body, so an unsuccessful response
        // arrives as false and not as an error.
        return mobileServerApi.markAllAsClosed(boardId)
                .map(response -> response.isSuccessful());
    }

    @Override
    public Observable<InboxVIP.InboxBoardUIData> getBoards() {
        return mobileServerApi.getInboxBoards()
                .map(new InboxBoardDataToAdapterItem())
                .map(adapterBoards -> {
                    // The sum does not depend on order, so it can be taken before sorting; for
                    // example, boards with 2, 0 and 5 open posts give 7.
                    int openPostsCount = 0;
                    for (InboxBoardAdapterItem board : adapterBoards) {
                        openPostsCount += board.getOpenCount();
                    }
                    // Sorts, in place, the list produced by the earlier map step, then pairs it
                    // with the total.
                    Collections.sort(adapterBoards, inboxBoardsComparator);
                    return new InboxVIP.InboxBoardUIData(adapterBoards, openPostsCount);
                });
    }
}
