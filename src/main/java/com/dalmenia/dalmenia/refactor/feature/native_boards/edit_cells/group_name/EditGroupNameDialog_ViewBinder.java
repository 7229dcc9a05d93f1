/*
 * Connects the ButterKnife.bind call in EditGroupNameDialog to EditGroupNameDialog_ViewBinding,
 * which finds the views in the given source and acts as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.group_name;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditGroupNameDialog_ViewBinder implements ViewBinder<EditGroupNameDialog> {
  @Override
  public Unbinder bind(Finder finder, EditGroupNameDialog target, Object source) {
    return new EditGroupNameDialog_ViewBinding<>(target, finder, source);
  }
}
