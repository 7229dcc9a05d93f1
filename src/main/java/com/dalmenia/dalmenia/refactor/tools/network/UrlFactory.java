/*
 * Builds server URLs as strings by filling a base-address template with an account subdomain
 * label, then appending fixed paths and a mobile_app query flag. Account-relative URLs read the
 * logged-in account from the app's user repository on every call, so they follow account changes
 * without caching. A missing account falls back to the auth label.
 */
package com.dalmenia.dalmenia.refactor.tools.network;

import android.text.TextUtils;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;

import java.util.Locale;

public class UrlFactory {

    private static String BASE_MOBILE_PREFIX = "mobile/";
    private static final String MOBILE_APP = "?mobile_app=true";
    private static final String USER_DETAILS = "current_user_details.json";
    private static final String FILE_UPLOAD_END_POINT = "asset.json";
    private static final String LOGIN = "login";
    /**
     * System property that points the app at another server: a format for the base URL with %s
     * for the account label and its dot, e.g. "http://%sexample.test:8080/". Without it, the
     * address below.
     */
    public static final String SERVER_PROPERTY = "dalmenia.server";

    public static String getBaseMobileUrl() {
        return getBaseUrl() + BASE_MOBILE_PREFIX;
    }

    public static String getBaseMobileUrlForAccount(String account) {
        return getBaseUrlForAccount(account) + BASE_MOBILE_PREFIX;
    }

    public static String getSignupUrl() {
        return getBaseUrlForAccount(null) + BASE_MOBILE_PREFIX;
    }
    /**
     * The account is not cached; it is read anew on each call.
     */
    public static String getBaseUrl() {
        UserRepo userRepo = DalmeNiaApp.getAppComponent().getUserRepo();
        String account = userRepo.getLoggedAccount();
        return getBaseUrlForAccount(account);
    }

    public static String getBaseUrlForAccount(String account) {
        if(TextUtils.isEmpty(account)){
            account="auth.";
        }else{
            account=account+".";
        }
        return String.format(Locale.US,System.getProperty(SERVER_PROPERTY, "https://%sdapulse.com/"),account);
    }

    public static String getAboutUsUrl(){
        return "https://dalmenia.com/mobile/about"+MOBILE_APP;
    }

    public static String getPrivacyUrl(){
        return "https://dalmenia.com/tou"+MOBILE_APP;
    }

    public static String getUserDetails() {
        return getBaseMobileUrl() + USER_DETAILS;
    }

    @Deprecated
    public static String getLoginUrl() {
        return getBaseMobileUrl() + LOGIN;
    }

    public static String getFileUploadURL() {
        return getBaseMobileUrl() + FILE_UPLOAD_END_POINT;
    }

    /**
     * MOBILE_APP starts with "?", so it forms the whole query string; e.g. boardId 42 gives the
     * base URL plus "boards/42?mobile_app=true".
     */
    public static String getSingleBoard(int boardId) {
        return getBaseUrl() + "boards/"+boardId + MOBILE_APP;
    }
}
