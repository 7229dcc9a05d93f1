/*
 * Finds the median by sorting the array in place and reading the middle element, or averaging the
 * two middle elements for an even count; a null or empty array gives 0.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.number_calculator;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;

import java.util.Arrays;

class MedianCalculator implements NumberCalculator {

    private double[] args;

    MedianCalculator(double[] args) {
        this.args = args;
    }

    @Override
    public String getDisplayResult(NumericColumn numericColumn) {
        return String.valueOf(calculateValue());
    }

    @Override
    public double calculateValue() {
        double result = 0;

        if (args != null && args.length != 0) {
            Arrays.sort(args);

            int size = args.length;

            // even: return average of two items at the midpoint
            if (size % 2 == 0) {
                // {4, 1, 3, 2} sorts to {1, 2, 3, 4}; indices 2 and 1 give (3 + 2) / 2 = 2.5.
                result = (args[size / 2] + args[size / 2 - 1]) / 2;
            } else {
                // {5, 1, 3} sorts to {1, 3, 5}, and 3 / 2 = 1 selects 3.
                result = args[size / 2];
            }
        }

        return result;
    }
}
