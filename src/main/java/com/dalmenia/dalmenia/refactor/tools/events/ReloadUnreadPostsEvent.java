/*
 * Empty marker class with no fields; its type alone is the signal.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

public class ReloadUnreadPostsEvent {
}
