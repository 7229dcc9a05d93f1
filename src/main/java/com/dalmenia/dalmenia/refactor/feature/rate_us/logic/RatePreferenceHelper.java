package com.dalmenia.dalmenia.refactor.feature.rate_us.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.rate_us.RateUsVIP;

import java.util.Date;

/**
 * Stores rate-us state in its own preference file; every write uses apply, so it is asynchronous.
 */
public class RatePreferenceHelper {

    private static final String PREF_FILE_NAME = "android_rate_pref_file";
    private static final String PREF_KEY_IS_AGREE_SHOW_DIALOG = "android_rate_is_agree_show_dialog";
    private static final String PREF_KEY_INSTALL_DATE = "android_rate_install_date";
    private static final String PREF_KEY_LAUNCH_TIMES = "android_rate_launch_times";
    private static final String PRE_KEY_USER_RATED = "user_rated";
    private static final String PREF_RATE_US_SHOW_TIMES = "android_rate_show_times";
    private static final String PREF_KEY_REMIND_INTERVAL = "android_rate_remind_interval";

    // Last rate save keys
    private static final String PRE_KEY_LAST_RATE_EXPLICITLY_SENT = "last_rate_explicit_sent";
    private static final String PRE_KEY_LAST_RATE_DESCRIPTION = "last_rate_description";
    private static final String PRE_KEY_LAST_RATE_STARTS = "last_rate_start";

    private final Context context;

    public RatePreferenceHelper(Context context) {
        this.context = context;
    }

    SharedPreferences getPreferences(Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences(PREF_FILE_NAME, 0);
    }

    private SharedPreferences.Editor getPreferencesEditor() {
        return getPreferences(context).edit();
    }

    /**
     * Set if the user has either agreed or denied the dialog query
     *
     * @param isAgree
     *         Indicates if the user has either agreed or denied the dialog query
     */
    void setUserAgree(boolean isAgree) {
        SharedPreferences.Editor editor = getPreferencesEditor();
        editor.putBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, isAgree);
        editor.apply();
    }

    boolean didUserAgree() {
        // The default is true, so a user who was never asked counts as agreeing.
        return getPreferences(context).getBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, true);
    }

    /**
     * Check if the user has already rated
     */
    boolean didUserRate() {
        return getPreferences(context).getBoolean(PRE_KEY_USER_RATED, false);
    }

    /**
     * Stores in the preferences if the user has already rated or not
     */
    void setUserRate(boolean rated) {
        SharedPreferences.Editor editor = getPreferencesEditor();
        editor.putBoolean(PRE_KEY_USER_RATED, rated);

        // Rating also clears the global should-rate flag in this same file, in the same write.
        if (rated) {
            editor.putBoolean(GlobalConf.RATE_US.Companion.getPREFS_SHOULD_RATE(), false);
        }
        editor.apply();
    }

    /**
     * Snoozes the dialog by resetting the launch count and recording now as the reminder start.
     */
    void setRemindInterval() {
        setLaunchTimes(0);

        SharedPreferences.Editor editor = getPreferencesEditor();
        editor.remove(PREF_KEY_REMIND_INTERVAL);
        editor.putLong(PREF_KEY_REMIND_INTERVAL, new Date().getTime());
        editor.apply();
    }

    long getRemindInterval() {
        // With no value stored, 0 (the epoch) is returned, so the reminder check passes until a
        // snooze is stored.
        return getPreferences(context).getLong(PREF_KEY_REMIND_INTERVAL, 0);
    }

    /**
     * Returns the stored install date, or the current time if none is stored
     */
    long getInstallDate() {
        // With no value stored, this returns now, so the install-day check counts 0 days.
        return getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, new Date().getTime());
    }

    /**
     * Set the installation date of the app
     */
    void setInstallDate(long dateInMillis) {
        getPreferencesEditor().putLong(PREF_KEY_INSTALL_DATE, dateInMillis).apply();
    }

    /**
     * Returns the launch times
     */
    int getLaunchTimes() {
        return getPreferences(context).getInt(PREF_KEY_LAUNCH_TIMES, 0);
    }

    /**
     * Stores the launch times of the app
     */
    void setLaunchTimes(int launchTimes) {
        getPreferencesEditor().putInt(PREF_KEY_LAUNCH_TIMES, launchTimes).apply();
    }

    /**
     * Check if the app is at the first launch
     */
    boolean isFirstLaunch() {
        // First launch means that no install date is stored; a stored 0 would count as first
        // launch too.
        return getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, 0) == 0;
    }

    /**
     * Sets the number of times the user has been shown a dialog.
     */
    void setShowTimes(int showTimes) {
        getPreferencesEditor().putInt(PREF_RATE_US_SHOW_TIMES, showTimes).apply();
    }

    int getShownTimes() {
        return getPreferences(context).getInt(PREF_RATE_US_SHOW_TIMES, 0);
    }

    void saveLastRate(RateUsVIP.Payload payload) {
        // The key name says "start" but it holds the star count; renaming it would lose saved
        // data.
        getPreferencesEditor().putInt(PRE_KEY_LAST_RATE_STARTS, payload.stars)
                .putString(PRE_KEY_LAST_RATE_DESCRIPTION, payload.comment)
                .putBoolean(PRE_KEY_LAST_RATE_EXPLICITLY_SENT, payload.sendTicket)
                .apply();
    }

    @Nullable
    RateUsVIP.Payload getLastRateData() {
        SharedPreferences preferences = getPreferences(context);

        // Returns null if nothing was saved or the stored star count is not positive.
        if (!preferences.contains(PRE_KEY_LAST_RATE_STARTS)) {
            return null;
        }

        final int mStars = preferences.getInt(PRE_KEY_LAST_RATE_STARTS, -1);
        if (mStars <= 0) {
            return null;
        }

        final String mDescription = preferences.getString(PRE_KEY_LAST_RATE_DESCRIPTION, "");
        final boolean mExplicitlyMessage = preferences.getBoolean(PRE_KEY_LAST_RATE_EXPLICITLY_SENT, false);

        return new RateUsVIP.Payload(mStars, mDescription, mExplicitlyMessage);
    }
}
