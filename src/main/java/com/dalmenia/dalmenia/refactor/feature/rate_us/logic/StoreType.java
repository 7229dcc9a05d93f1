/*
 * Two-value enum of app store kinds, Google Play and Amazon.
 */
package com.dalmenia.dalmenia.refactor.feature.rate_us.logic;

public enum StoreType {
    GOOGLEPLAY,
    AMAZON
}
