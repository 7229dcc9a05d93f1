/*
 * Sets UserListCustomFieldView's icon and textView from the inflated field layout, and nulls both
 * again on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list.ui;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class UserListCustomFieldView_ViewBinding<T extends UserListCustomFieldView> implements Unbinder {
  protected T target;

  public UserListCustomFieldView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails when field_icon or text is missing or has another type. The quoted name
    // labels the field in that error.
    target.icon = finder.findRequiredViewAsType(source, R.id.field_icon, "field 'icon'", ImageView.class);
    target.textView = finder.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once, so a second call throws rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.textView = null;

    this.target = null;
  }
}
