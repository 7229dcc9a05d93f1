/*
 * Describes the user store the app works against: pending signup and mail confirmation, the
 * current user's profile, in-memory settings, login account and cookie, push token, visitor id and
 * notification count. The profile methods return Observables, so their storage work runs only when
 * something subscribes.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.userRepo;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.data.UserDetailsResponse;
import com.dalmenia.dalmenia.refactor.data.UserSettings;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;

import rx.Observable;

public interface UserRepo {
	void savePendingConfirmationUser(String id, String email);
	/**
	 * Returns null when no pending signup id is stored.
	 */
	@Nullable
	PendingUserData getPendingUser();

	void markUserConfirmedMail();
	boolean userConfirmedMail();

	void clearPendingUser();

	Observable<Boolean> setUserDetails(UserDetailsResponse userDetailsResponse);

	Observable<UserData> getUserDetails();

	void setUserSettings(UserSettings settings);

	UserSettings getSettings();

	@Nullable
	String getGcmToken();

	void setGcmToken(String token);

	@Nullable
	String getLoggedAccount();

	/**
	 * Setting the account also ends any pending signup state.
	 */
	void setLoggedAccount(String account);

	/**
	 * Call before loadSavedAuthCookies. Loading reads the saved values once and then discards
	 * them.
	 */
	void saveAutoLoginValues();

	void loadSavedAuthCookies();

	boolean isUserLoggedIn();

	String getVisitorId();

	void setVisitorId(String visitorId);

	void clearData();

	void setAndNotifyNotificationsCount(Context context, int count);

	int getNotificationsCount();

	void decreaseAndNotifyNotificationsCount(Context context);

	void increaseAndNotifyNotificationCount(Context context);

	void setAuthCookie(String accountSlug, String cookie);

	String getAuthCookie();
}
