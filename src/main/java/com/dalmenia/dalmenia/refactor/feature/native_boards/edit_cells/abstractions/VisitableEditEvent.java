/*
 * Edit event that dispatches itself to the matching EditEventVisitor overload.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions;

public interface VisitableEditEvent {
    void accept(EditEventVisitor visitor);
}
