/*
 * Empty marker class; instances hold no state, only their type.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

public class ReloginEvent {
}
