/*
 * Maps a summary type name to a new calculator over the given values, returning null for any name
 * it does not recognise.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.number_calculator;

import android.support.annotation.Nullable;

import java.util.Locale;

public class NumbericCalculatorFactory {
    @Nullable
    public NumberCalculator getCalculator(String type, double... args) {
        NumberCalculator calculator;

        // Lowercasing with Locale.US makes matching case-insensitive regardless of device locale;
        // type must not be null.
        switch (type.toLowerCase(Locale.US)) {
            case "sum":
                calculator = new SumCalculator(args);
                break;
            case "count":
                calculator = new CountCalculator(args);
                break;
            case "average":
                calculator = new AverageCalculator(args);
                break;
            case "median":
                calculator = new MedianCalculator(args);
                break;
            case "min":
                calculator = new MinCalculator(args);
                break;
            case "max":
                calculator = new MaxCalculator(args);
                break;
            default:
                calculator = null;
        }

        return calculator;
    }
}
