/*
 * Fills a UserListAdapter.ViewHolder's view fields from its row layout and clears them again on
 * unbind. The constructor looks up each id in source through the Finder. unbind nulls the same
 * fields and drops the target, so a second unbind throws.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.views.UserWidget;

public class UserListAdapter$ViewHolder_ViewBinding<T extends UserListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public UserListAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or the view has another type, so the row
    // layout must hold all five views. Each quoted string names the field in that error.
    target.userAvatar = finder.findRequiredViewAsType(source, R.id.user_pic, "field 'userAvatar'", UserWidget.class);
    target.name = finder.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    target.smsImage = finder.findRequiredViewAsType(source, R.id.contact_sms_btn, "field 'smsImage'", ImageView.class);
    target.dialerImage = finder.findRequiredViewAsType(source, R.id.contact_dailer_btn, "field 'dialerImage'", ImageView.class);
    target.fieldsContainer = finder.findRequiredViewAsType(source, R.id.user_fields_container, "field 'fieldsContainer'", ViewGroup.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userAvatar = null;
    target.name = null;
    target.smsImage = null;
    target.dialerImage = null;
    target.fieldsContainer = null;

    this.target = null;
  }
}
