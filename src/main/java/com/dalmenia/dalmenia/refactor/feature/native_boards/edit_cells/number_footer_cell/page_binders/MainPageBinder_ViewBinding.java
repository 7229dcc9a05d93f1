/*
 * Attaches a MainPageBinder to its views. The constructor looks up six required views by id in
 * source, casting to TextView or RadioGroup where the field needs it, and stores them in the
 * target's fields. unbind sets those fields to null and drops the target, so a second unbind
 * throws.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.page_binders;

import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class MainPageBinder_ViewBinding<T extends MainPageBinder> implements Unbinder {
  protected T target;

  public MainPageBinder_ViewBinding(T target, Finder finder, Object source) {
    // The quoted field names label the error ButterKnife raises when a required view is missing
    // from source.
    this.target = target;

    target.selectUnitBtn = finder.findRequiredViewAsType(source, R.id.selected_unit_btn, "field 'selectUnitBtn'", TextView.class);
    target.positiveBtn = finder.findRequiredView(source, R.id.positive_button, "field 'positiveBtn'");
    target.negativeBtn = finder.findRequiredView(source, R.id.negative_button, "field 'negativeBtn'");
    target.functionBtn = finder.findRequiredViewAsType(source, R.id.function_btn, "field 'functionBtn'", TextView.class);
    target.leftRightSelector = finder.findRequiredView(source, R.id.left_right_selection, "field 'leftRightSelector'");
    target.unitDirection = finder.findRequiredViewAsType(source, R.id.unit_direction_group, "field 'unitDirection'", RadioGroup.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selectUnitBtn = null;
    target.positiveBtn = null;
    target.negativeBtn = null;
    target.functionBtn = null;
    target.leftRightSelector = null;
    target.unitDirection = null;

    this.target = null;
  }
}
