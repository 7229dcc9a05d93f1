/*
 * Posted on overlay taps; each page fragment then pulses its got-it button.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.coachmark;

public class HighlightGotItButtonEvent {
}
