/*
 * Carries a new group's trimmed name and chosen color string from the dialog to bus subscribers.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups;

public class CreateGroupEvent {

    public final String groupName;
    public final String color;

    public CreateGroupEvent(String groupName, String selectedColor) {
        this.groupName = groupName;
        this.color = selectedColor;
    }
}
