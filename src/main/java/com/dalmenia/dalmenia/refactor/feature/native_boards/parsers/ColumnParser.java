package com.dalmenia.dalmenia.refactor.feature.native_boards.parsers;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.LastEmptyColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.factories.ColumnFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class ColumnParser {

    private final ColumnFactory factory;

    public ColumnParser() {
        factory = ColumnFactory.getInstance();
    }

    protected ColumnParser(ColumnFactory factory) {
        this.factory = factory;
    }

    /*
    parse single column data. This will be called when creating new column and we want to add it
    to column list
     */
    public AbstractColumn parse(JsonObject columnItem, HashMap<String, AbstractColumn> columnHashMap){
        // NOTE: a column not yet in the map is positioned after the last one
        int position = getColumnPosition(columnItem, columnHashMap);

        return factory.getColumn(columnItem, position);
    }

    /**
     * Any failure, such as a missing id or an id not in the map, falls back to the map size,
     * placing the column at the end.
     */
    private int getColumnPosition(JsonObject columnItem, HashMap<String, AbstractColumn> columnHashMap) {
        int position;
        try{
            String id = columnItem.get("id").getAsString();
            AbstractColumn abstractColumn = columnHashMap.get(id);
            position = abstractColumn.position;
        } catch (Exception e){
            position = columnHashMap.size();
        }
        return position;
    }


    /*
    parses the board's "columns" array into a map keyed by column id
     */
    public HashMap<String, AbstractColumn> parse(JsonArray columnArray) {

        // Positions start at 1 because the name column comes before the parsed columns.
        HashMap<String, AbstractColumn> columnsMap = new HashMap<>(columnArray.size());

        int position = 1;
        // name Column is a special column and should always be first and present
        columnsMap.put("name", factory.createNameColumn());
        for (JsonElement jsonElement : columnArray) {
            AbstractColumn abstractColumn = factory.getColumn(jsonElement, position);
            // Null columns are skipped without using a position, so positions stay contiguous.
            if(abstractColumn != null) {
                columnsMap.put(abstractColumn.id, abstractColumn);
                position++;
            }
        }

        // last column is present only as an indication to show column titles, its options and width
        // the "extra" empty column will not have options and all other behaviors.
        columnsMap.put("empty", new LastEmptyColumn());
        return columnsMap;
    }
}
