/*
 * Drives the user list screen: searchUser and onLoadMoreData load users for the current query
 * through the interactor, reloadUserList forces a server refresh, and each result is routed
 * through handleUserResponse to a View callback. Work runs on the io scheduler and is delivered on
 * the Android main thread. The presenter keeps the current query and selected tab, which decide
 * filtering and sort order in the interactor, and holds the running search subscription so a new
 * query can cancel it.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserListPresenter extends BasePresenter implements UserListVIP.Presenter, EndlessRecyclerAdapter.MoreDataLoader {
	public static final String TAG = "UserListPresenter";
	private final UserListVIP.View view;
	private UserListInteractor interactor;
	private boolean isRefreshingUsers;
	/**
	 * Defaults to 0, which the interactor treats as name order.
	 */
	private int selectedTabPosition;

	private String mQuery = "";
	private Subscription searchSubscription;

	@VisibleForTesting
	protected UserListPresenter(UserListVIP.View view, AppComponent component) {
		this.view = view;
		interactor = new UserListInteractor(component);
	}

	public UserListPresenter(UserListVIP.View view) {
		this(view, DalmeNiaApp.getAppComponent());
	}

	@Nullable
	@Override
	public ArrayList<RestoreBaseView> getViews() {
		return asRestoreView(view);
	}

	@Override
	public void searchUser(@NonNull final String query, int page) {
		if (query != null) {
			// A repeated query keeps the running search and the view's paging flag as they are.
			if (!query.equals(mQuery)) {
				// The search of the earlier query is cancelled, so its results can't land in the
				// new list.
				if (searchSubscription != null) {
					searchSubscription.unsubscribe();
				}
				view.onNewQuery();
				mQuery = query;
			}

			// Once the view reports no more results, further calls for this query load nothing
			// until the query changes.
			if (view.isNextDataAvailable()) {
				Subscription s = interactor.loadUsers(page, query, selectedTabPosition)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new AuthSubscriber<List<UserData>>(TAG + "_searchUser") {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								// loadUsers fetches through toBlocking(), which wraps the checked exception.
								if (e instanceof ConnectivityChecker.NoConnectionException
										|| e.getCause() instanceof ConnectivityChecker.NoConnectionException) {
									view.onNoConnection();
								} else {
									reportError(e);
									if (!handleAuthError(e)) {
										view.onError();
									}
								}
							}

							@Override
							public void onNext(List<UserData> list) {

								handleUserResponse(list, query);
							}
						});

				// Kept apart from addSubscription so that only the latest search is cancelled
				// above.
				searchSubscription = s;
				addSubscription(s);
			}
		}
	}

	@Override
	public void reloadUserList() {
		// Checked up front so an offline refresh neither sets the busy flag nor subscribes.
		if (!isConnected()) {
			view.onNoConnection();
			return;
		}

		// Guards against overlapping refreshes. The flag clears on completion or on any error.
		if (!isRefreshingUsers) {
			isRefreshingUsers = true;
			Subscription sub = interactor.refreshUserList(mQuery, null, selectedTabPosition)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new AuthSubscriber<List<UserData>>(TAG + "_reloadUserList") {
						@Override
						public void onCompleted() {
							isRefreshingUsers = false;
						}

						@Override
						public void onError(Throwable e) {
							// refreshUserList emits the no-connection error directly rather than
							// through a blocking call, so the cause is not inspected here.
							if (e instanceof ConnectivityChecker.NoConnectionException) {
								isRefreshingUsers = false;
								view.onNoConnection();
							} else {
								reportError(e);
								isRefreshingUsers = false;
								if (!handleAuthError(e)) {
									view.onError();
								}
							}
						}

						@Override
						public void onNext(List<UserData> list) {
							handleUserResponse(list, mQuery);

						}
					});

			addSubscription(sub);
		}
	}

	@Override
	public void setSelectedTabPosition(int selectedTabPosition) {
		this.selectedTabPosition = selectedTabPosition;
	}

	@Override
	public void onLoadMoreData(int offset) {
		// The offset is passed on as the page of a search with the stored query.
		searchUser(mQuery, offset);
	}

	private void handleUserResponse(List<UserData> data, @NonNull String query) {
		// null maps to the error state, a non-empty list to the rows, and an empty list to the
		// empty state when no query is set or to the no-results state otherwise: an empty result
		// for "ann" shows no results.
		if (data == null) {
			view.onError();
		} else if (!data.isEmpty()) {
			view.onUsersLoaded(data);
		} else {
			//Empty list
			if (TextUtils.isEmpty(query)) {
				view.onEmptyData();
			} else {
				view.onQueryNoResults();
			}
		}
	}
}
