/*
 * Fills the four bound view fields of EditGroupNameDialog from the inflated dialog layout and
 * clears them again on unbind. The superclass constructor runs first, so the views of
 * BaseEditableDialog are bound before these.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.group_name;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog_ViewBinding;

public class EditGroupNameDialog_ViewBinding<T extends EditGroupNameDialog> extends BaseEditableDialog_ViewBinding<T> {
  public EditGroupNameDialog_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType fails with an error naming the field if the id is missing from the
    // layout or the view has a different type, so the layout and the field types must agree.
    target.firstRowRecycler = finder.findRequiredViewAsType(source, R.id.colors_row_1, "field 'firstRowRecycler'", RecyclerView.class);
    target.secondRowRecycler = finder.findRequiredViewAsType(source, R.id.colors_row_2, "field 'secondRowRecycler'", RecyclerView.class);
    target.editText = finder.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.textInputLayout = finder.findRequiredViewAsType(source, R.id.text_input_layout, "field 'textInputLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    // The reference is held locally because super.unbind() runs before these fields are cleared.
    T target = this.target;

    super.unbind();

    target.firstRowRecycler = null;
    target.secondRowRecycler = null;
    target.editText = null;
    target.textInputLayout = null;
  }
}
