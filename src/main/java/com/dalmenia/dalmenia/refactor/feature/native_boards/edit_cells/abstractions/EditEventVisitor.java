/*
 * Visitor for edit requests: each edit event's accept calls the overload matching its concrete
 * type. Nine overloads cover color, text, person, date, number, pulse name, column name, number
 * footer and tag cells. EditEventsFactory implements it by showing the matching editor dialog, so
 * adding an event type means adding an overload here and in that factory.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions;

import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell.ColorCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.EditColumnNameEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell.DateCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell.NumberCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.NumberFooterCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell.PersonCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name.EditPulseNameEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell.TagCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell.TextCellEditEvent;

import org.jetbrains.annotations.NotNull;

public interface EditEventVisitor {
    void visit(ColorCellEditEvent event);

    void visit(TextCellEditEvent event);

    void visit(PersonCellEditEvent personCellEditEvent);

    void visit(DateCellEditEvent dateCellEditEvent);

    void visit(NumberCellEditEvent numberCellEditEvent);

    void visit(EditPulseNameEvent pulseNameCellEditEvent);

    void visit(EditColumnNameEvent event);

    void visit(NumberFooterCellEditEvent event);

    /**
     * The annotation only documents that the event is non-null; it does not check it at run time.
     */
    void visit(@NotNull TagCellEditEvent tagCellEditEvent);
}
