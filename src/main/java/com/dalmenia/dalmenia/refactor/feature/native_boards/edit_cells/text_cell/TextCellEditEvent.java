/*
 * Carries what the text-cell editor needs: the cell position, pulse and column names, and the type
 * tag "text" go to the base class, while the suggestions and the current text are stored here for
 * EditTextDialog.getInstance to read.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell;

import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditCellEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditEventVisitor;

public class TextCellEditEvent extends BaseEditCellEvent {
    final CharSequence[] suggestions;
    final CharSequence itemText;

    public TextCellEditEvent(int position,
                             String pulseName,
                             String columnName,
                             CharSequence[] suggestions,
                             CharSequence itemText) {
        super(position, pulseName, columnName, "text");
        this.suggestions = suggestions;
        this.itemText = itemText;
    }

    @Override
    public void accept(EditEventVisitor visitor) {
        // Double dispatch: this calls the visitor's visit overload for TextCellEditEvent, so each
        // visitor picks its text-cell handling by type.
        visitor.visit(this);
    }
}
