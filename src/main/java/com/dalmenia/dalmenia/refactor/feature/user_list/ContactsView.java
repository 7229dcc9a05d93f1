/*
 * Shows the user list in a vertically scrolling RecyclerView with dividers, fed by the user-list
 * presenter through the UserListVIP.View callbacks. A has-more-data flag, reset on each new query
 * and cleared when the presenter reports no more results, is what the presenter checks before it
 * loads further pages. The adapter's rows and that flag are stored in the restore Bundle under
 * keys built from the base class's last-result key, and placeholder states (empty list, no match
 * for a query) go to the ContactsErrorView.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.feature.user_list.ui.ContactsErrorView;
import com.dalmenia.dalmenia.refactor.feature.user_list.ui.UserListAdapter;
import com.dalmenia.dalmenia.refactor.tools.base.views.PlaceHolderRecyclerRefreshView;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactsView extends PlaceHolderRecyclerRefreshView implements UserListVIP.View {

	/**
	 * Created in setRecyclerView; every method that touches the adapter relies on that having run
	 * first.
	 */
	private UserListAdapter mAdapter;
	private static final String ADAPTER_DATA = "ADAPTER_DATA";
	private static final String LOADING_DATA = "LOADING_DATA";
	/**
	 * Starts true so the first load is allowed; onNewQuery sets it back to true.
	 */
	private boolean mHasMoreDataToLoad = true;
	private final ContactsErrorView placeHolderView;
	private UserData.UserNameComparator nameComparator;
	private UserData.UserDateComparator userDateComparator;

	public ContactsView(AppCompatActivity activity, View layout, ContactsErrorView errorView, SwipeRefreshLayout.OnRefreshListener listener) {
		super(activity, layout, errorView, listener);
        placeHolderView = errorView;
	}

	public ContactsView(AppCompatActivity activity, ContactsErrorView errorView, SwipeRefreshLayout.OnRefreshListener listener) {
		super(activity, errorView, listener);
        placeHolderView = errorView;
	}

	@Override
	protected void setRecyclerView(RecyclerView recyclerView) {
		LinearLayoutManager lm = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(lm);
		mAdapter = new UserListAdapter(context);

		recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
		recyclerView.setAdapter(mAdapter);
	}

	@Override
	public void onUsersLoaded(List<UserData> response) {
		mAdapter.setData(response);
		// The base view is notified only once the adapter already holds the new rows.
		onDataSet();
	}

	@Override
	public void onNoMoreResults() {
		super.onNoMoreResults();
		mHasMoreDataToLoad = false;
	}

	@Override
	protected void showEmptyData() {
		placeHolderView.showContactsEmptyState();
	}

	@Override
	public void onNewQuery() {
		mHasMoreDataToLoad = true;
	}

	@Override
	public void onQueryNoResults() {
        placeHolderView.showNoResultForQuery();
	}

	@Override
	public boolean isNextDataAvailable() {
		return mHasMoreDataToLoad;
	}

	public void clearData() {
		mAdapter.clearData();
	}

	@Override
	protected Bundle saveStateInternal(@NonNull Bundle bundle) {
		ArrayList<UserData> data = mAdapter.getData();
		// Nothing is written for a null or empty list, so hasSavedDataInternal then returns false.
		if (data != null && !data.isEmpty()) {

			// Only hasMoreData is read back in restoreStateInternal; the other argument is not
			// used by this class.
			EndlessRecyclerAdapter.LoadingData loadingData = new EndlessRecyclerAdapter.LoadingData(-1, mHasMoreDataToLoad);

			bundle.putParcelableArrayList(getDataKey(), data);
			bundle.putParcelable(getLoadingDataKey(), loadingData);
		}
		return bundle;
	}

	@Override
	protected boolean hasSavedDataInternal(@NonNull Bundle bundle) {
		ArrayList<UserData> data = bundle.getParcelableArrayList(getDataKey());
		EndlessRecyclerAdapter.LoadingData loadingData = bundle.getParcelable(getLoadingDataKey());
		return data != null && !data.isEmpty() && loadingData != null;
	}

	@Override
	protected void restoreStateInternal(@NonNull Bundle bundle) {
		ArrayList<UserData> data = bundle.getParcelableArrayList(getDataKey());
		mAdapter.setData(data);
		EndlessRecyclerAdapter.LoadingData mLoadingData = bundle.getParcelable(getLoadingDataKey());

		// A missing LoadingData keeps the current flag instead of resetting it.
		if (mLoadingData != null) {
			mHasMoreDataToLoad = mLoadingData.hasMoreData;
		}

	}

	@NonNull
	private String getLoadingDataKey() {
		// Prefixing with getLastResultKey() keeps entries for different result keys apart in the
		// same Bundle.
		return getLastResultKey() + LOADING_DATA;
	}

	@NonNull
	private String getDataKey() {
		return getLastResultKey() + ADAPTER_DATA;
	}

	public void sortByAlphabet() {
		// Comparators are created on first use and reused for later sorts.
		if (nameComparator == null) {
			nameComparator = new UserData.UserNameComparator();
		}
		mAdapter.sort(nameComparator);
	}

	public void sortByJoined() {
		if (userDateComparator == null) {
			userDateComparator = new UserData.UserDateComparator();
		}
		mAdapter.sort(userDateComparator);
	}
}
