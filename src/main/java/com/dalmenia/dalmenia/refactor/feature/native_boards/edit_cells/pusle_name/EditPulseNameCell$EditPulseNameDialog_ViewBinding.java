/*
 * Connects the dialog's editText to the pulse name input view after the base binding has set up
 * the shared dialog fields; unbind lets the base clear its fields first, then clears editText.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name;

import android.widget.EditText;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog_ViewBinding;

public class EditPulseNameCell$EditPulseNameDialog_ViewBinding<T extends EditPulseNameCell.EditPulseNameDialog> extends BaseEditableDialog_ViewBinding<T> {
  public EditPulseNameCell$EditPulseNameDialog_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType fails when the view is missing or is not an EditText, so the bound
    // layout must contain this id.
    target.editText = finder.findRequiredViewAsType(source, R.id.pulse_name_edit_text, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.editText = null;
  }
}
