/*
 * Computes the arithmetic mean of the values by dividing the result of a sum calculator by the
 * result of a count calculator, both built over the same array, then formats it for display.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.number_calculator;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;

import java.text.DecimalFormat;

class AverageCalculator implements NumberCalculator {

    private double[] args;
    private CountCalculator countCalculator;
    private SumCalculator sumCalculator;

    AverageCalculator(double[] args) {
        this.args = args;
        this.countCalculator = new CountCalculator(args);
        this.sumCalculator = new SumCalculator(args);
    }

    @Override
    public String getDisplayResult(NumericColumn numericColumn) {
        // The pattern ".##" keeps at most two decimals and drops trailing zeros, so 10 / 3 shows
        // as 3.33 and 4.0 shows as 4.
        DecimalFormat decimalFormat = new DecimalFormat(".##");
        return decimalFormat.format(calculateValue());
    }

    @Override
    public double calculateValue() {
        double sumResult = sumCalculator.calculateValue();
        double countResult = countCalculator.calculateValue();

        // A null or empty array gives a count of 0, so this returns 0 instead of dividing by zero.
        return countResult != 0 ? sumResult / countResult : 0;
    }
}
