/*
 * Supplies user lists to the presenter from the local entities repository, falling back to a
 * server fetch when the local list is empty and no query is given. A fetch downloads users and
 * teams together, saves both into the repository, then reads the users back from it filtered and
 * sorted, so results come from the repository either way. loadUsers passes the last server
 * response time kept in SharedPreferences to the fetch; refreshUserList passes 0.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.data.users_data.UsersResponse;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.EntitiesRealmRepo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;

import timber.log.Timber;

public class UserListInteractor extends BaseInteractor implements UserListVIP.Interactor {
	public static final String KEY_LAST_USER_RESPONSE_SERVER_TIME = "LAST_USER_RESPONSE_SERVER_TIME";

	private final MobileServerApi mobileServerApi;
	private final EntitiesRealmRepo entitiesRepo;
	private final SharedPreferences prefs;
	private final ConnectivityChecker connectivityChecker;
	private UserData.UserDateComparator userDateComparator;
	private UserData.UserNameComparator userNameComparator;

	public UserListInteractor(AppComponent appComponent) {
		super(appComponent);
		mobileServerApi = appComponent.getMobileServerApi();
		entitiesRepo = appComponent.getEntitiesRepo();
		prefs = appComponent.getPrefs();
		connectivityChecker = appComponent.getConnectivityChecker();
		userDateComparator = new UserData.UserDateComparator();
		userNameComparator = new UserData.UserNameComparator();
	}


	@Override
	public Observable<List<UserData>> loadAuthUsers(int page, final String query, @Nullable final int[] authIds, final int selectedTabPosition) {
		// With authIds the repository is asked for users matching those ids; without them the
		// two-argument query is used.
		Observable<List<UserData>> userDataObservable = authIds == null
				? entitiesRepo.getUsers(query, true)
				: entitiesRepo.getUsers(query, false, true, null, authIds);
		return userDataObservable.flatMap(list -> {
			Observable<List<UserData>> toReturn;

			// Only an empty query with an empty local result triggers a server refresh; a query
			// with no local matches returns the empty list.
			if (TextUtils.isEmpty(query) && (list == null || list.isEmpty())) {
				toReturn = refreshUserList(query, authIds, selectedTabPosition);

			} else {
				// Query results are sorted by name whatever the tab; an unfiltered list keeps the
				// repository's order.
				if (!TextUtils.isEmpty(query)) {
					Collections.sort(list, userNameComparator);
				}
				toReturn = rx.Observable.just(list);
			}

			return toReturn;

		});
	}


	@Override
	public Observable<List<UserData>> loadUsers(int page, final String query, final int selectedTabPosition) {
		return entitiesRepo.getUsers(query, true)
				.map(list -> {
					List<UserData> finalUserList = list;
					if (TextUtils.isEmpty(query) && (list == null || list.isEmpty())) {
						// Defaults to 0 when no server time has been stored.
						long mLastUpdatedTimeStamp = prefs.getLong(KEY_LAST_USER_RESPONSE_SERVER_TIME, 0);
						// Runs the fetch synchronously inside map, so a fetch error surfaces as an
						// error of the returned Observable.
						finalUserList = updateListWithLastUpdatedTimestamp("", new int[]{}, selectedTabPosition, mLastUpdatedTimeStamp)
								.toBlocking()
								.first();
					} else {
						sortList(list, selectedTabPosition);
					}
					return finalUserList;
				});

	}

	@Override
	public Observable<List<UserData>> refreshUserList(String query,
	                                                  @Nullable int[] authIds,
	                                                  int selectedTabPosition) {
		return updateListWithLastUpdatedTimestamp(query, authIds, selectedTabPosition, 0);
	}


	@Nullable
	private Observable<List<UserData>> updateListWithLastUpdatedTimestamp(final String query, @Nullable final int[] authIds, final int selectedTabPosition, final long mLastUpdatedTimeStamp) {

		Observable<List<UserData>> dataObservable;


		if (!connectivityChecker.isNetworkConnected()) {
			// Fails early without touching the network; the presenter reacts to this exception
			// type with its no-connection state.
			dataObservable = rx.Observable.error(new ConnectivityChecker.NoConnectionException());
		} else {
			try {
				// zip waits for both requests and calls the combiner with the users response and
				// the teams result.
				dataObservable = rx.Observable.zip(
						mobileServerApi.loadUsers(GlobalConf.Companion.getMAX_LOAD_USER(), 1, "", mLastUpdatedTimeStamp),
						mobileServerApi.getTeams(), (usersResponse, teams) -> {
							// Saving must finish before the read below, or the read would miss the
							// fresh entries.
							entitiesRepo.saveEntitiesData(usersResponse, teams).toBlocking().first();
							List<UserData> first = entitiesRepo.getUsers(query, false, true, null, authIds).toBlocking().first();
							sortList(first, selectedTabPosition);
							return first;
						}).doOnError(throwable -> {
					Timber.e(throwable, "error getting entities");
				});

			} catch (Exception e) {
				Timber.e(e, "error updating system entities");
				// A failure while building the request yields null instead of an Observable, which
				// is why the method is @Nullable.
				dataObservable = null;
			}
		}
		return dataObservable;

	}

	private void sortList(List<UserData> list, int selectedTabPosition) {
		// Tab 1 sorts by join date; any other position, for example 0, sorts by name.
		final Comparator<UserData> comparator = selectedTabPosition == 1 ? userDateComparator : userNameComparator;
		Collections.sort(list, comparator);
	}
}
