/*
 * Event object that carries the position of the next board as a single immutable int.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.coachmark;

public class NextBoardCoachhmarkEvent
{
    public final int nextPosition;

    public NextBoardCoachhmarkEvent(int nextPosition)
    {
        this.nextPosition = nextPosition;
    }
}
