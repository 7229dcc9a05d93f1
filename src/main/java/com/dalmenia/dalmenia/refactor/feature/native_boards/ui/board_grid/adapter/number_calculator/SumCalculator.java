/*
 * Adds up the supplied values, returning 0 for a null or empty array; AverageCalculator uses it as
 * its numerator.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.number_calculator;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;

class SumCalculator implements NumberCalculator {

    private double[] args;

    SumCalculator(double[] args) {
        this.args = args;
    }

    @Override
    public String getDisplayResult(NumericColumn numericColumn) {
        // {1.5, 2.5} shows as 4.0, since String.valueOf on a double keeps a decimal part.
        return String.valueOf(calculateValue());
    }

    @Override
    public double calculateValue() {
        double result = 0;

        if (args != null && args.length != 0) {
            for (double value : args) {
                result += value;
            }
        }

        return result;
    }
}
