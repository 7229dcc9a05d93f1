/*
 * Finds the smallest value by sorting the array ascending and taking its first element, returning
 * 0 for a null or empty array.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.number_calculator;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;

import java.util.Arrays;

class MinCalculator implements NumberCalculator {

    private double[] args;

    MinCalculator(double[] args) {
        this.args = args;
    }

    @Override
    public String getDisplayResult(NumericColumn numericColumn) {
        // String.valueOf on a double always shows a decimal part, e.g. 2.0.
        return String.valueOf(calculateValue());
    }

    @Override
    public double calculateValue() {
        double result = 0;

        if (args != null && args.length != 0) {
            // The sort reorders the caller's array in place.
            Arrays.sort(args);
            result = args[0]; // the largest item will be last, the smallest will be first. They're sorted... duh
        }

        return result;
    }
}
