/*
 * Binds the four views of an EditPersonAdapter.ViewHolder from the source by id and clears them
 * again on unbind. The constructor fills every field at once, and unbind nulls them and drops its
 * target, so a second unbind throws instead of silently doing nothing.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.views.UserWidget;

public class EditPersonAdapter$ViewHolder_ViewBinding<T extends EditPersonAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public EditPersonAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing from the source or the view has another
    // type, and the quoted field name identifies the field in that failure.
    target.userAvatar = finder.findRequiredViewAsType(source, R.id.user_image, "field 'userAvatar'", UserWidget.class);
    target.name = finder.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.user_title, "field 'title'", TextView.class);
    target.selectedBtn = finder.findRequiredViewAsType(source, R.id.selected_ic, "field 'selectedBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userAvatar = null;
    target.name = null;
    target.title = null;
    target.selectedBtn = null;

    this.target = null;
  }
}
