/*
 * Shows board lists in a RecyclerView through BoardsAdapter, on the PlaceHolderRecyclerRefreshView
 * base with its placeholder and swipe-to-refresh listener. Loaded groups go to the adapter's
 * setData, search results to showSearchResults, and empty searches to the placeholder's no-result
 * message. The adapter's list is saved into the Bundle under getLastResultKey and restored from
 * it.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.ui.BoardsAdapter;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.ui.BoardsListErrorView;
import com.dalmenia.dalmenia.refactor.tools.base.views.PlaceHolderRecyclerRefreshView;

import java.util.ArrayList;

public class BoardsView extends PlaceHolderRecyclerRefreshView implements BoardsVIP.View {

    private final BoardsListErrorView placeHolderView;
    private BoardsAdapter boardsAdapter;
    private final BoardsAdapter.BoardClickListener boardClickListener;

    public BoardsView(AppCompatActivity activity, View rootView, BoardsListErrorView placeHolderView, SwipeRefreshLayout.OnRefreshListener refresher, BoardsAdapter.BoardClickListener boardClickListener) {
        super(activity, rootView, placeHolderView, refresher);
        this.placeHolderView = placeHolderView;
        this.boardClickListener = boardClickListener;
    }

    @Override
    protected void setRecyclerView(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Reuses the recycler's own item animator but shortens additions to 10 ms.
        itemAnimator.setAddDuration(10);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is created only here, so the data, state and addNewBoard methods all need
        // setRecyclerView to have run first.
        boardsAdapter = new BoardsAdapter(context, boardClickListener, linearLayoutManager);
        recyclerView.setAdapter(boardsAdapter);
        recyclerView.setItemAnimator(itemAnimator);
    }

    @Override
    public void onBoardsLoaded(ArrayList<BoardElement> data) {
        boardsAdapter.setData(data);
        onDataSet();
    }

    @Override
    public void onSearchResults(ArrayList<BoardElement> results) {
        boardsAdapter.showSearchResults(results);
        onDataSet();
    }

    @Override
    public void onEmptySearch(String query) {
        placeHolderView.showNoResultForQuery(query);
    }

    @Override
    protected boolean hasSavedDataInternal(@NonNull Bundle savedInstanceState) {
        ArrayList<Parcelable> oldValues = savedInstanceState.getParcelableArrayList(getLastResultKey());
        // True only for a present, non-empty list, matching saveStateInternal, which writes the
        // list only when it is non-empty.
        return oldValues != null && oldValues.size() > 0;
    }

    @Override
    protected void restoreStateInternal(@NonNull Bundle savedInstanceState) {
        ArrayList<BoardElement> oldValues = savedInstanceState.getParcelableArrayList(getLastResultKey());
        // Restored through setData, the same path as onBoardsLoaded, whether the list was first
        // shown as groups or as search results.
        boardsAdapter.setData(oldValues);
    }

    @Override
    protected Bundle saveStateInternal(@NonNull Bundle outState) {
        // getData() must not be null here; an empty list is not written, so a restore then finds
        // no saved data.
        if (boardsAdapter.getData().size() > 0) {
            outState.putParcelableArrayList(getLastResultKey(), boardsAdapter.getData());
        }
        return outState;
    }

    @Override
    protected void showEmptyData() {

    }

    public void addNewBoard(BoardElement boardElement) {
        // The adapter returns the new row's position; the scroll is skipped when there is no
        // recycler view.
        int position = boardsAdapter.addNewBoardToBottom(boardElement, boardElement.boardGroup);
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
