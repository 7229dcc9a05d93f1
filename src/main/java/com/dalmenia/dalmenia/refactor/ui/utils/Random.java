package com.dalmenia.dalmenia.refactor.ui.utils;

/**
 * Shared java.util.Random so callers do not reseed per call.
 */
public class Random {
    private static final java.util.Random random = new java.util.Random();

    /**
     * Returns a random int between minimum (lower) and maximum (upper).
     * Both the lower and upper limits included in search result.
     *
     * @param lower min value, included
     * @param upper max value, included
     * @return generated random in range [min,max]
     */
    public static int randBetween(int lower, int upper) {
        // The +1 makes upper inclusive; for 3 to 5 it draws nextInt(3) giving 0 to 2, plus 3.
        // Upper must be at least lower, or nextInt throws.
        return random.nextInt((upper - lower) + 1) + lower;
    }
}
