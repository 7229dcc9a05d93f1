/*
 * Binds the dialog's name EditText on top of the base dialog's bindings and clears it again on
 * unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header;

import android.widget.EditText;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog_ViewBinding;

public class EditColumnNameCell$EditColumnNameDialog_ViewBinding<T extends EditColumnNameCell.EditColumnNameDialog> extends BaseEditableDialog_ViewBinding<T> {
  public EditColumnNameCell$EditColumnNameDialog_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType fails if the inflated layout lacks pulse_name_edit_text, so the
    // dialog's layout must contain that view.
    target.editText = finder.findRequiredViewAsType(source, R.id.pulse_name_edit_text, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    // Kept in a local before super.unbind so the field clear below does not rely on this.target
    // afterwards.
    T target = this.target;

    super.unbind();

    target.editText = null;
  }
}
