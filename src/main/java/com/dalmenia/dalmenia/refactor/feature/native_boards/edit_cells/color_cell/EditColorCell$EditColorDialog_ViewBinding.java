/*
 * Binds the dialog's recycler_view on top of the base dialog bindings and clears it on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog_ViewBinding;

public class EditColorCell$EditColorDialog_ViewBinding<T extends EditColorCell.EditColorDialog> extends BaseEditableDialog_ViewBinding<T> {
  public EditColorCell$EditColorDialog_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType throws when the layout lacks this id or holds another view type
    // there.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the field can still be cleared after super.unbind has run.
    T target = this.target;

    super.unbind();

    target.recyclerView = null;
  }
}
