/*
 * Turns a timestamp into a short relative label for a feed, and formats or parses the server's
 * date string. The string overload parses first and returns an empty label when parsing fails. The
 * long overload compares the time with the current clock and picks the coarsest unit that is
 * nonzero, from months down to minutes.
 */
package com.dalmenia.dalmenia.refactor.ui.utils;

import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;

public class FeedTimeParser {

    public static String getTimeAgo(final String time) {
        final Date parsed = parseDate(time);
        return parsed != null ? getTimeAgo(parsed.getTime()) : "";
    }


    public static String getTimeAgo(final long time) {
        String timeAgo = "";
        final DateTime start = new DateTime(time);
        final DateTime end = new DateTime(System.currentTimeMillis());
        final Months months = Months.monthsBetween(start, end);
        final int monthsAgo = months.getMonths();

        // A whole month or more shows a calendar date instead of a count. From twelve months on,
        // an apostrophe and a two-digit year are added, since two single quotes in the pattern
        // print one literal quote.
        if (monthsAgo > 0) {
            SimpleDateFormat sdf;
            if (monthsAgo < 12) {
                sdf = new SimpleDateFormat("MMM dd", Locale.US);
            } else {
                sdf = new SimpleDateFormat("MMM dd ''yy", Locale.US);
            }
            sdf.setTimeZone(TimeZone.getDefault());
            timeAgo = sdf.format(new Date(time));
        } else {
            final Days days = Days.daysBetween(start, end);
            final int daysAgo = days.getDays();
            // Under a month the checks go through days, then hours, then minutes, so 90 minutes
            // back gives 0 days, then 1 hour, and the label "1 hour ago".
            if (daysAgo == 1) {
                timeAgo = "1 day ago";
            } else {
                if (daysAgo > 1) {
                    timeAgo = String.format(Locale.US, "%d days ago", daysAgo);
                } else {
                    final Hours hours = Hours.hoursBetween(start, end);
                    final int hoursAgo = hours.getHours();
                    if (hoursAgo == 1) {
                        timeAgo = "1 hour ago";
                    } else {
                        if (hoursAgo > 1) {
                            timeAgo = String.format(Locale.US, "%d hours ago", hoursAgo);
                        } else {
                            final Minutes minutes = Minutes.minutesBetween(start, end);
                            final int minutesAgo = minutes.getMinutes();
                            if (minutesAgo == 1) {
                                timeAgo = "1 minute ago";
                            } else {
                                if (minutesAgo > 0) {
                                    timeAgo = String.format(Locale.US, "%d minutes ago",
                                            minutesAgo);
                                } else {
                                    // Also reached for gaps under one minute and for times ahead
                                    // of the clock, where every difference is zero or negative.
                                    timeAgo = "Right now";
                                }


                            }
                        }
                    }
                }
            }
        }


        return timeAgo;
    }

    /**
     * Writes the same pattern that parseDate reads, in the formatter's default time zone.
     */
    public static String getServerTimeString(final long time) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US);
        return sdf.format(new Date(time));
    }

    @Nullable
    private static Date parseDate(final String time) {
        Date parsed = null;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US);
            parsed = sdf.parse(time);
        } catch (ParseException e) {
            // A malformed string only prints the trace and leaves the result null.
            e.printStackTrace();
        }
        return parsed;
    }
}
