/*
 * Editor for one cell type, which supplies the dialog that edits it.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions;

import android.support.v4.app.DialogFragment;

public interface EditableCell {

    DialogFragment getDialog();

}
