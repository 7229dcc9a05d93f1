/*
 * Finds the dialog's autocomplete field, icon button and icon container by id in the inflated
 * layout and stores them in the dialog's fields, after the base binding has handled the inherited
 * views. unbind runs the base unbind and then sets these three fields to null.
 * findRequiredViewAsType fails when a view is missing or has the wrong type, and its error message
 * names the quoted field.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell;

import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog_ViewBinding;

public class EditTextCell$EditTextDialog_ViewBinding<T extends EditTextCell.EditTextDialog> extends BaseEditableDialog_ViewBinding<T> {
  public EditTextCell$EditTextDialog_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.autoCompleteTextView = finder.findRequiredViewAsType(source, R.id.text_cell_autocomplete, "field 'autoCompleteTextView'", AutoCompleteTextView.class);
    target.iconBtn = finder.findRequiredViewAsType(source, R.id.icons_btn, "field 'iconBtn'", TextView.class);
    target.iconsContainer = finder.findRequiredViewAsType(source, R.id.icons_container, "field 'iconsContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = (T) this.target;

    super.unbind();

    target.autoCompleteTextView = null;
    target.iconBtn = null;
    target.iconsContainer = null;
  }
}
