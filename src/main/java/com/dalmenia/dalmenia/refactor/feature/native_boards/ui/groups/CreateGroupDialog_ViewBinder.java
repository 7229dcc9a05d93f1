/*
 * Hands ButterKnife a binding for a CreateGroupDialog: bind creates a
 * CreateGroupDialog_ViewBinding that fills the dialog's view fields from source.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateGroupDialog_ViewBinder implements ViewBinder<com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups.CreateGroupDialog> {
  @Override
  public Unbinder bind(Finder finder, CreateGroupDialog target, Object source) {
    return new CreateGroupDialog_ViewBinding<>(target, finder, source);
  }
}
