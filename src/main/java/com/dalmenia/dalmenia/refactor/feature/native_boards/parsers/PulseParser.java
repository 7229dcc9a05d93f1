/*
 * Turns pulse JSON into PulseData rows grouped by group_id. Cell values come from
 * ColumnValueParser; each group that gets at least one pulse also gets a header row and, when any
 * column is numeric, a footer row. Each group's list is then sorted by pos, so header and footer
 * are placed by their fixed positions like any other row.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.parsers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class PulseParser {

    /**
     * Orders by BigDecimal pos; compareTo ignores scale, so 1.0 and 1.00 compare equal.
     */
    public static final Comparator<PulseData> comparator = (pulse1, pulse2) -> pulse1.pos.compareTo(pulse2.pos);
    private ColumnValueParser valueParser;

    public PulseParser() {
        this(new ColumnValueParser());
    }

    @VisibleForTesting
    private PulseParser(ColumnValueParser valueParser) {
        this.valueParser = valueParser;
    }

    /**
     * Parses one pulse and returns null for a non-object element; unlike the batch parse, a
     * missing or non-object column_values throws here instead of skipping.
     */
    @Nullable
    public PulseData parse(Context context,
                           JsonElement jsonElement,
                           HashMap<String, AbstractColumn> columnHashMap) {
        PulseData data = null;
        if(!jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
            JsonObject pulseJson = jsonElement.getAsJsonObject();
            long id = pulseJson.get("id").getAsLong();
            String pulseGroupId = pulseJson.get("group_id").getAsString();
            JsonElement column_values = pulseJson.get("column_values");

            BigDecimal pos = pulseJson.get("pos").getAsBigDecimal();

            HashMap<String, CellBinder<?>> values = valueParser.parse(context, pulseJson, column_values.getAsJsonObject(), columnHashMap);
            data = new PulseData(id, pulseGroupId, values, pos);
        }
        return data;
    }

    @SuppressWarnings("PointlessBooleanExpression")
    public HashMap<String, ArrayList<PulseData>> parse(Context context,
                                                       JsonArray pulsesArray,
                                                       HashMap<String, AbstractColumn> columnHashMap,
                                                       HashMap<String, GroupData> groups) {

        // group based hash buffer
        HashMap<String, ArrayList<PulseData>> pulsesMap = new HashMap<>();

        for (int i = 0; i < pulsesArray.size(); i++) {
            JsonElement jsonElement = pulsesArray.get(i);
            PulseData pulseData;
            // Non-object elements are logged and skipped.
            if(jsonElement == null || !jsonElement.isJsonObject()){
                Timber.e("pulse data is not a JsonObject, skipping pulse");
                continue;
            }
            JsonObject pulseJson = jsonElement.getAsJsonObject();
            // group_id, pos and id are read before column_values is checked, so a missing one
            // throws even for a pulse that would be skipped below.
            String pulseGroupId = pulseJson.get("group_id").getAsString();
            BigDecimal pos = pulseJson.get("pos").getAsBigDecimal();
            long id = pulseJson.get("id").getAsLong();
            JsonElement column_values = pulseJson.get("column_values");

            // Pulses without an object column_values are skipped without a log; if every pulse of
            // a group is skipped, that group gets no entry, header or footer.
            if(column_values == null || !column_values.isJsonObject()) {
                continue;
            }

            HashMap<String, CellBinder<?>> values = valueParser.parse(context, pulseJson, column_values.getAsJsonObject(), columnHashMap);
            pulseData = new PulseData(id, pulseGroupId, values, pos);


            // The first pulse of a group creates its list with the header row in front of it.
            if(pulsesMap.get(pulseGroupId) == null){
                //for the first pulse, we also add the header
                ArrayList<PulseData> pulseDatas = new ArrayList<>();
                PulseData groupHeaderItem = valueParser.generateGroupHeaderItem(context, pulseGroupId, columnHashMap);


                pulseDatas.add(groupHeaderItem); //header first

                pulseDatas.add(pulseData);


                pulsesMap.put(pulseData.groupId, pulseDatas); //add the array to the group map
            } else {
                pulsesMap.get(pulseData.groupId).add(pulseData);
            }

        }

        // Runs after all pulses are collected, so each group gets exactly one footer.
        for(Map.Entry<String, ArrayList<PulseData>> entry : pulsesMap.entrySet()){
            String groupId = entry.getKey();
            ArrayList<PulseData> groupPulses = entry.getValue();

            //set footer
            PulseData footerItem = valueParser.generateFooterItem(context, groupId, columnHashMap);
            // Built again for each group although it depends only on the columns; null when no
            // column is numeric.
            if(footerItem != null) {
                footerItem.setLocalItem(true);
                groupPulses.add(footerItem);
            }

            // Runs after header and footer are added, so final order rests on pos alone;
            // Collections.sort is stable, so pulses with equal pos keep their array order.
            Collections.sort(groupPulses, comparator);

        }

        return pulsesMap;
    }

}
