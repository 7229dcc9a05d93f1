/*
 * Fills a ColorViewHolder's label text and selection icon fields from the item view. On unbind it
 * clears both fields and its own target reference.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class LabelsAdapter$ColorViewHolder_ViewBinding<T extends LabelsAdapter.ColorViewHolder> implements Unbinder {
  protected T target;

  public LabelsAdapter$ColorViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or holds another view type there.
    target.textView = finder.findRequiredViewAsType(source, R.id.statues_text, "field 'textView'", TextView.class);
    target.selectedImg = finder.findRequiredViewAsType(source, R.id.selected_ic, "field 'selectedImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView = null;
    target.selectedImg = null;

    this.target = null;
  }
}
