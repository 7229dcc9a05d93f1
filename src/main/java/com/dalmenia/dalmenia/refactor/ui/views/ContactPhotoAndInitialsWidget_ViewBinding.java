/*
 * Fills the widget's userImage and initials fields by id when constructed. ButterKnife's
 * findRequiredViewAsType throws if either view is missing or has the wrong type.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class ContactPhotoAndInitialsWidget_ViewBinding<T extends ContactPhotoAndInitialsWidget> implements Unbinder {
  protected T target;

  public ContactPhotoAndInitialsWidget_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.userImage = finder.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", ImageView.class);
    target.initials = finder.findRequiredViewAsType(source, R.id.user_initials, "field 'initials'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userImage = null;
    target.initials = null;

    this.target = null;
  }
}
