/*
 * Attaches a UnitPageBinder to its views. The constructor looks up seven required views by id in
 * source and assigns them to the target's package-private fields. unbind sets those same fields to
 * null and drops the target, so the binding can be cleared only once and a second call throws
 * IllegalStateException.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.page_binders;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class UnitPageBinder_ViewBinding<T extends UnitPageBinder> implements Unbinder {
  protected T target;

  /**
   * A required lookup fails if the id is absent or the view is not of the given type; backArrow
   * and unitsMap are not set here.
   */
  public UnitPageBinder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.unitGroup = finder.findRequiredViewAsType(source, R.id.unit_bar, "field 'unitGroup'", RadioGroup.class);
    target.unitIndication = finder.findRequiredView(source, R.id.unit_selection, "field 'unitIndication'");
    target.editText = finder.findRequiredViewAsType(source, R.id.custom_unit_edit_text, "field 'editText'", EditText.class);
    target.customUnitTitle = finder.findRequiredViewAsType(source, R.id.custom_unit_title, "field 'customUnitTitle'", TextView.class);
    target.unitGroup2 = finder.findRequiredViewAsType(source, R.id.unit_bar_2, "field 'unitGroup2'", RadioGroup.class);
    target.customUnit = finder.findRequiredViewAsType(source, R.id.custom_unit, "field 'customUnit'", RadioButton.class);
    target.customUnitContainer = finder.findRequiredViewAsType(source, R.id.custom_unit_container, "field 'customUnitContainer'", ViewGroup.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.unitGroup = null;
    target.unitIndication = null;
    target.editText = null;
    target.customUnitTitle = null;
    target.unitGroup2 = null;
    target.customUnit = null;
    target.customUnitContainer = null;

    this.target = null;
  }
}
