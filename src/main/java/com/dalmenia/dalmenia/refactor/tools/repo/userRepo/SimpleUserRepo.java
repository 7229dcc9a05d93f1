/*
 * Keeps the signed-in user's state for the app across several stores: SharedPreferences for
 * pending sign-up data, account slug, tokens, cookies and the unread count; Realm for the current
 * user's profile; a private JSON file for handing a login across to a later run; and a field for
 * settings held only in memory. setLoggedAccount and setAuthCookie are the points where a login
 * lands, and both drop the pending sign-up keys. saveAutoLoginValues must run before
 * loadSavedAuthCookies, which reads the file once, applies its cookies to the WebView
 * CookieManager and then deletes it. Changes to the notification count also update the launcher
 * badge and post an EventBus event.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.userRepo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.UserDetailsResponse;
import com.dalmenia.dalmenia.refactor.data.UserSettings;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.dagger.NetworkModule;
import com.dalmenia.dalmenia.refactor.tools.events.NotificationsChanged;
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.UserDataConverter;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.UserRealmData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

import timber.log.Timber;

public class SimpleUserRepo implements UserRepo {

	private static final String SERVER_COOKIE = "cookie";
	private static final String PENDING_USER_ID = "pending_user_id";
	private static final String PENDING_USER_MAIL = "pending_user_mail";
	private static final String GCM_TOKEN = "gcm_token";
	private static final String LOGGED_ACCOUNT = "logged_account";
	private static final String USER_CONFIRM = "user_confirm";

	private static final String NOTIFICATION_COUNT = "notification_count";
	private static final String BADGE_COUNT = "badge_count";
	private static final String LOGGED_ACCOUNT_COOKIE = "logged_account_cookie";
	private static final String VISITOR_ID = "visitor_id";

	/**
	 * Taken from the app component in the constructor, so the app component must already exist
	 * when this repo is built.
	 */
	private final SharedPreferences prefs;
	/**
	 * Held only in memory; it is not written to prefs and is lost when this object goes away.
	 */
	private UserSettings settings;
    private final UserDataConverter userDataConverter;

	public SimpleUserRepo() {
		AppComponent appComponent = DalmeNiaApp.getAppComponent();
		prefs = appComponent.getPrefs();
	    userDataConverter = new UserDataConverter();
	}

	@Override
	public void savePendingConfirmationUser(String id, String email) {
		prefs.edit()
				.putString(PENDING_USER_ID, id)
				.putString(PENDING_USER_MAIL, email)
				.apply();
	}

	@Nullable
	@Override
	public PendingUserData getPendingUser() {
		// Null unless an id was saved; a missing email then falls back to the empty string.
		PendingUserData data = null;
		if (prefs.contains(PENDING_USER_ID)) {
			String id = prefs.getString(PENDING_USER_ID, "");
			String email = prefs.getString(PENDING_USER_MAIL, "");
			data = new PendingUserData(id, email);
		}
		return data;
	}

	@Override
	public void markUserConfirmedMail() {
		prefs.edit().putBoolean(USER_CONFIRM, true).apply();
	}

	@Override
	public boolean userConfirmedMail() {
		return prefs.getBoolean(USER_CONFIRM, false);
	}

	@Override
	public void clearPendingUser() {
		prefs.edit()
				.remove(PENDING_USER_ID)
				.remove(PENDING_USER_MAIL)
				.apply();
	}

	@Override
	public Observable<Boolean> setUserDetails(UserDetailsResponse details) {
		// Runs at once when this method is called, while the Realm write below runs only when the
		// returned Observable is subscribed.
		DalmeNiaApp.getAppComponent().getSettingsRepo().setUserId(details.id);

		return Observable.fromCallable(() -> {
			Realm realm = Realm.getDefaultInstance();

			UserRealmData userRealmData = new UserRealmData();
			userRealmData.setId(details.id);
			userRealmData.setName(details.name);
			userRealmData.setTitle(details.title);
			userRealmData.setPhotoUrl(details.photoUrl);
			userRealmData.setBigPhotoUrl(details.photoUrl);
			userRealmData.setBirthday(details.birthday);
			userRealmData.setCompanyName(details.account.name);
			userRealmData.setEmail(details.email);
			userRealmData.setEnabled(true);
			userRealmData.setGuest(details.isGuest);
			userRealmData.setAdmin(details.isAdmin);

			// A serial number that is null or not numeric throws NumberFormatException, which is
			// caught so the user is still saved without a serial number.
			try {
				userRealmData.setSerialNumber(Integer.parseInt(details.serialNumber));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			userRealmData.setInviterID("");
			userRealmData.setPhone(details.phone);
			userRealmData.setSkype(details.skype);
			userRealmData.setLoggedInFromDesktop(details.loggedInFromDesktop);
			userRealmData.setLocation("");
			userRealmData.setInviterName("");
			userRealmData.setAccountRealmData(details.account);
			// Type 2 marks the current user; the delete below removes every earlier type-2 row
			// first, so at most one such row is left.
			userRealmData.setType(2);

			try {
				realm.beginTransaction();
				//Delete current user in DB
				realm.where(UserRealmData.class).equalTo("type", 2).findAll().deleteAllFromRealm();
				//Copy new user to DB
				realm.copyToRealmOrUpdate(userRealmData);
				realm.commitTransaction();
				return true;
			} catch (Exception e) {
				// Rolls back the partial delete or copy, then rethrows so the subscriber gets the
				// error instead of true.
				realm.cancelTransaction();
				throw e;
			} finally {
				realm.close();
			}
		});

	}

    @Override
    public Observable<UserData> getUserDetails() {
		return Observable.fromCallable(() -> {
            Realm realm = null;
			try {
				realm = Realm.getDefaultInstance();
				RealmResults<UserRealmData> users = realm.where(UserRealmData.class).equalTo("type", 2).findAll();
				List<UserData> convertedUsers = userDataConverter.convertToUserData(users, realm);
				// Only the first converted type-2 user is returned; with none stored the callable
				// returns null.
				if (convertedUsers != null && !convertedUsers.isEmpty()) {
					return convertedUsers.get(0);
				} else {
					return null;
				}
			} finally {
				if (realm != null) {
					realm.close();
				}
			}
		});

    }


    @Override
	public void setUserSettings(UserSettings settings) {
		this.settings = settings;
	}

	@Override
	public UserSettings getSettings() {
		// When nothing was set, each call returns a new default object, so changes made to it are
		// not kept.
		return settings != null ? settings : new UserSettings();
	}

	@Nullable
	@Override
	public String getGcmToken() {
		return prefs.getString(GCM_TOKEN, "");
	}

	@Override
	public void setGcmToken(String token) {
		prefs.edit()
				.putString(GCM_TOKEN, token)
				.apply();
	}

	@Nullable
	@Override
	public String getLoggedAccount() {
		return prefs.getString(LOGGED_ACCOUNT, "");
	}

	@Override
	public void setLoggedAccount(String account) {
		// Saving an account ends the sign-up flow, so the pending id, email and confirmation flag
		// are removed in the same edit.
		prefs.edit().putString(LOGGED_ACCOUNT, account)
				.remove(PENDING_USER_ID)
				.remove(PENDING_USER_MAIL)
				.remove(USER_CONFIRM)
				.apply();
	}

	@Override
	public void saveAutoLoginValues() {
		File f = getFileForAuthCookie();
		JsonObject jsonObject = new JsonObject();
		// Stores the current account slug and auth cookie as JSON so loadSavedAuthCookies can
		// restore them from the file later.
		jsonObject.addProperty(LOGGED_ACCOUNT, getLoggedAccount());
		jsonObject.addProperty(LOGGED_ACCOUNT_COOKIE, NetworkModule.getLoggedUserAuthCookie());
		FileWriter writer = null;
		try {
			writer = new FileWriter(f);
			writer.append(jsonObject.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void loadSavedAuthCookies() {
		FileInputStream is = null;
		try {
			File f = getFileForAuthCookie();
			is = new FileInputStream(f);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			StringBuilder builder = new StringBuilder();
			String line = br.readLine();
			while (line != null) {
				builder.append(line);
				line = br.readLine();
			}

			Gson g = new Gson();
			JsonObject jsonObject = g.fromJson(builder.toString(), JsonObject.class);
			@Nullable
			String account = jsonObject.has(LOGGED_ACCOUNT) ? jsonObject.get(LOGGED_ACCOUNT).getAsString() : null;
			@Nullable
			String cookie = jsonObject.has(LOGGED_ACCOUNT_COOKIE) ? jsonObject.get(LOGGED_ACCOUNT_COOKIE).getAsString() : null;

			// Cookies are applied only when both values are present and non-empty; otherwise the
			// file is still deleted in the finally block.
			if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(cookie)) {
				setValidCookies(account, cookie);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The saved login file is read only once
			File f = getFileForAuthCookie();
			try {
				f.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each kept cookie is set on the account's base URL and also joined into one string; for
	 * example "a=1" and "b=2" become "a=1; b=2; ", which is stored as the auth cookie.
	 */
	private void setValidCookies(String account, String cookie) {
		List<String> list = getOnlyValidCookies(cookie);

		CookieManager cookieManager = CookieManager.getInstance();
		String addedCookie = "";
		for (String c: list) {
			String url_for_account = UrlFactory.getBaseUrlForAccount(account);
			cookieManager.setCookie(url_for_account, c);
			addedCookie += c + "; ";
		}

		setAuthCookie(account, addedCookie);
		// setAuthCookie has already saved this account, so this second write stores the same
		// value.
		setLoggedAccount(account);
	}

	@NonNull
	private List<String> getOnlyValidCookies(String cookie) {
		String[] all_cookies = cookie.split(";");
		List<String> list = new ArrayList<>();
		for (String c : all_cookies) {
			String[] split = c.split("=");
			if (split.length == 2) {
				list.add(c);
			}
		}
		return list;
	}

	@NonNull
	private File getFileForAuthCookie() {
		// The app's own files folder, which other apps can neither read nor write.
		String parent_dir = DalmeNiaApp.getAppContext().getFilesDir().getAbsolutePath();
		String file_name = "dplogin.json";
		return new File(parent_dir, file_name);
	}

	@Override
	public boolean isUserLoggedIn() {
		// Logged in means both the account slug and the login cookie are non-empty.
		String logged_account = getLoggedAccount();
		String loginCookie = NetworkModule.getLoginCookie(logged_account, this);
		boolean isLoggedIn = !TextUtils.isEmpty(logged_account) && !TextUtils.isEmpty(loginCookie);
		if (!isLoggedIn) {
			// A cookie left without an account clears every WebView cookie, with the async API and
			// an empty callback on Lollipop and later, and the older synchronous method below
			// that.
			if (!TextUtils.isEmpty(loginCookie)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					CookieManager.getInstance().removeAllCookies(value -> {});
				} else {
					CookieManager.getInstance().removeAllCookie();
				}
			}
		}
		return isLoggedIn;
	}

	@Override
	public String getVisitorId() {
		return prefs.getString(VISITOR_ID, "");
	}

	@Override
	public void setVisitorId(String visitorId) {
		// A null or empty id is ignored, so an id already stored is not overwritten.
		if (!TextUtils.isEmpty(visitorId)) {
			prefs.edit()
					.putString(VISITOR_ID, visitorId)
					.apply();
		}
	}

	@Override
	public void clearData() {
		// Clears every key in prefs, including the token, visitor id, auth cookie and notification
		// count, not just the user keys.
		settings = null;
		prefs.edit()
				.clear()
				.apply();
	}

	@Override
	public void setAndNotifyNotificationsCount(Context context, int count) {
		prefs.edit().putInt(NOTIFICATION_COUNT, count).apply();
		updateBadge(context, count);
		EventBus.getDefault().post(new NotificationsChanged());
	}

	@Override
	public int getNotificationsCount() {
		return prefs.getInt(NOTIFICATION_COUNT, 0);
	}

	@Override
	public void decreaseAndNotifyNotificationsCount(Context context) {
		// Reads then writes the stored count; apply updates the in-memory prefs right away, so the
		// next read sees the new value even before it reaches disk.
		int count = getNotificationsCount() - 1;
		prefs.edit().putInt(NOTIFICATION_COUNT, count).apply();
		updateBadge(context, count);
		EventBus.getDefault().post(new NotificationsChanged());
	}


	@Override
	public void increaseAndNotifyNotificationCount(Context context) {
		int count = getNotificationsCount() + 1;
		prefs.edit().putInt(NOTIFICATION_COUNT, count).apply();
		updateBadge(context, count);
		EventBus.getDefault().post(new NotificationsChanged());
	}

	private void updateBadge(Context context, int count) {
		try {
			// Badge errors are logged and not thrown, so the count is still saved and the event
			// still posted.
			ShortcutBadger.applyCount(context.getApplicationContext(), count);
		} catch (Exception e) {
			Timber.e(e, "(Push Receiver) Badging error ");
		}
	}

	@Override
	public void setAuthCookie(String accountSlug, String cookie) {
		// The cookie is saved before setLoggedAccount runs, so the account slug and cookie are
		// both set when that call drops the pending sign-up keys.
		prefs.edit()
				.putString(SERVER_COOKIE, cookie)
				.apply();
		setLoggedAccount(accountSlug);
	}

	@Override
	public String getAuthCookie() {
		return prefs.getString(SERVER_COOKIE, "");
	}


}
