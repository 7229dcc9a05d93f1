/*
 * Event type with no fields, so only its class identifies it.
 */
package com.dalmenia.dalmenia.refactor.feature.rate_us.events;

public class ShowRateThankYou {}
