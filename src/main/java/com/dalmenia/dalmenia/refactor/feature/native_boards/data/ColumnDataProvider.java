/*
 * Keeps a board response's column map and a per-column pixel width array in step, and rebuilds
 * each group's header row and footer row when the columns change. The map here is the same object
 * as response.columnHashMap, so every put or remove also changes the response. After each change
 * to the map, calculateWidthMap rebuilds the widths in the order given by getSortedColumns. Group
 * rows live in GroupData lists, with the header at index 0 and any footer last, and this class
 * edits them only through GroupData's locked methods.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser.NativeBoardResponse;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.ColumnValueParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ColumnDataProvider {

    /**
     * The same map object as response.columnHashMap, so getSortedColumns and the parser calls that
     * take response.columnHashMap see changes made through it.
     */
    private HashMap<String, AbstractColumn> columnHashMap;
    private final ColumnValueParser valueParser;
    private final Context context;
    private NativeBoardResponse response;
    /**
     * Indexed in the order of getSortedColumns, so entry i is the width of the column with the
     * i-th smallest position.
     */
    private int[] columnsWidth;

    /**
     * Uses the caller's width array as given, without recalculating it against the column map.
     */
    public ColumnDataProvider(Context context, NativeBoardResponse response, int[] columnsWidth) {
        this.context = context;
        columnHashMap = response.columnHashMap;
        this.columnsWidth = columnsWidth;
        this.response = response;
        valueParser = new ColumnValueParser();
    }

    public ColumnDataProvider(Context context, NativeBoardResponse response) {
        this.context = context;
        columnHashMap = response.columnHashMap;
        this.response = response;
        valueParser = new ColumnValueParser();
        // Must run after context and response are assigned, because it reads resources and
        // response.columnHashMap.
        calculateWidthMap();
    }

    public void restoreColumn(AbstractColumn column) {
        columnHashMap.put(column.id, column);
        calculateWidthMap();
    }

    /**
     * Rebuilds every group's header from the current column map. It appends the header to an empty
     * list and replaces index 0 otherwise. Groups whose pulse list is null are skipped.
     */
    public void updateColumn(AbstractColumn column) {
        for (GroupData group : response.groupsList.values()) {
            PulseData headerItem = valueParser.generateGroupHeaderItem(context, group.id,response.columnHashMap);
            if (group.getPulses() != null) {
                if (group.getPulses().isEmpty()) {
                    group.add(headerItem);
                } else {
                    group.set(0, headerItem);
                }
            }
        }
    }

    public void addColumn(AbstractColumn column, String groupId) {
        ArrayList<AbstractColumn> columns = getSortedColumns();
        // Puts the new column just after the second-to-last one. For example, with sorted
        // positions 0, 1, 5 it gets position 2. This needs at least two existing columns, or
        // get(-1) throws.
        column.position = columns.get(columns.size() - 2).position + 1;

        columnHashMap.put(column.id, column);
        // Recalculated after the put so the width array includes the new column.
        calculateWidthMap();


        for (GroupData group : response.groupsList.values()) {
            if (group.getPulses() == null) {
                continue;
            }
            // Each group gets a header and footer of its own, built for its id.
            PulseData headerItem = valueParser.generateGroupHeaderItem(context, group.id, response.columnHashMap);
            // Either item can depend on the new column set. A null footer means no footer is added
            // or replaced.
            PulseData footerItem = valueParser.generateFooterItem(context, group.id, response.columnHashMap);
            if (group.getPulses().isEmpty()) {
                group.add(headerItem);
            } else {
                group.set(0, headerItem);
            }

            if (footerItem != null) {
                // hasFooter reads the last item, which is safe here because the header step above
                // has left the list non-empty.
                if (group.hasFooter()) {
                    group.updateFooter(footerItem);
                } else {
                    group.add(footerItem);
                }
            }
        }
    }


    public void onColumnDeleted(AbstractColumn column) {
        columnHashMap.remove(column.id);
        calculateWidthMap();
    }

    /**
     * Allocates a fresh array each time, so an array taken earlier from getColumnsWidth keeps the
     * old widths. For example, columns at positions 0, 1, 2 with widths 200, 120, 150 give [200,
     * 120, 150].
     */
    public void calculateWidthMap() {
        ArrayList<AbstractColumn> columns = getSortedColumns();
        columnsWidth = new int[columns.size()];
        int index = 0;
        int defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.board_cell_width);
        for (AbstractColumn column : columns) {
            columnsWidth[index] = column != null ? column.width : defaultWidth;
            index++;
        }
    }

    public HashMap<String, AbstractColumn> getColumnHashMap() {
        return columnHashMap;
    }

    public NativeBoardResponse getResponse() {
        return response;
    }

    /**
     * Does not recalculate widths, so calculateWidthMap must be called if the new response has
     * different columns.
     */
    public void setResponse(@NonNull NativeBoardResponse response) {
        this.response = response;
        columnHashMap = response.columnHashMap;
    }

    public int[] getColumnsWidth() {
        return columnsWidth;
    }

    /**
     * An unknown group id leaves everything unchanged. New rows are inserted after the last
     * non-local row.
     */
    public void addPulse(String currentGroupId, PulseData pulseData) {
        GroupData group = response.groupsList.get(currentGroupId);
        if (group != null) {
            int fromIndex = group.getNextPulsePosition();

            if (group.getPulses() == null) {
                group.setPulses(new ArrayList<>());
                ColumnValueParser valueParser = new ColumnValueParser();
                PulseData footerItem = valueParser.generateFooterItem(context, currentGroupId, response.columnHashMap);
                if (footerItem != null) {
                    group.add(footerItem);
                    // With the footer now at index 0, the insert goes to index 1 so it stays in
                    // bounds; the sort below then moves the footer back to the end.
                    fromIndex++;
                }
            }
            group.add(fromIndex, pulseData);

            // Sorts by pos so header (-1) and footer (FOOTER_POS) stay at the ends. A null pos
            // always sorts after.
            Collections.sort(group.getPulses(), (s, t1) -> s.pos == null ? (t1.pos == null ? 0 : 1)
                    : (t1.pos == null ? -1 : s.pos.compareTo(t1.pos)));
        }
    }

    public ArrayList<AbstractColumn> getSortedColumns() {
        ArrayList<AbstractColumn> columns = new ArrayList<>(response.columnHashMap.values());
        // Ascending by position. It works on a new list, so the map itself is untouched.
        Collections.sort(columns, (c1, c2) -> c1.position - c2.position);
        return columns;
    }

    public boolean needFooter() {
        return valueParser.needFooterItem(columnHashMap);
    }

    /**
     * Removes at most one item per group, and only when the last item is a footer, so calling it
     * twice is harmless.
     */
    public void removeFooter() {
        for (GroupData group : response.groupsList.values()) {
            ArrayList<PulseData> pulses = group.getPulses();
            if (pulses != null && !pulses.isEmpty()) {
                int index = pulses.size() - 1;
                PulseData item = pulses.get(index);

                if (item != null && item.isFooterItem()) {
                    group.remove(index);
                }
            }
        }
    }


}
