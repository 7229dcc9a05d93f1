/*
 * Fills a LoadingViewHolder's viewSwitcher field with the required view_switcher view found in the
 * source when it is constructed, and nulls that field again on unbind, holding the target only
 * until then.
 */
package com.dalmenia.dalmenia.refactor.ui.adapters.base;

import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class EndlessRecyclerAdapter$LoadingViewHolder_ViewBinding<T extends EndlessRecyclerAdapter.LoadingViewHolder> implements Unbinder {
  protected T target;

  public EndlessRecyclerAdapter$LoadingViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.viewSwitcher = finder.findRequiredViewAsType(source, R.id.view_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and fails, so each binding can be unbound
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewSwitcher = null;

    this.target = null;
  }
}
