/*
 * Fills the five star fields and five label fields of a RateUsBar from a source view, and clears
 * them again on unbind. Each lookup is required, so a missing id makes the constructor fail with
 * the quoted field name; the labels are also checked to be TextView instances.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class RateUsBar_ViewBinding<T extends RateUsBar> implements Unbinder {
  /**
   * Bound view; unbind sets it to null so that a second call can be detected.
   */
  protected T target;

  public RateUsBar_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Stars are looked up as plain View, so any view type under these ids is accepted.
    target.start1 = finder.findRequiredView(source, R.id.star_1, "field 'start1'");
    target.start2 = finder.findRequiredView(source, R.id.star_2, "field 'start2'");
    target.start3 = finder.findRequiredView(source, R.id.star_3, "field 'start3'");
    target.start4 = finder.findRequiredView(source, R.id.star_4, "field 'start4'");
    target.start5 = finder.findRequiredView(source, R.id.star_5, "field 'start5'");
    target.start1Text = finder.findRequiredViewAsType(source, R.id.star_1_text, "field 'start1Text'", TextView.class);
    target.start2Text = finder.findRequiredViewAsType(source, R.id.star_2_text, "field 'start2Text'", TextView.class);
    target.start3Text = finder.findRequiredViewAsType(source, R.id.star_3_text, "field 'start3Text'", TextView.class);
    target.start4Text = finder.findRequiredViewAsType(source, R.id.star_4_text, "field 'start4Text'", TextView.class);
    target.start5Text = finder.findRequiredViewAsType(source, R.id.star_5_text, "field 'start5Text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, which would otherwise find no target to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    ((T) target).start1 = null;
    ((T) target).start2 = null;
    ((T) target).start3 = null;
    ((T) target).start4 = null;
    ((T) target).start5 = null;
    ((T) target).start1Text = null;
    ((T) target).start2Text = null;
    ((T) target).start3Text = null;
    ((T) target).start4Text = null;
    ((T) target).start5Text = null;

    this.target = null;
  }
}
