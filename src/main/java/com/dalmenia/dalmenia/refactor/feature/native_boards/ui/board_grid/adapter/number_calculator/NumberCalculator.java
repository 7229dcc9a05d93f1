/*
 * Contract for column summary calculators: compute a numeric value and render it as display text.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.number_calculator;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;

public interface NumberCalculator {
    String getDisplayResult(NumericColumn numericColumn);
    double calculateValue();
}
