/*
 * Carries a picked date and icon for a cell and turns them into the JSON change payload handed to
 * CellChangeVisitor handlers.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.DateColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.CellChangeVisitor;
import com.dalmenia.dalmenia.refactor.feature.text_bar_icons.IconData;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateChangeEvent extends BaseCellChangedEvent {
    /**
     * Locale.US keeps the digits ASCII and the layout fixed as a four-digit year, two-digit month
     * and two-digit day joined by hyphens, whatever the device locale.
     */
    private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public final Date time;
    public final IconData icon;


    DateChangeEvent(int position, Date time, IconData icon) {
        super(position);
        this.time = time;
        this.icon = icon;
    }

    /**
     * Copies date and icon from existing column values; a null dateColumnValues throws
     * NullPointerException.
     */
    public DateChangeEvent(int position, DateColumnValues dateColumnValues) {
        super(position);
        this.time = dateColumnValues.date;
        this.icon = dateColumnValues.iconData;
    }

    @Override
    public JsonObject getChangePayload() {
        // Each property is added only when non-null, so with both null an empty object is still
        // passed to wrapInValueJson.
        JsonObject payload = new JsonObject();
        if (time != null) {
            payload.addProperty("date", sdf.format(time));
        }
        if (icon != null) {
            payload.addProperty("icon", icon.getServerRepresentation());
        }
        return wrapInValueJson(payload);
    }

    @Override
    public void accept(CellChangeVisitor visitor) {
        visitor.visit(this);
    }
}
