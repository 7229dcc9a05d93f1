/*
 * Fills a label row holder's fields: the constructor looks up the text field, edit button and drag
 * handle by id, each required to be present, and reads the platform short animation time. Unbind
 * nulls the three view fields and drops the target.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.edit_labels_view;

import android.content.res.Resources;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class EditLabelsAdapter$ViewHolder_ViewBinding<T extends EditLabelsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public EditLabelsAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.editText = finder.findRequiredViewAsType(source, R.id.statues_text, "field 'editText'", EditText.class);
    target.editBtn = finder.findRequiredViewAsType(source, R.id.edit_btn, "field 'editBtn'", ImageView.class);
    target.dragIndication = finder.findRequiredView(source, R.id.drag_indication, "field 'dragIndication'");
    target.shortAnim = res.getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editText = null;
    target.editBtn = null;
    target.dragIndication = null;

    this.target = null;
  }
}
