/*
 * Binds the single text field of EditNumberDialog from the inflated layout after the base dialog's
 * views, and sets it to null on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell;

import android.widget.EditText;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog_ViewBinding;

public class EditNumberCell$EditNumberDialog_ViewBinding<T extends EditNumberCell.EditNumberDialog> extends BaseEditableDialog_ViewBinding<T> {
  public EditNumberCell$EditNumberDialog_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.editText = finder.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    // Held locally so the field can still be cleared after super.unbind() has released the base
    // views.
    T target = this.target;

    super.unbind();

    target.editText = null;
  }
}
