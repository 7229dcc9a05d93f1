/*
 * Reports how many values were supplied, treating a null array as no values.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.number_calculator;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;

class CountCalculator implements NumberCalculator {

    private double[] args;

    CountCalculator(double[] args) {
        this.args = args;
    }

    @Override
    public String getDisplayResult(NumericColumn numericColumn) {
        // The count is held as a double, so it is cast to int to show 3 rather than 3.0.
        return String.valueOf((int)calculateValue());
    }

    @Override
    public double calculateValue() {
        return args != null ? args.length : 0;
    }
}
