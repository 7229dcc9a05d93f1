/*
 * Carries the group to edit and its adapter position into EditGroupNameDialog.getInstance, which
 * copies the group's id, title and color into the dialog arguments.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.group_name;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;

public class EditGroupNameEvent {
    public final GroupData groupData;

    public int adapterPosition;

    public EditGroupNameEvent(int adapterPosition, GroupData groupData) {
        this.adapterPosition = adapterPosition;
        this.groupData = groupData;
    }
}
