/*
 * Immutable holder pairing a group with its adapter position and a delete flag; all three fields
 * are final and set once in the constructor.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.events;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;

public class DeleteGroupEvent {
    public final GroupData groupItem;
    public final int adapterPosition;
    public final boolean delete;

    public DeleteGroupEvent(GroupData groupItem, int adapterPosition, boolean delete) {
        this.groupItem = groupItem;
        this.adapterPosition = adapterPosition;
        this.delete = delete;
    }
}
