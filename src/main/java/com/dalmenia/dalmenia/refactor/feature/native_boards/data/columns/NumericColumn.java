/*
 * Parses a number column's aggregate function and unit settings (symbol, custom unit, direction)
 * from server JSON on top of the base fields. updateData can be rerun on fresh JSON. update copies
 * the same values from a newer instance, and getData snapshots all four into an immutable
 * NumericColumnData that can be written to a Parcel. isKnownFunction checks the stored function
 * against the Functions constants.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Number column with unit and aggregate function settings.
 */
public class NumericColumn extends AbstractColumn {
    public String symbol;
    public String customUnit;
    /**
     * Kept when JSON lacks a unit object or a non-null direction; updateData never resets it, so a
     * rerun without direction keeps the previous value.
     */
    public String direction = Direction.LEFT;
    public String function;

    public NumericColumn(JsonObject column, int position) {
        super(column, position, CellBinderFactory.TYPE_NUMERIC);
        updateData(column);
    }

    @Override
    public void update(AbstractColumn newColumn) {
        // Another subclass is ignored, including its base fields.
        if (newColumn instanceof NumericColumn) {
            super.update(newColumn);
            NumericColumn numericColumn = (NumericColumn) newColumn;
            symbol = numericColumn.symbol;
            customUnit = numericColumn.customUnit;
            direction = numericColumn.direction;
            function = numericColumn.function;
        }
    }

    public NumericColumnData getData() {
        return new NumericColumnData(symbol, customUnit, direction, function);
    }

    public void updateData(JsonObject column) {
        JsonElement serverFunc = column.get("function");
        // A missing or JSON-null "function" becomes "sum"; any other string, even an unrecognized
        // one, is stored unchanged.
        function = serverFunc != null && !serverFunc.isJsonNull() ? serverFunc.getAsString() : Functions.FUNC_SUM;

        JsonElement unitElement = column.get("unit");
        // A missing, null or non-object "unit" clears symbol and customUnit to "" but leaves
        // direction untouched.
        if (unitElement != null && unitElement.isJsonObject()) {
            JsonObject unitObj = unitElement.getAsJsonObject();
            // Each of symbol and custom_unit falls back to "" on its own, e.g. {"symbol":"$"}
            // gives symbol "$" and customUnit "".
            if (unitObj.get("symbol") != null && !unitObj.get("symbol").isJsonNull()) {
                symbol = unitObj.get("symbol").getAsString();
            } else {
                symbol = "";
            }

            if (unitObj.get("custom_unit") != null && !unitObj.get("custom_unit").isJsonNull()) {
                customUnit = unitObj.get("custom_unit").getAsString();
            } else {
                customUnit = "";
            }

            // A JSON-null "direction" is treated as absent.
            if (unitObj.get("direction") != null && !unitObj.get("direction").isJsonNull()) {
                direction = unitObj.get("direction").getAsString();
            }
        } else {
            customUnit = "";
            symbol = "";
        }
    }

    public boolean isKnownFunction() {
        // function is never null here because updateData always assigns it, and switching on a
        // null String would throw a NullPointerException.
        switch (function) {
            case Functions.FUNC_COUNT:
            case Functions.FUNC_AVERAGE:
            case Functions.FUNC_MAX:
            case Functions.FUNC_MIN:
            case Functions.FUNC_SUM:
            case Functions.FUNC_MEDIAN:
            case Functions.FUNC_NON:
                return true;
            // Matching is exact and case-sensitive, so "Sum" or "total" return false.
            default:
                return false;
        }
    }

    public static class NumericColumnData implements Parcelable {
        public final String symbol;
        public final String customUnit;
        public final String direction;
        public final String function;

        public NumericColumnData(String symbol, String customUnit, String direction, String function) {
            this.symbol = symbol;
            this.customUnit = customUnit;
            this.direction = direction;
            this.function = function;
        }

        /**
         * Reads in exactly the order writeToParcel writes the four strings.
         */
        protected NumericColumnData(Parcel in) {
            this.symbol = in.readString();
            this.customUnit = in.readString();
            this.direction = in.readString();
            this.function = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.symbol);
            dest.writeString(this.customUnit);
            dest.writeString(this.direction);
            dest.writeString(this.function);
        }

        public static final Creator<NumericColumnData> CREATOR = new Creator<NumericColumnData>() {
            @Override
            public NumericColumnData createFromParcel(Parcel source) {
                return new NumericColumnData(source);
            }

            @Override
            public NumericColumnData[] newArray(int size) {
                return new NumericColumnData[size];
            }
        };
    }

    public interface Functions {
        String FUNC_AVERAGE = "average";
        String FUNC_MEDIAN = "median";
        String FUNC_SUM = "sum";
        String FUNC_NON = "none";
        String FUNC_COUNT = "count";
        String FUNC_MAX = "max";
        String FUNC_MIN = "min";
    }

    public static class Direction {
        public static final String LEFT = "left";
        public static final String RIGHT = "right";
    }
}
