/*
 * Opens the right editor dialog for each kind of cell-edit event. It is the visitor side of a
 * double dispatch: an event's accept method calls back the visit overload for its own concrete
 * type. Each overload then wraps the event in its matching editor, asks that editor for a
 * DialogFragment, and shows it on the activity's support fragment manager under a fixed tag. The
 * activity passed to the constructor is the only shared state, and its fragment manager must be
 * usable when a visit runs.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells;

import android.support.v4.app.DialogFragment;

import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditEventVisitor;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditableCell;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell.ColorCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell.EditColorCell;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.EditColumnNameCell;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.EditColumnNameEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell.DateCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell.EditDateCell;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell.EditNumberCell;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell.NumberCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.EditNumberFooterCell;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.NumberFooterCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell.EditPersonCell;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell.PersonCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name.EditPulseNameCell;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name.EditPulseNameEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell.EditTagCell;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell.TagCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell.EditTextCell;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell.TextCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Each overload follows the same three steps, so a new cell type needs a new event class, a new
 * editor and one more overload here and in EditEventVisitor.
 */
public class EditEventsFactory implements EditEventVisitor {
    /**
     * Used only to reach the support fragment manager; the factory keeps this reference for as
     * long as the factory itself lives.
     */
    private NativeBoardActivity activity;

    public EditEventsFactory(NativeBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void visit(ColorCellEditEvent showColorEditEvent) {
        // The editor receives the whole event, so the position, pulse name and column name carried
        // by the event travel into the dialog.
        EditableCell editor = new EditColorCell(showColorEditEvent);
        // The editor builds the dialog; this class never configures it, so dialog arguments and
        // layout are the editor's concern.
        DialogFragment dialog = editor.getDialog();
        // The tag lets the fragment manager find the shown dialog later, for example by
        // findFragmentByTag("color").
        dialog.show(activity.getSupportFragmentManager(), "color");
    }

    @Override
    public void visit(TextCellEditEvent showTextEditEvent) {
        // Same flow as the color case, with the text editor and the tag "text".
        EditableCell editor = new EditTextCell(showTextEditEvent);
        DialogFragment dialog = editor.getDialog();
        dialog.show(activity.getSupportFragmentManager(), "text");
    }

    @Override
    public void visit(PersonCellEditEvent personCellEditEvent) {
        // Person cells get their own editor and the tag "person".
        EditableCell editor = new EditPersonCell(personCellEditEvent);
        DialogFragment dialog = editor.getDialog();
        dialog.show(activity.getSupportFragmentManager(), "person");
    }

    @Override
    public void visit(DateCellEditEvent dateCellEditEvent) {
        // Date cells get their own editor and the tag "date".
        EditableCell editor = new EditDateCell(dateCellEditEvent);
        DialogFragment dialog = editor.getDialog();
        dialog.show(activity.getSupportFragmentManager(), "date");
    }

    @Override
    public void visit(NumberCellEditEvent numberCellEditEvent) {
        // Number cells get their own editor and the tag "number".
        EditableCell editor = new EditNumberCell(numberCellEditEvent);
        DialogFragment dialog = editor.getDialog();
        dialog.show(activity.getSupportFragmentManager(), "number");
    }

    @Override
    public void visit(EditPulseNameEvent pulseNameCellEditEvent) {
        // The row's pulse name is edited through the same dialog flow as a cell, tagged
        // "pulse_name".
        EditableCell editor = new EditPulseNameCell(pulseNameCellEditEvent);
        DialogFragment dialog = editor.getDialog();
        dialog.show(activity.getSupportFragmentManager(), "pulse_name");
    }

    @Override
    public void visit(EditColumnNameEvent event) {
        // Column headers are edited through the same dialog flow as cells, tagged "column_name".
        EditableCell editor = new EditColumnNameCell(event);
        DialogFragment dialog = editor.getDialog();
        dialog.show(activity.getSupportFragmentManager(), "column_name");
    }

    @Override
    public void visit(NumberFooterCellEditEvent event) {
        // Number footer cells get their own editor and the tag "number_footer".
        EditableCell editor = new EditNumberFooterCell(event);
        DialogFragment dialog = editor.getDialog();
        dialog.show(activity.getSupportFragmentManager(), "number_footer");
    }

    @Override
    public void visit(@NotNull TagCellEditEvent tagCellEditEvent) {
        // The editor is held by its concrete type here rather than as EditableCell, but only
        // getDialog is called on it.
        EditTagCell editor = new EditTagCell(tagCellEditEvent);
        DialogFragment dialog = editor.getDialog();
        dialog.show(activity.getSupportFragmentManager(), "number");

    }
}
