/*
 * Builds the map from column id to CellBinder that a grid row is drawn from. Regular rows come
 * from a pulse's column_values JSON through ColumnValuesFactory, with the "name" cell built from
 * the pulse JSON itself. The generate methods build synthetic rows (group header, spacing row,
 * numeric footer) with id -1 and fixed PulseData positions, holding one cell for each column in
 * the column map passed in. needFooterItem and generateFooterItem share the same numeric-column
 * test.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.parsers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.AbstractColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.NumberFooterColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.PulseNameColumnValue;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.SectionHeaderColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.factories.ColumnValuesFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.AddNewColumnHeaderCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.ColumnHeaderCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.EmptyCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.PulseHeaderBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.SpacingCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.number_calculator.NumbericCalculatorFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ColumnValueParser {

    private ColumnValuesFactory columnValuesFactory;

    public ColumnValueParser() {
        this(new ColumnValuesFactory());
    }

    /**
     * Lets tests supply their own values factory.
     */
    @VisibleForTesting
    protected ColumnValueParser(ColumnValuesFactory columnValuesFactory) {
        this.columnValuesFactory = columnValuesFactory;
    }

    /**
     * Result holds "name" plus one binder per column_values entry whose key is a known column and
     * whose value the factory turns into non-null values; unknown keys are logged and skipped,
     * null results dropped without a log. Binders are stored under the column's id field rather
     * than the JSON key.
     */
    public HashMap<String, CellBinder<?>> parse(Context context,
                                                final JsonObject pulseJson,
                                                JsonObject columnValuesJson,
                                                HashMap<String, AbstractColumn> columnHashMap) {

        // reserving the space for the column values to avoid map resizing later on
        HashMap<String, CellBinder<?>> values = new HashMap<>(columnValuesJson.entrySet().size());

        // also, there is a special pulse name column
        PulseNameColumnValue pulseNameColumnValue =
                new PulseNameColumnValue(context, columnHashMap.get("name"));
        // The name cell is parsed from the whole pulse JSON, not from column_values, and is put
        // first, so a later entry whose column id is "name" would replace it.
        pulseNameColumnValue.parse(pulseJson);
        CellBinder<?> uiUnit = pulseNameColumnValue.convertToBinder();
        values.put("name", uiUnit);

        for (Map.Entry<String, JsonElement> entry : columnValuesJson.entrySet()) {
            String columnName = entry.getKey();
            AbstractColumn abstractColumn = columnHashMap.get(columnName);
            if(abstractColumn == null) {
                Timber.w("no column data for name: %s", columnName);
                continue;
            }
            AbstractColumnValues<?> columnValues = columnValuesFactory.parse(context, entry.getValue(), abstractColumn);
            if(columnValues != null) {
                CellBinder<?> binder = columnValues.convertToBinder();
                values.put(abstractColumn.id, binder);
            }
        }
        return values;
    }

    /*
    mostly used as a helper function to query a column value
     */
    @Nullable
    public CellBinder<?> parse(Context context,
                               JsonElement columnValuesJson,
                               AbstractColumn column) {

        // Returns null when the factory returns null for this column.
        AbstractColumnValues<?> columnValues = columnValuesFactory.parse(context, columnValuesJson, column);
        if(columnValues != null) {
            return columnValues.convertToBinder();
        }
        return null;
    }


    /**
     * Header row: "name" gets a PulseHeaderBinder with fixed text, "empty" an add-column binder
     * with no text set, and every other column a header showing its title; the row uses id -1 and
     * HEADER_POS.
     */
    public PulseData generateGroupHeaderItem(Context context, String groupId, HashMap<String, AbstractColumn> columnHashMap) {

        HashMap<String, CellBinder<?>> headersMap = new HashMap<>();
        for(AbstractColumn abstractColumn : columnHashMap.values()){

            SectionHeaderColumnValues headerColumnValues = new SectionHeaderColumnValues(context, abstractColumn);
            // The two reserved ids match the entries ColumnParser adds to every column map it
            // builds.
            switch (abstractColumn.id) {
                case "name":
                    headerColumnValues.text = "Pulse Name";
                    PulseHeaderBinder pulseHeaderBinder = new PulseHeaderBinder(context, headerColumnValues);
                    headersMap.put(abstractColumn.id, pulseHeaderBinder);
                    break;
                case "empty":
                    AddNewColumnHeaderCellBinder addColumnBinder = new AddNewColumnHeaderCellBinder(context, headerColumnValues);
                    headersMap.put(abstractColumn.id, addColumnBinder);
                    break;
                default:
                    headerColumnValues.text = abstractColumn.title;
                    ColumnHeaderCellBinder textCellBinder = new ColumnHeaderCellBinder(context, headerColumnValues);
                    headersMap.put(abstractColumn.id, textCellBinder);
                    break;
            }
        }

        return new PulseData(-1L, groupId, headersMap, PulseData.HEADER_POS, true);

    }

    /**
     * Spacing row with one SpacingCellBinder per column, id -1 and EMPTY_ROW_POS; package-private,
     * so only this package can call it.
     */
    PulseData generateEmptyRow(Context context, String groupId, HashMap<String, AbstractColumn> columnHashMap) {
        HashMap<String, CellBinder<?>> emptyMap = new HashMap<>();
        for(AbstractColumn column : columnHashMap.values()){
            emptyMap.put(column.id, new SpacingCellBinder(context));
        }
        return new PulseData(-1L, groupId, emptyMap, PulseData.EMPTY_ROW_POS,true);
    }

    /*
    numeric columns get a number footer, all others an empty cell.
    returns null when there is no numeric column.
     */
    public PulseData generateFooterItem(Context context, String groupId, HashMap<String, AbstractColumn> columnHashMap) {

        HashMap<String, CellBinder<?>> footerMap = new HashMap<>();
        boolean hasNumericCell = false;
        for(AbstractColumn abstractColumn : columnHashMap.values()){
            if(abstractColumn instanceof NumericColumn) {
                hasNumericCell = true;
                NumericColumn column = (NumericColumn) abstractColumn;
                // Each numeric column gets its own calculator factory instance.
                NumberFooterColumnValues numberFooterColumnValues = new NumberFooterColumnValues(context, column, new NumbericCalculatorFactory());
                footerMap.put(abstractColumn.id, numberFooterColumnValues.convertToBinder());
            } else {
                footerMap.put(abstractColumn.id, new EmptyCellBinder(context));
            }
        }
        // Non-numeric columns got empty cells in the loop, but the map is returned only if at
        // least one column was numeric; a board with only name and text columns gets null.
        return hasNumericCell ? new PulseData(-1L, groupId, footerMap, PulseData.FOOTER_POS, true) : null;
    }


    /**
     * Stops at the first NumericColumn; true exactly when generateFooterItem would return a row.
     */
    public boolean needFooterItem(HashMap<String, AbstractColumn> columnHashMap) {
        boolean hasNumericColumn = false;
        for(AbstractColumn abstractColumn : columnHashMap.values()){
            if(abstractColumn instanceof NumericColumn) {
                hasNumericColumn = true;
                break;
            }
        }
        return hasNumericColumn;
    }

}
