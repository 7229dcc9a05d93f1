/*
 * Empty marker class: it has no fields, so only its type carries meaning.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.events;

public class CreateColumnClickedEvent {
}
