/*
 * One row in a group's pulse list, holding a pulse id, its group id, a sort position and a map
 * from column id to CellBinder. Header, empty and footer rows are marked by reserved positions
 * (-1, -2 and twice Double.MAX_VALUE), so sorting by pos keeps them at the ends. isLocalItem marks
 * rows that GroupData.getRealPulses leaves out.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.data.ServerPositionData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.PulseNameColumnValue;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.updater_types.PulsePusherUpdater;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;

import java.math.BigDecimal;
import java.util.HashMap;

public class PulseData implements ServerPositionData {

    /**
     * The id given to rows created on the device by createNew.
     */
    private static final long LOCAL_ID = -1;
    /**
     * Larger than any double value, so a footer sorts after every real row.
     */
    public final static BigDecimal FOOTER_POS = BigDecimal.valueOf(Double.MAX_VALUE).multiply(BigDecimal.valueOf(2));
    public final static BigDecimal EMPTY_ROW_POS = BigDecimal.valueOf(-2);
    public final static BigDecimal HEADER_POS = BigDecimal.valueOf(-1);

    public long pulseId;
    /**
     * Both constructors overwrite this default with the argument. isFooterItem, isHeaderItem and
     * isEmptyRow call pos.equals, so they need a non-null pos.
     */
    public BigDecimal pos = BigDecimal.ZERO;
    public String groupId;
    public HashMap<String, CellBinder<?>> values;
    public boolean isLocalItem;

    public PulseData(long id, String groupId, HashMap<String, CellBinder<?>> values, BigDecimal pos) {
        this.pulseId = id;
        this.groupId = groupId;
        this.values = values;
        this.pos = pos;
    }

    public PulseData(long id, String groupId, HashMap<String, CellBinder<?>> values, BigDecimal pos, boolean isLocalItem) {
        this.pulseId = id;
        this.groupId = groupId;
        this.values = values;
        this.pos = pos;
        this.isLocalItem = isLocalItem;
    }

    public void setLocalItem(boolean localItem) {
        this.isLocalItem = localItem;
    }

    @Override
    public BigDecimal getServerPosition() {
        return pos;
    }

    /**
     * Fills only the "name" cell, built from the "name" column. The map is presized to the column
     * count.
     */
    public static PulseData createNew(Context context, String name, long boardId, String groupId, BigDecimal pos, HashMap<String, AbstractColumn> columnHashMap) {
        HashMap<String, CellBinder<?>> values = new HashMap<>(columnHashMap.size());

        PulseNameColumnValue value = new PulseNameColumnValue(context, columnHashMap.get("name"));
        value.setLocalData(LOCAL_ID, boardId, name, groupId, pos);

        values.put("name", value.convertToBinder());


        return new PulseData(LOCAL_ID, groupId, values, pos);
    }

    public boolean isFooterItem() {
        // BigDecimal.equals also compares scale, so -1 and -1.0 differ. Only positions built from
        // these constants match.
        return pos.equals(FOOTER_POS);
    }

    public boolean isHeaderItem() {
        return pos.equals(HEADER_POS);
    }

    public boolean isEmptyRow() {
        return pos.equals(EMPTY_ROW_POS);
    }

    /**
     * Changes group and position without re-sorting, so the owning list must be re-sorted or
     * rebuilt by the caller.
     */
    public void updateInfo(PulsePusherUpdater.PulseUpdateInfo updateInfo) {
        this.groupId = updateInfo.groupId;
        this.pos = updateInfo.pos;
    }
}
