/*
 * Holds the item-level data for a board row's name cell: id, board and group ids, position, name,
 * creation text, update count and a recent-update flag. The fields are filled either from JSON by
 * parse or from local values by setLocalData. isValid is inherited and always true.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.PulseCellBinder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import timber.log.Timber;

/**
 * Extends the raw type, so column is seen only as AbstractColumn here.
 */
public class PulseNameColumnValue extends AbstractColumnValues {
    public long id;
    /**
     * Read with getAsBigDecimal, so the JSON number keeps its exact decimal digits.
     */
    public BigDecimal pos;
    public String createdAt;
    public long boardId;
    public String groupId;
    public int updateCount;
    public String name;
    public boolean recentlyUpdated;

    public PulseNameColumnValue(Context context, AbstractColumn column) {
        super(context, column);
    }

    /**
     * Sets only the identity, name, group and position fields; createdAt, updateCount and
     * recentlyUpdated keep their current values.
     */
    public void setLocalData(long id, long boardId, String name, String group, BigDecimal pos){
        this.id = id;
        this.boardId = boardId;
        this.name = name;
        this.groupId = group;
        this.pos = pos;
    }

    @Override
    public void parse(JsonElement data) {
        if (data == null || !data.isJsonObject()){
            Timber.e("JsonElement is not a JsonObject, cannot parse!");
            return;
        }

        JsonObject pulseJson = data.getAsJsonObject();

        // id, pos, board_id, group_id and name are required. A missing key makes get return null,
        // and the next call then throws out of parse.
        id = pulseJson.get("id").getAsLong();
        pos = pulseJson.get("pos").getAsBigDecimal();

        // created_at is optional and resets to "" when absent; updates_count likewise resets to 0.
        if (pulseJson.has("created_at"))
            createdAt = pulseJson.get("created_at").getAsString();
        else
            createdAt = "";

        boardId = pulseJson.get("board_id").getAsLong();
        groupId = pulseJson.get("group_id").getAsString();
        updateCount = pulseJson.has("updates_count") ? pulseJson.get("updates_count").getAsInt(): 0;
        name = pulseJson.get("name").getAsString();
        JsonElement recently_updated = pulseJson.get("recently_updated");
        // Unlike the other optional keys, an absent recently_updated leaves the previous flag
        // instead of resetting it.
        if (recently_updated != null)
            recentlyUpdated = recently_updated.getAsBoolean();

    }

    @Override
    public int getBinderType() {
        return CellBinderFactory.TYPE_PULSE_NAME;
    }

    @Override
    public CellBinder convertToBinder() {
        return new PulseCellBinder(context, this);
    }
}
