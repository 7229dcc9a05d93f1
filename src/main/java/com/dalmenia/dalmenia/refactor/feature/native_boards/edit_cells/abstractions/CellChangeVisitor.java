/*
 * Visitor for cell-change events: a change event's accept calls the overload for its concrete
 * type, so the implementer handles each kind of change separately. Nine visit overloads cover
 * color, text, person, date, number, pulse name, tags, column deletion and column rename. Besides
 * visiting, an implementer must also supply pulse data by position through getPulse.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell.ColorCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.ColumnNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.DeleteColumnEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell.DateChangeEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell.NumberChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell.PersonChangeEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name.PulseNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell.TagsChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell.TextChangedEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Adding a change event type means adding an overload here and implementing it in every visitor.
 */
public interface CellChangeVisitor {
    void visit(ColorCellChangedEvent colorChange);
    void visit(TextChangedEvent textChange);
    void visit(PersonChangeEvent personChange);
    void visit(DateChangeEvent dateCellChangedEvent);
    void visit(NumberChangedEvent numberCellChangedEvent);
    void visit(PulseNameChangedEvent pulseNameChange);
    void visit(@NotNull TagsChangedEvent tagsChangedEvent);
    /**
     * Not a visit overload: it returns the pulse data at a position, so an implementer must also
     * be able to look up rows.
     */
    PulseData getPulse(int pulsePosition);
    void visit(DeleteColumnEvent deleteColumnEvent);
    void visit(ColumnNameChangedEvent columnChangedEvent);
}
