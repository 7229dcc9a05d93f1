/*
 * Sets the dialog's recyclerView and switcher fields from views found in the source, and clears
 * them again on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.create_column;

import android.support.v7.widget.RecyclerView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class CreateColumnDialog_ViewBinding<T extends CreateColumnDialog> implements Unbinder {
  protected T target;

  public CreateColumnDialog_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the view is missing or has
    // the wrong type.
    target.recyclerView = finder.findRequiredViewAsType(source, 2131624117, "field 'recyclerView'", RecyclerView.class);
    target.switcher = finder.findRequiredViewAsType(source, R.id.view_switcher, "field 'switcher'", ViewSwitcher.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.switcher = null;

    this.target = null;
  }
}
