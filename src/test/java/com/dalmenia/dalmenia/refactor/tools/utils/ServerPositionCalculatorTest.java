package com.dalmenia.dalmenia.refactor.tools.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** Reordering groups and labels on a board: the server position a moved or new item gets. */
@RunWith(RobolectricTestRunner.class)
public class ServerPositionCalculatorTest {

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
        ServerPositionCalculator.PositionProvider list = positions(2, 4, 8, 16);

        assertEquals(0, BigDecimal.valueOf(1).compareTo(ServerPositionCalculator.getReorderPosition(list, 0)));
        assertEquals(0, BigDecimal.valueOf(32).compareTo(ServerPositionCalculator.getReorderPosition(list, 3)));
        assertEquals(0, BigDecimal.valueOf(6).compareTo(ServerPositionCalculator.getReorderPosition(list, 2)));
        assertEquals(BigDecimal.ONE, ServerPositionCalculator.getReorderPosition(positions(), 0));
    }

    @Test
    public void newItemGoesAfterTheLast() {
        assertEquals(0, BigDecimal.valueOf(6).compareTo(ServerPositionCalculator.getNewItemPosition(BigDecimal.valueOf(3))));
        assertEquals(BigDecimal.ONE, ServerPositionCalculator.getNewItemPosition(null));
        assertEquals(BigDecimal.ONE, ServerPositionCalculator.getNewItemPosition(BigDecimal.ZERO));
    }
}
