/*
 * Butterknife binding for BaseEditableDialog: the constructor looks up the pulse-name and
 * column-name views in the source and assigns them to the dialog, and unbind clears them.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class BaseEditableDialog_ViewBinding<T extends BaseEditableDialog> implements Unbinder {
  protected T target;

  public BaseEditableDialog_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Throws if a view is absent or of the wrong type; the field description appears in the error
    // message.
    target.pulseNameTextView = finder.findRequiredViewAsType(source, R.id.pulse_name, "field 'pulseNameTextView'", TextView.class);
    target.columnNameTextView = finder.findRequiredViewAsType(source, R.id.column_text, "field 'columnNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pulseNameTextView = null;
    target.columnNameTextView = null;

    this.target = null;
  }
}
