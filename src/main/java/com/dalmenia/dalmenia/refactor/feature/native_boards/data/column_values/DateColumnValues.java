/*
 * Turns a date cell's JSON, or a Date plus an optional icon, into displayData: the date in a short
 * US month-day-year style, followed by an icon span when iconData is set. Every parse overload
 * ends in parse(Date), which owns the formatting; the JSON and copy paths only fill date and
 * iconData first. isValid looks only at date, so it says nothing about what displayData currently
 * shows.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.DateColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.DateCellBinder;
import com.dalmenia.dalmenia.refactor.feature.text_bar_icons.IconData;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class DateColumnValues extends AbstractColumnValues<DateColumn> implements Serializable {

    @Nullable
    public Date date;
    /**
     * Rebuilt on every parse(Date). It holds a plain String, or the SpanUtils builder result when
     * an icon is attached.
     */
    public CharSequence displayData = "";
    @Nullable
    public IconData iconData;
    private final GlobalConf globalConfig = DalmeNiaApp.getAppComponent().getGlobalConfig();

    public DateColumnValues(Context context, DateColumn column) {
        super(context, column);
    }

    /**
     * Replays the stored date and icon into a new instance for the same column and context. The
     * Date and IconData objects themselves are shared between the two instances, not cloned.
     */
    public DateColumnValues copyValue() {
        DateColumnValues dateColumnValues = new DateColumnValues(context, column);
        dateColumnValues.parse(date, iconData);
        return dateColumnValues;
    }

    @Override
    public boolean isValid() {
        return date != null;
    }

    @Override
    public int getBinderType() {
        return CellBinderFactory.TYPE_DATE;
    }

    @Override
    public CellBinder convertToBinder() {
        return new DateCellBinder(context, this);
    }

    @Override
    public void parse(JsonElement jsonElement) {
        if (!jsonElement.isJsonObject()){
            Timber.e("date column displayValue is not a JsonObject, cannot parse");
            return;
        }

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        JsonElement dateElement = jsonObject.get("date");
        // A missing or null date returns early, leaving date, iconData and displayData as they
        // were, even when an icon key is present.
        if (dateElement == null || dateElement.isJsonNull())
            return;

        if (jsonObject.has("icon") && !jsonObject.get("icon").isJsonNull()) {
            String iconName = jsonObject.get("icon").getAsString();
            // Icon names are looked up with every '#' removed, so "#x" is looked up as "x".
            this.iconData = globalConfig.getIconForText(iconName.replace("#", ""));
        }

        String dateAsString = dateElement.getAsString();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            // On a ParseException the assignment never happens, so date keeps its previous value
            // while displayData is cleared.
            date = simpleDateFormat.parse(dateAsString);
            parse(date);
        } catch (ParseException e) {
            displayData = "";
        }
    }

    public void parse(Date date, IconData iconData){
        this.iconData = iconData;
        parse(date);
    }

    public void parse(Date date){
        if (date != null) {
            this.date = date;
            // The doubled quote gives a literal apostrophe before the two-digit year, so in
            // Locale.US the text is 11 characters: month abbreviation, space, two-digit day,
            // comma, space, apostrophe, year.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, ''yy", Locale.US);
            String dateToDisplay = simpleDateFormat.format(date);
            displayData = dateToDisplay;
        } else
            displayData = "";

        if (iconData != null){
            // The icon sits after a separating space. With an 11-character date and a 2-character
            // icon value the text is date + " " + icon + " ", and the span runs from 12 to 14,
            // covering exactly the icon. A null date gives a span starting at 1.
            int end = displayData.length() + 1;
            String iconText = iconData.getVal();
            int iconEndIndex = end + iconText.length();
            String textWithIcon = displayData + " " + iconText + " ";
            displayData = new SpanUtils.Builder(context, textWithIcon)
                    .setIconData(end, iconEndIndex, iconData)
                    .build();
        }
    }

    /**
     * Re-renders displayData from the stored date, for example after iconData has been changed
     * directly.
     */
    public void parse() {
        parse(date);
    }
}
