/*
 * Declares a two-way mapping: convertFrom turns A into B, and convertTo turns B back into A.
 */
package com.dalmenia.dalmenia.refactor.tools.base;

public interface BaseConverter<A, B> {
    B convertFrom(A item);
    A convertTo(B item);
}
