/*
 * Reports a tapped color together with its position across both rows, not within one row.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups;

public class GroupColorSelectedEvent {

    public int position;
    public String color;

    GroupColorSelectedEvent(int position, String color) {
        this.position = position;
        this.color = color;
    }

}
