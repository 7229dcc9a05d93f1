/*
 * Fills the dialog's view pager and back arrow fields with views found by id in source while it is
 * being constructed. It keeps the target so that unbind can later set those fields back to null.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class EditNumberFooterCell$EditNumberFooterDialog_ViewBinding<T extends EditNumberFooterCell.EditNumberFooterDialog> implements Unbinder {
  protected T target;

  public EditNumberFooterCell$EditNumberFooterDialog_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.backArrow = finder.findRequiredView(source, R.id.back_arrow, "field 'backArrow'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, after the target has been cleared, fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.backArrow = null;

    this.target = null;
  }
}
