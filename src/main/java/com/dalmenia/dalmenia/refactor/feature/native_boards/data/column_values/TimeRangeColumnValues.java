/*
 * Turns a JSON pair of "from" and "to" day strings into two display values: progress, the share of
 * the range elapsed as of now, and displayString, a compact month-and-day label. parse stores the
 * parsed dates in fromDate and toDate. getDisplayString then reads those fields for month names
 * while taking day numbers from the Joda DateTime copies passed in.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TimerangeColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.TimeRangeCellBinder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

import timber.log.Timber;

public class TimeRangeColumnValues extends AbstractColumnValues<TimerangeColumn> {

    public int progress;
    public String displayString;
    /**
     * Assigned together only after both strings parse, so they are never mixed from two different
     * ranges.
     */
    private Date fromDate, toDate;
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public TimeRangeColumnValues(Context context, TimerangeColumn column) {
        super(context, column);
    }

    @Override
    public void parse(JsonElement data) {

        if (data == null || data.isJsonNull())
            return;

        // A present element must be an object with string "from" and "to" values; otherwise these
        // calls throw out of parse.
        JsonObject jsonObject = data.getAsJsonObject();

        String from = jsonObject.get("from").getAsString();
        String to = jsonObject.get("to").getAsString();

        try {
            Date parsedFrom = simpleDateFormat.parse(from);
            Date parsedTo = simpleDateFormat.parse(to);
            fromDate = parsedFrom;
            toDate = parsedTo;
        } catch (ParseException e) {
            // On a parse failure the dates keep their earlier values and the computation below
            // is skipped.
            Timber.e(e, "cannot parse dates ");
            return;
        }

        DateTime fromDateTime = new DateTime(fromDate);
        DateTime toDateTime = new DateTime(toDate);
        DateTime currentDateTime = new DateTime();

        // Inclusive day count: a range whose ends are 9 days apart counts as 10 days.
        int totalDays = Days.daysBetween(fromDateTime, toDateTime).getDays()+1;
        int daysFromBegging = Days.daysBetween(fromDateTime, currentDateTime).getDays();

        // Truncated percentage with no clamping. Four days into a 10-day range gives 40, three
        // days before the start gives -30, and days past the end give more than 100.
        progress = (int) (((float)daysFromBegging/totalDays)*100);
        displayString = getDisplayString(fromDateTime, toDateTime);
    }

    private String getDisplayString(DateTime from, DateTime to) {
        int fromMonth = from.getMonthOfYear();
        int toMonth = to.getMonthOfYear();

        StringBuilder sb = new StringBuilder();

        SimpleDateFormat simpleDateFormatText = new SimpleDateFormat("MMM", Locale.US);
        sb.append(simpleDateFormatText.format(fromDate));
        sb.append(" ");
        sb.append(getDayString(from));

        // In the same month, days 3 and 12 give "Mmm 3 - 12" and a one-day range gives just "Mmm
        // 3". Otherwise the second month is spelled out, as in "Mmm 28 - Nnn 4".
        if (fromMonth == toMonth){
            // Add the day if different from the first.
            if (from.getDayOfMonth() != to.getDayOfMonth())
                sb.append(" - ").append(getDayString(to));
        } else
            sb.append(" - ").append(simpleDateFormatText.format(toDate)).append(" ").append(getDayString(to));

        return sb.toString();
    }

    private String getDayString(DateTime dateTime){
        // Day numbers are not zero-padded, so the 3rd prints as "3".
        return String.valueOf(dateTime.dayOfMonth().get());
    }

    @Override
    public int getBinderType() {
        return CellBinderFactory.TYPE_TIME_RANGE;
    }

    @Override
    public CellBinder convertToBinder() {
        return new TimeRangeCellBinder(context, this);
    }
}
