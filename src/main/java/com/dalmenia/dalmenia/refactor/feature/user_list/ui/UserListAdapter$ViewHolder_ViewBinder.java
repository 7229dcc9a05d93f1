/*
 * Supplies the view-binding library with a factory for ViewHolder: bind returns a new
 * UserListAdapter$ViewHolder_ViewBinding, which fills the fields and is the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserListAdapter$ViewHolder_ViewBinder implements ViewBinder<UserListAdapter.ViewHolder> {
  public Unbinder bind(Finder finder, UserListAdapter.ViewHolder target, Object source) {
    return new UserListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
