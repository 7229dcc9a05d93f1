/*
 * Looks up by id, in the given source, the three views a FunctionPageBinder needs and assigns them
 * to its fields, failing if any view is absent or, for the two groups, is not a RadioGroup. unbind
 * sets the fields back to null and works only once per binding.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.page_binders;

import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class FunctionPageBinder_ViewBinding<T extends FunctionPageBinder> implements Unbinder {
  protected T target;

  public FunctionPageBinder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.functionBar = finder.findRequiredViewAsType(source, R.id.function_bar, "field 'functionBar'", RadioGroup.class);
    target.functionBar2 = finder.findRequiredViewAsType(source, R.id.function_bar_2, "field 'functionBar2'", RadioGroup.class);
    target.functionSelector = finder.findRequiredView(source, R.id.function_selection, "field 'functionSelector'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.functionBar = null;
    target.functionBar2 = null;
    target.functionSelector = null;

    this.target = null;
  }
}
