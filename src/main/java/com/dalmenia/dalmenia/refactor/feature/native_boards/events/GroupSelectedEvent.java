/*
 * Immutable pair of an adapter position and the group chosen at it, both final and assigned only
 * in the constructor.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.events;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;

public class GroupSelectedEvent {
    public final int adapterPosition;
    public final GroupData selectedGroup;

    public GroupSelectedEvent(int adapterPosition, GroupData selectedGroup) {
        this.adapterPosition = adapterPosition;
        this.selectedGroup = selectedGroup;
    }
}
