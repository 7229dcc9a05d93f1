/*
 * Shows inbox boards in a RecyclerView with pull-to-refresh and a placeholder, leaving the list
 * content to an InboxOpenPostsDataAdapter built from the given controller. Board data arrives
 * through onBoardsLoaded. When a post's open state changes, the adapter's counts are updated first
 * and the boards are reordered after. For saved state, the board list is stored under the
 * last-result key and the inbox open count under OPEN_COUNT, and both are read back into the
 * adapter the same way.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.inbox.InboxVIP;
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.InboxAdapterController;
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items.InboxBoardAdapterItem;
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items.InboxOpenPostsDataAdapter;
import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView;
import com.dalmenia.dalmenia.refactor.tools.base.views.PlaceHolderRecyclerRefreshView;

import java.util.ArrayList;

public class InboxOpenPostsDataView extends PlaceHolderRecyclerRefreshView implements InboxVIP.InboxBoardsView {

    /**
     * Must already be bound when the constructor passes it to setRecyclerView.
     */
    @BindView(R.id.boards_recycler_view) RecyclerView boardsRecyclerView;

    private final InboxOpenPostsDataAdapter adapter;

    /**
     * Bundle key for the inbox open count, stored next to the board list saved under
     * getLastResultKey().
     */
    private static final String OPEN_COUNT = "OPEN_COUNT";

    public InboxOpenPostsDataView(AppCompatActivity context, View root, NewPlaceHolderView placeHolderView,
            SwipeRefreshLayout.OnRefreshListener swipeRefreshListener, InboxAdapterController inboxAdapterController) {
        super(context, root, placeHolderView, swipeRefreshListener);
        // The adapter must be assigned before setRecyclerView runs, because that method attaches
        // it to the list.
        adapter = createAdapter(context, inboxAdapterController);
        setRecyclerView(boardsRecyclerView);
    }

    /**
     * Subclasses can override this to supply another adapter; note that it runs during
     * construction, before a subclass's own fields are initialized.
     */
    @NonNull protected InboxOpenPostsDataAdapter createAdapter(AppCompatActivity context, InboxAdapterController inboxAdapterController) {
        return new InboxOpenPostsDataAdapter(context, inboxAdapterController);
    }

    @Override
    protected void setRecyclerView(RecyclerView recyclerView) {
        // Points the parent's recyclerView field at this list, then gives the list a vertical
        // linear layout and the adapter.
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBoardsLoaded(ArrayList<InboxBoardAdapterItem> boards, int openPostsCount) {
        // onDataSet runs before the adapter receives the boards.
        onDataSet();
        adapter.setBoardData(boards, openPostsCount);
    }

    @Override
    public int getOpenPostsCount() {
        return adapter.getInboxOpenCount();
    }

    @Override
    public int getBoardOpenCount(String boardId) {
        return adapter.getBoardOpenCount(boardId);
    }

    @Override
    public void onBoardPostsClosed(String boardId) {
        // The boardId is not used here; the adapter reorders all boards.
        adapter.reOrderAndLayout();
    }

    @Override
    public void onPostOpenStateChange(String boardId, boolean open) {
        // The count changes first so that the reorder sees the updated board count.
        adapter.onBoardUnreadChange(boardId, open);
        adapter.reOrderAndLayout();
    }

    @Override
    protected boolean hasSavedDataInternal(@NonNull Bundle savedInstanceState) {
        // Reports saved data only for a non-empty list; a missing or empty list means there is
        // nothing to restore.
        ArrayList<Parcelable> data = savedInstanceState.getParcelableArrayList(getLastResultKey());
        return data != null && !data.isEmpty();
    }

    @Override
    protected void restoreStateInternal(@NonNull Bundle savedInstanceState) {
        ArrayList<InboxBoardAdapterItem> data = savedInstanceState.getParcelableArrayList(getLastResultKey());
        // Falls back to 0 when no count was saved.
        int openPostsCount = savedInstanceState.getInt(OPEN_COUNT,0);
        adapter.setBoardData(data, openPostsCount);
    }

    /**
     * Does nothing when the data is empty.
     */
    @Override protected void showEmptyData() {}

    @Override
    protected Bundle saveStateInternal(@NonNull Bundle outState) {
        // Saves only when the adapter holds rows. The board list is stored only if it is
        // non-empty, but the count is written whenever there are rows, so hasSavedDataInternal can
        // return false even though a count was saved.
        if (adapter.getData().size() > 0) {
            ArrayList<InboxBoardAdapterItem> adapterItems = adapter.getBoardsData();
            if (adapterItems.size() > 0) {
                outState.putParcelableArrayList(getLastResultKey(), adapterItems);
            }
            outState.putInt(OPEN_COUNT,adapter.getInboxOpenCount());
        }
        return outState;
    }
}
