/*
 * Reads the rate-us settings that GlobalConfigInteractor saves from the server config, returning
 * fixed defaults whenever a key has not been stored, such as before the first successful config
 * load or after the app_rate section failed to parse.
 */
package com.dalmenia.dalmenia.refactor.feature.global_config.data;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;

public class RateUsConfig {
    private final SharedPreferences prefs;

    public RateUsConfig(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Fallbacks used only when the matching pref key is absent.
     */
    private static final int defaultInstallDays = 7;
    private static final int defaultLaunchTimes = 4;
    private static final int defaultRemindInterval = 7;
    private static final int defaultMaxShows = 3;

    public boolean getShouldRate() {
        // Defaults to true when no config has been saved yet; after a failed parse the interactor
        // stores false instead.
        return prefs.getBoolean(GlobalConf.RATE_US.Companion.getPREFS_SHOULD_RATE(), true);
    }

    public int getMinLaunches() {
        return prefs.getInt(GlobalConf.RATE_US.Companion.getPREF_LAUNCHES(), defaultLaunchTimes);
    }

    public int getMinInstallDays() {
        return prefs.getInt(GlobalConf.RATE_US.Companion.getPREF_INSTALL_DAYS(), defaultInstallDays);
    }

    public int getRemindInterval() {
        return prefs.getInt(GlobalConf.RATE_US.Companion.getPREF_REMIND_INTERVAL(), defaultRemindInterval);
    }

    public int getMaxShows() {
        return prefs.getInt(GlobalConf.RATE_US.Companion.getPREFS_MAX_SHOW_TIMES(), defaultMaxShows);
    }
}
