/*
 * Builds a status-style column's label table from server JSON: each label index maps to a
 * LabelData holding a name from "labels", a color looked up by that index in the global config,
 * and a sort position. Positions come from the column's own "labels_positions" when usable,
 * otherwise from the global config's map. A parse failure is logged to Crashlytics and leaves
 * labelsData empty. update swaps in a newer instance's map, and LabelData round-trips through a
 * Parcel field by field.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns;

import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Status-style column whose labels are keyed by index string.
 */
public class ColorColumn extends AbstractColumn {
    /**
     * Ascending by position: positions 2 and 5 give -3, so the label at 2 comes first.
     */
    public static Comparator<? super LabelData> comparator = new Comparator<LabelData>() {
        @Override
        public int compare(LabelData lhs, LabelData rhs) {
            return lhs.position - rhs.position;
        }
    };
    /**
     * Starts empty so a failed parse in the constructor still leaves a non-null map.
     */
    public HashMap<String, LabelData> labelsData = new HashMap<>();

    private final GlobalConf globalConfig;

    public ColorColumn(JsonObject column, int position, AppComponent component) {
        super(column, position, CellBinderFactory.TYPE_COLOR);
        // Must be assigned before buildLabels runs, because buildLabels reads colors from it.
        globalConfig = component.getGlobalConfig();
        try {
            JsonObject serverLabel = column.getAsJsonObject("labels");
            JsonObject serverLabelPositions;
            JsonElement max = column.get("labels_positions");
            // The column's own positions are used only when the value is present, a JSON object
            // and non-empty; a missing key, JSON null, an array or {} all fall back to the global
            // map.
            if (max != null && max.isJsonObject() && max.getAsJsonObject().size() > 0) {
                serverLabelPositions = column.getAsJsonObject("labels_positions");
            } else {
                serverLabelPositions = globalConfig.getLabelPositionsMap();
            }

            labelsData = buildLabels(serverLabel, serverLabelPositions);
        } catch (Exception e) {
            // labelsData is assigned only after buildLabels returns, so any exception leaves it as
            // the initial empty map while construction still completes.
            Crashlytics.logException(new ColorColumnParseException("error parsing " + column.toString(), e));
        }
    }

    @Override
    public void update(AbstractColumn newData) {
        // A newData of another subclass is ignored entirely, base fields included.
        if (newData instanceof ColorColumn) {
            super.update(newData);
            ColorColumn newColorColumn = (ColorColumn) newData;
            // The map is shared by reference with newData, not copied.
            this.labelsData = newColorColumn.labelsData;
        }
    }

    /**
     * Iterates the positions, not the labels, so only indices listed there become entries; an
     * index with no label gets the name "". Example: positions {"0":3,"1":1} with labels
     * {"0":"Done"} yields "0" as ("Done", 3) and "1" as ("", 1).
     */
    private HashMap<String, LabelData> buildLabels(JsonObject serverLabels, JsonObject positions) {
        HashMap<String, LabelData> tempMap = new HashMap<String, LabelData>(positions.size());
        Iterator<Map.Entry<String, JsonElement>> it = positions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, JsonElement> entry = it.next();
            String index = entry.getKey();
            String colorHex = globalConfig.getColorInPosition(index);
            // getAsInt throws if a position value is not numeric, which aborts the whole build.
            int position = entry.getValue().getAsInt();
            JsonElement indexElement = serverLabels.get(index);
            String name = indexElement != null ? indexElement.getAsString() : "";
            tempMap.put(index, new LabelData(index, name, colorHex, position));
        }
        return tempMap;
    }

    private static class ColorColumnParseException extends Throwable {
        ColorColumnParseException(String message, Exception e2) {
            super(message, e2);
        }
    }

    public static class LabelData implements Parcelable {
        public String index;
        public String name;
        public String colorHex;
        int position;

        protected LabelData(String index, String name, String colorHex, int position) {
            this.index = index;
            this.name = name;
            this.colorHex = colorHex;
            this.position = position;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.index);
            dest.writeString(this.name);
            dest.writeString(this.colorHex);
            dest.writeInt(this.position);
        }

        /**
         * Reads in the same order writeToParcel writes; changing one order without the other mixes
         * up fields.
         */
        protected LabelData(Parcel in) {
            this.index = in.readString();
            this.name = in.readString();
            this.colorHex = in.readString();
            this.position = in.readInt();
        }

        public static final Creator<LabelData> CREATOR = new Creator<LabelData>() {
            @Override
            public LabelData createFromParcel(Parcel source) {
                return new LabelData(source);
            }

            @Override
            public LabelData[] newArray(int size) {
                return new LabelData[size];
            }
        };
    }
}
