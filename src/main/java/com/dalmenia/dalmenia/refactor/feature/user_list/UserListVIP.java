/*
 * Declares the contract of the user-list screen: the View receives loaded users and query states
 * and answers whether more pages may be loaded, the Presenter takes search, reload and tab input,
 * and the Interactor returns user lists as RxJava Observables.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import java.util.List;

import rx.Observable;

public interface UserListVIP {

	interface View extends ViewInterface {
		void onUsersLoaded(List<UserData> data);

		void onNewQuery();

		void onQueryNoResults();

		/**
		 * The presenter checks this before each search load.
		 */
		boolean isNextDataAvailable();
	}

	interface Presenter {
		void searchUser(String query, int page);

		void reloadUserList();

		void setSelectedTabPosition(int selectedTabPosition);
	}

	interface Interactor {
		Observable<List<UserData>> loadUsers(int page, final String query, int selectedTabPosition);

		Observable<List<UserData>> loadAuthUsers(int page, final String query, @NonNull int[] authIds, int selectedTabPosition);

		Observable<List<UserData>> refreshUserList(String query, @Nullable int[] authIds, int selectedTabPosition);
	}


}
