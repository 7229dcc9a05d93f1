/*
 * Models one board group, either parsed from JSON or created locally with createNew, and owns the
 * list of pulse rows that ColumnDataProvider edits. The JSON constructor adds a leading '#' to the
 * color, checks it with Color.parseColor and blanks it on failure. Any other parse failure is
 * reported to Crashlytics and leaves the later fields unset. The pulse list may be null: every
 * mutator except set then does nothing, while set creates the list.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.refactor.data.ServerPositionData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.ColumnValueParser;
import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * A group of pulse rows in which index 0 holds the header item and the last index may hold the
 * footer item. The synchronized methods and the helpers below all lock the instance, so they
 * exclude each other.
 */
@ApiClass
public class GroupData implements ServerPositionData {
    /**
     * createNew marks a group STATE_LOCAL. The JSON constructor never assigns state, so it stays
     * 0, which equals STATE_SYNCED.
     */
    public static final int STATE_SYNCED = 0;
    public static final int STATE_LOCAL = 1;
    public static final int STATE_LOCAL_ERROR = 2;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("color")
    @Expose
    public String color;

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("pos")
    @Expose
    public BigDecimal pos;

    /**
     * Null means the group has no row list yet. ColumnDataProvider skips such groups when
     * rebuilding headers and footers.
     */
    @SerializedName("pulses")
    @Expose
    @Nullable
    private ArrayList<PulseData> pulses;

    @SerializedName("state")
    @Expose
    public int state;

    /**
     * Keys are read in order, so a failure at id leaves id and pos null while title and color are
     * already set.
     */
    public GroupData(JsonObject obj) {
        try {
            title = obj.get("title").getAsString();
            color = obj.get("color").getAsString();
            // For example, "ff0000" becomes "#ff0000".
            if (!color.startsWith("#")) {
                color = "#" + color;
            }

            try {
                // Color.parseColor throws for a string it cannot read. The color is then logged
                // with Timber and set to "".
                Color.parseColor(color);
            } catch (Exception e) {
                Timber.e(new GroupDataParseException(e), "error parsing group color: %s", color);
                color = "";
            }


            id = obj.get("id").getAsString();
            pos = obj.get("pos").getAsBigDecimal();
        } catch (Exception e) {
            Crashlytics.logException(new GroupDataParseException("error parsing group data: " + obj.toString(), e));

        }
    }

    private GroupData() {
    }

    /**
     * The title doubles as the id, and the pulse list starts null.
     */
    public static GroupData createNew(String title, String color, BigDecimal pos) {
        GroupData group = new GroupData();
        group.title = title;
        group.color = color;
        group.id = title;
        group.pos = pos;
        group.pulses = null;
        group.state = STATE_LOCAL;
        return group;
    }

    /**
     * Returns the index just after the last non-local row. For example, local flags [false, false,
     * true] give 2, and an all-local list gives 0.
     */
    int getNextPulsePosition() {
        if (pulses == null || pulses.isEmpty()) {
            return 0;
        }

        synchronized (this) {
            for (int i = pulses.size() - 1; i >= 0; i--)
                if (!pulses.get(i).isLocalItem) {
                    return i + 1;
                }

            return 0;
        }
    }

    public synchronized ArrayList<PulseData> getPulses() {
        return pulses;
    }

    public synchronized void setPulses(@Nullable ArrayList<PulseData> pulses) {
        this.pulses = pulses;
    }

    /**
     * Needs a non-empty list when the list is non-null, since an empty list makes get(-1) throw.
     */
    boolean hasFooter() {
        return pulses != null && pulses.get(pulses.size() - 1).isFooterItem();
    }

    /**
     * Overwrites whatever is last, so callers check hasFooter first to avoid replacing a real row.
     */
    void updateFooter(PulseData footerItem) {
        synchronized (this) {
            if (pulses != null) {
                pulses.set(pulses.size() - 1, footerItem);
            }
        }

    }

    /**
     * Does nothing on a null or empty list, because index 0 must already hold the header to be
     * replaced.
     */
    public void updateHeader(Context context, HashMap<String, AbstractColumn> columns) {
        synchronized (this) {
            if (pulses != null && !pulses.isEmpty()) {
                ColumnValueParser parser = new ColumnValueParser();
                PulseData headerItem = parser.generateGroupHeaderItem(context, this.id, columns);
                pulses.set(0, headerItem);
            }
        }
    }

    /**
     * Copies the non-local rows under the lock into a new list, so callers can iterate the result
     * without holding the lock.
     */
    public ArrayList<PulseData> getRealPulses() {
        ArrayList<PulseData> pulsesList = new ArrayList<>();

        synchronized (this) {
            if (pulses != null) {
                for (PulseData p : pulses) {
                    if (!p.isLocalItem) {
                        pulsesList.add(p);
                    }
                }

            }
        }
        return pulsesList;
    }

    @Override
    public BigDecimal getServerPosition() {
        return pos;
    }

    public synchronized void remove(PulseData pulseData) {
        if (pulses != null) {
            pulses.remove(pulseData);
        }
    }

    public synchronized void add(PulseData pulseData) {
        if (pulses != null) {
            pulses.add(pulseData);
        }
    }

    public synchronized void add(int index, PulseData pulseData) {
        if (pulses != null) {
            pulses.add(index, pulseData);
        }
    }

    public synchronized void clear() {
        if (pulses != null) {
            pulses.clear();
        }
    }

    /**
     * On a null list the index is ignored and a one-item list is created. So set(0, header) gives
     * such a group a list holding only the header.
     */
    public synchronized void set(int index, PulseData pulseData) {
        if (pulses != null) {
            pulses.set(index, pulseData);

        } else {
            pulses = new ArrayList<>();
            pulses.add(pulseData);
        }
    }

    public synchronized void remove(int index) {
        if (pulses != null) {
            pulses.remove(index);
        }
    }

    /**
     * Wraps the cause with a message so the Crashlytics and Timber reports show what failed to
     * parse.
     */
    private static class GroupDataParseException extends Throwable {
        GroupDataParseException(String message, Exception e) {
            super(message, e);
        }

        GroupDataParseException(Exception e) {
            super(e);
        }
    }
}
