/*
 * Footer cell for a numeric column. Instead of reading JSON, it combines numbers passed in through
 * a calculator chosen by column.function. The result is formatted with the inherited number and
 * unit rules, so isValid stays false until a calculation succeeds.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.NumberFooterCellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.number_calculator.NumberCalculator;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.number_calculator.NumbericCalculatorFactory;
import com.google.gson.JsonElement;

public class NumberFooterColumnValues extends NumberColumnValue {
    public final NumbericCalculatorFactory calculatorFactory;

    public NumberFooterColumnValues(Context context, NumericColumn column, NumbericCalculatorFactory calculatorFactory) {
        super(context, column);
        this.calculatorFactory = calculatorFactory;
    }

    @Override
    public void parse(JsonElement data) {
        // Footer values are calculated, not parsed.
    }

    /**
     * With a calculator, for example one producing 10 from 2, 3 and 5, the result passes through
     * parse(double). Its formatted text, such as "10%" for a right-side "%" unit, is both stored
     * in displayValue and returned. When there is no calculator for the function, "-" is returned
     * and number and displayValue are left as they were.
     */
    public String calculateFunction(double... numbers){
        NumberCalculator calculator = calculatorFactory.getCalculator(column.function, numbers);
        if (calculator != null){
            double calculatedNumber = calculator.calculateValue();
            return parse(calculatedNumber);
        } else
            return "-";
    }


    @Override
    public int getBinderType() {
        return CellBinderFactory.TYPE_NUMERIC_FOOTER;
    }

    @Override
    public CellBinder convertToBinder() {
        return new NumberFooterCellBinder(context, this);
    }
}
