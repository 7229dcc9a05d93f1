/*
 * Extends the base editable-dialog binding so that it also binds the dialog's recycler view and
 * search box by id, and clears those two fields when the binding is released.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog_ViewBinding;

public class EditPersonCell$EditPersonDialog_ViewBinding<T extends EditPersonCell.EditPersonDialog> extends BaseEditableDialog_ViewBinding<T> {
  public EditPersonCell$EditPersonDialog_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.searchBox = finder.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchBox'", EditText.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind(), so the two fields declared here can
    // still be cleared after the base has done its own unbinding.
    T target = this.target;

    super.unbind();

    target.recyclerView = null;
    target.searchBox = null;
  }
}
