/*
 * Change event that dispatches itself to the matching CellChangeVisitor overload.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions;

public interface VistableCellChageEvent {
    void accept(CellChangeVisitor visitor);
}
