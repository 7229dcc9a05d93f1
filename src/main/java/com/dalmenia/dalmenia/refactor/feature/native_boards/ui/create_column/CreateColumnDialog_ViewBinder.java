/*
 * ButterKnife binder that builds a CreateColumnDialog_ViewBinding for the target dialog and
 * returns it as an Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.create_column;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateColumnDialog_ViewBinder
  implements ViewBinder<CreateColumnDialog>
{
  @Override
  public Unbinder bind(Finder finder, CreateColumnDialog target, Object source) {
    return new CreateColumnDialog_ViewBinding<>(target, finder, source);
  }
}
