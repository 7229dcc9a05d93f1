package com.dalmenia.dalmenia.refactor.tools.network;

/**
 * An annotation that marks a request to API.
 */
public @interface ApiClass {
}
