/*
 * Supplies the view-binding library with a factory for UserListCustomFieldView: bind returns a new
 * UserListCustomFieldView_ViewBinding, which sets the fields and serves as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserListCustomFieldView_ViewBinder implements ViewBinder<UserListCustomFieldView> {
  public Unbinder bind(Finder finder, UserListCustomFieldView target, Object source) {
    return new UserListCustomFieldView_ViewBinding<>(target, finder, source);
  }
}
