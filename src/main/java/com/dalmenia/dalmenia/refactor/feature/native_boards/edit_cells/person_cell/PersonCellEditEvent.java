/*
 * Carries a request to edit a person cell: the base position and names with the type tag "person",
 * the currently selected user id, and the optional ids of users allowed on the board. It
 * dispatches itself to the visitor's overload for this type.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell;

import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditCellEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditEventVisitor;

public class PersonCellEditEvent extends BaseEditCellEvent {
    final long selectedUserId;
    @Nullable final int[] authUsersForBoard;

    public PersonCellEditEvent(int position, String pulseName, String columnName, long selectedUserId, @Nullable int[] authUsers) {
        super(position, pulseName, columnName, "person");
        this.selectedUserId = selectedUserId;
        authUsersForBoard = authUsers;
    }

    @Override
    public void accept(EditEventVisitor visitor) {
        visitor.visit(this);
    }
}
