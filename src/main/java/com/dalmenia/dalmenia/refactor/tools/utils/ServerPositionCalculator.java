package com.dalmenia.dalmenia.refactor.tools.utils;

import java.math.BigDecimal;

/**
 * in order to order items correctly by server position,
 * we need to calculate the server position.
 */
public class ServerPositionCalculator {

    public interface PositionProvider {
        BigDecimal getServerPos(int position);

        int getItemCount();
    }

    /**
     * Each new item goes after the last by doubling, e.g. 3 becomes 6; null, zero or negative
     * restarts at 1.
     */
    public static BigDecimal getNewItemPosition(BigDecimal lastServerPos) {
        if (lastServerPos != null && lastServerPos.compareTo(BigDecimal.ZERO) > 0) {
            return lastServerPos.multiply(BigDecimal.valueOf(2));
        } else return BigDecimal.ONE;
    }

    /**
     * Picks a position strictly between the neighbours of the item moved to the position, which
     * still holds its old one: half the item below it at the top, double the one above it at the
     * bottom, else their midpoint, e.g. 2 and 3 give 2.5. An item about to go on top is not in the
     * list yet, so there the smaller of the first two is the item below it.
     */
    public static BigDecimal getReorderPosition(PositionProvider adapter, int position) {
        int size = adapter.getItemCount();

        if (size <= 0) {
            return BigDecimal.ONE;
        } else if (position == 0) {
            BigDecimal first = adapter.getServerPos(0);
            return (size > 1 ? first.min(adapter.getServerPos(1)) : first).divide(BigDecimal.valueOf(2));
        } else if (position == size - 1) {
            return adapter.getServerPos(size - 2).multiply(BigDecimal.valueOf(2));
        } else {
            // BigDecimal.divide without a scale throws on a non-terminating result, which cannot
            // happen when dividing by 2.
            return adapter.getServerPos(position - 1).add(adapter.getServerPos(position + 1)).divide(BigDecimal
                    .valueOf(2));
        }
    }
}
