/*
 * Unit tests of NumbericCalculatorFactory: getCalculator takes a function name and a column's
 * numbers, and calculateValue gives the footer value, compared exactly with a delta of 0.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.number_calculator.NumbericCalculatorFactory;

import org.junit.Test;

/** The number footer's functions over a column's numbers (job 18). */
public class NumbericCalculatorFactoryTest {

    private final NumbericCalculatorFactory factory = new NumbericCalculatorFactory();

    private double value(String function, double... numbers) {
        // Builds the calculator for one function over the given numbers and returns its value.
        return factory.getCalculator(function, numbers).calculateValue();
    }

    @Test
    public void eachFunctionComputesItsValue() {
        assertEquals(12.5, value("sum", 4, 1.5, 7), 0);
        assertEquals(4, value("average", 4, 1, 7), 0);
        // The numbers are unordered: 7, 1, 4 gives a median of 4. For an even count, 7, 1, 2, 4
        // gives the mean of the middle pair, (2 + 4) / 2 = 3.
        assertEquals(4, value("median", 7, 1, 4), 0);
        assertEquals(3, value("median", 7, 1, 2, 4), 0);
        assertEquals(1, value("min", 4, 1, 7), 0);
        assertEquals(7, value("max", 4, 1, 7), 0);
        assertEquals(3, value("count", 4, 1, 7), 0);
        // Function names match regardless of case.
        assertEquals(4, value("AVERAGE", 4, 1, 7), 0);
    }

    @Test
    public void aColumnWithoutNumbersGivesZeroForEveryFunction() {
        for (String function : new String[]{"sum", "average", "median", "min", "max", "count"}) {
            // No numbers gives 0 for every function, min and max included.
            assertEquals(function, 0, value(function), 0);
        }
    }

    @Test
    public void noFunctionHasNoCalculator() {
        // "none" gets no calculator at all.
        assertNull(factory.getCalculator("none", 1, 2));
    }
}
