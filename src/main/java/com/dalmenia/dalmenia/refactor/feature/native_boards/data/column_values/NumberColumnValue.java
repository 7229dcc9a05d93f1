/*
 * Turns a numeric cell's JSON into a number and a displayValue string with the column's unit
 * attached. parse(JsonElement) goes through generateDisplayString(JsonElement), which converts the
 * text to a double and hands it to parse(double). That method picks an integer or two-decimal
 * pattern, and formatUnit places the unit according to column.direction. isValid only reports
 * whether any displayValue has been produced yet.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values;

import android.content.Context;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.NumericCellBinder;
import com.google.gson.JsonElement;

import java.text.DecimalFormat;

import timber.log.Timber;

public class NumberColumnValue extends AbstractColumnValues<NumericColumn> {
    /**
     * Null until the first successful parse(double). An empty JSON string, or text Double.valueOf
     * rejects, leaves it unchanged.
     */
    public String displayValue;
    public double number;

    public NumberColumnValue(Context context, NumericColumn column) {
        super(context, column);
    }

    @Override
    public boolean isValid() {
        return displayValue != null;
    }

    @Override
    public int getBinderType() {
        return CellBinderFactory.TYPE_NUMERIC;
    }

    @Override
    public CellBinder convertToBinder() {
        return new NumericCellBinder(context, this);
    }

    @Override
    public void parse(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            Timber.e("called with invalid json object!");
            return;
        }

        generateDisplayString(data);
    }

    public String parse(double number) {
        this.number = number;

        try {
            String unit = getUnit();

            // Whole numbers print without decimals and others with at most two, so 3.0 gives "3"
            // and 3.14159 gives "3.14". Infinities fail the integer test and take the second
            // pattern.
            if ((isAnInt(this.number))){
                DecimalFormat decimalFormat = new DecimalFormat("#");
                String numberToDisplay = decimalFormat.format(this.number);
                formatUnit(numberToDisplay, unit);
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                String numberToDisplay = decimalFormat.format(this.number);
                formatUnit(numberToDisplay, unit);
            }

        } catch (Exception e) {
            // Any failure in unit lookup or formatting leaves an empty display rather than the
            // previous one.
            displayValue = "";
        }
        return displayValue;
    }

    private void formatUnit(String numberToDisplay, String unit){
        String formatting = "%s%s";
        // With unit "%" and direction "right", 5 gives "5%". Any other direction puts the unit
        // first, as in "$5".
        if (TextUtils.isEmpty(unit))
            displayValue = String.valueOf(numberToDisplay);
        else if (column.direction.equals("right"))
            displayValue = String.format(formatting, numberToDisplay, unit);
        else
            displayValue = String.format(formatting, unit, numberToDisplay);
    }

    private void generateDisplayString(JsonElement data) {
        try {
            String stringNum = data.getAsString();
            if (!TextUtils.isEmpty(stringNum)){
                number = Double.valueOf(data.getAsString());
                parse(number);
            }
        } catch (Exception e) {
            Timber.e(e, "error getting number from json");
        }
    }

    private String getUnit(){
        // A non-empty customUnit wins over symbol; with neither, no unit is shown.
        return !TextUtils.isEmpty(column.customUnit) ? column.customUnit: column.symbol != null ? column.symbol : "";
    }

    private boolean isAnInt(double number){
        return (number == Math.floor(number)) && !Double.isInfinite(number);
    }

    /**
     * Reformats the stored number using the column's current unit and direction settings.
     */
    public String generateDisplayString(){
        return parse(number);
    }
}
