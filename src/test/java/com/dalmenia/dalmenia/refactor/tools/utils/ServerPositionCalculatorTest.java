/*
 * Tests the server positions ServerPositionCalculator gives to a moved item, from its neighbours,
 * and to a new item, from the last position; positions wraps a list of numbers as the
 * PositionProvider the calculator reads by index.
 */
package com.dalmenia.dalmenia.refactor.tools.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** Reordering groups and labels on a board: the server position a moved or new item gets. */
@RunWith(RobolectricTestRunner.class)
public class ServerPositionCalculatorTest {

    /**
     * Each index returns its number as a BigDecimal and the count is the number of values; an
     * index past the end throws.
     */
    private static ServerPositionCalculator.PositionProvider positions(final double... values) {
        return new ServerPositionCalculator.PositionProvider() {
            @Override
            public BigDecimal getServerPos(int position) {
                return BigDecimal.valueOf(values[position]);
            }

            @Override
            public int getItemCount() {
                return values.length;
            }
        };
    }

    @Test
    public void movedItemGoesBetweenItsNeighbours() {
        // The moved item stands at its new place with its old position.
        assertEquals(0, BigDecimal.valueOf(1).compareTo(ServerPositionCalculator.getReorderPosition(positions(16, 2, 4, 8), 0)));
        // The item at index 3 has only 16 before it, and the expected 32 is double that; in the
        // line above, index 0 has only 2 after it, and the expected 1 is half of that.
        assertEquals(0, BigDecimal.valueOf(32).compareTo(ServerPositionCalculator.getReorderPosition(positions(4, 8, 16, 2), 3)));
        // Between 2 and 4 the expected 3 is their midpoint; compareTo is used because BigDecimal
        // equals also compares scale.
        assertEquals(0, BigDecimal.valueOf(3).compareTo(ServerPositionCalculator.getReorderPosition(positions(2, 16, 4, 8), 1)));
        // An empty list must give exactly ONE, scale included, since this check uses equals.
        assertEquals(BigDecimal.ONE, ServerPositionCalculator.getReorderPosition(positions(), 0));
    }

    @Test
    public void newItemOnTopGoesBeforeTheFirst() {
        // Both lists start at 2 and both expect 1, half of the first position.
        assertEquals(0, BigDecimal.valueOf(1).compareTo(ServerPositionCalculator.getReorderPosition(positions(2, 4), 0)));
        assertEquals(0, BigDecimal.valueOf(1).compareTo(ServerPositionCalculator.getReorderPosition(positions(2), 0)));
    }

    @Test
    public void newItemGoesAfterTheLast() {
        // The last position 3 is doubled to 6; null and zero both give ONE.
        assertEquals(0, BigDecimal.valueOf(6).compareTo(ServerPositionCalculator.getNewItemPosition(BigDecimal.valueOf(3))));
        assertEquals(BigDecimal.ONE, ServerPositionCalculator.getNewItemPosition(null));
        assertEquals(BigDecimal.ONE, ServerPositionCalculator.getNewItemPosition(BigDecimal.ZERO));
    }
}
