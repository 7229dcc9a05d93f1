/*
 * Decides if the rate dialog may show by comparing stored counters and dates with RateUsConfig
 * thresholds. The checks in shouldShowRateDialog run left to right and stop at the first failure.
 */
package com.dalmenia.dalmenia.refactor.feature.rate_us.logic;

import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.refactor.feature.global_config.data.RateUsConfig;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * The Logic class for show tracking of the RateUs dialog.
 */
public class RateUsShowTracker {

    private final RatePreferenceHelper helper;

    public RateUsShowTracker(RatePreferenceHelper helper) {
        this.helper = helper;
    }

    @VisibleForTesting
    boolean shouldShowRateDialog(RateUsConfig config) {
        return helper.didUserAgree()
                && userNeverRated()
                && maxShowsNotPassed(config)
                && isOverLaunchTimes(config)
                && isOverInstallDate(config)
                && isOverRemindDate(config);
    }

    private boolean userNeverRated() {
        return !helper.didUserRate();
    }

    @VisibleForTesting
    boolean isOverRemindDate(RateUsConfig config) {
        // A remind time that was never set reads as 0, so the day count runs from the epoch and
        // passes any realistic interval.
        return isOverDate(helper.getRemindInterval(), config.getRemindInterval());
    }

    @VisibleForTesting
    boolean maxShowsNotPassed(RateUsConfig config) {
        int maxShows = config.getMaxShows();
        // A max of 0 means unlimited. With max 3, after 3 shows it returns false.
        return maxShows == 0 || maxShows > helper.getShownTimes();
    }

    @VisibleForTesting
    boolean isOverLaunchTimes(RateUsConfig config) {
        // The launch count resets to 0 whenever setRemindInterval runs, so launches are counted
        // again from then.
        return helper.getLaunchTimes() >= config.getMinLaunches();
    }

    @VisibleForTesting
    boolean isOverInstallDate(RateUsConfig config) {
        // A missing install date reads as now, giving 0 days, so this passes only when the minimum
        // is 0 or less.
        return isOverDate(helper.getInstallDate(), config.getMinInstallDays());
    }

    @VisibleForTesting
    static boolean isOverDate(long targetDate, int threshold) {
        DateTime firstDate = new DateTime(targetDate);
        DateTime secondDate = new DateTime();
        // Counts calendar days in the default time zone, not 24-hour spans: 23:00 one day to 01:00
        // the next gives 1.
        int diff = Days.daysBetween(firstDate.toLocalDate(), secondDate.toLocalDate()).getDays();
        return diff >= threshold;
    }
}
