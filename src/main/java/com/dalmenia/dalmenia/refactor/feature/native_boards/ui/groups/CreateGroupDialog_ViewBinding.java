/*
 * Fills the four view fields of a CreateGroupDialog from a view tree, and sets them back to null
 * on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class CreateGroupDialog_ViewBinding<T extends com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups.CreateGroupDialog> implements Unbinder {
  protected T target;

  public CreateGroupDialog_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a view that is missing from source or has another type makes
    // binding fail instead of leaving a null field.
    target.firstRowRecycler = finder.findRequiredViewAsType(source, R.id.colors_row_1, "field 'firstRowRecycler'", RecyclerView.class);
    target.secondRowRecycler = finder.findRequiredViewAsType(source, R.id.colors_row_2, "field 'secondRowRecycler'", RecyclerView.class);
    target.editText = finder.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.textInputLayout = finder.findRequiredViewAsType(source, R.id.text_input_layout, "field 'textInputLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works once; a second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.firstRowRecycler = null;
    target.secondRowRecycler = null;
    target.editText = null;
    target.textInputLayout = null;

    this.target = null;
  }
}
