package com.dalmenia.dalmenia.refactor.tools.events;

/**
 * Event that notifies to update ActionBar items from a remote class
 */
public class InvalidateActionBarEvent {
}
