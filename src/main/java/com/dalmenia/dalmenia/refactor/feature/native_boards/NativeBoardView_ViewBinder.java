/*
 * Creates a NativeBoardView_ViewBinding that fills the target view's bound fields from the given
 * source and returns it as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NativeBoardView_ViewBinder implements ViewBinder<com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardView> {
  @Override
  public Unbinder bind(Finder finder, NativeBoardView target, Object source) {
    return new NativeBoardView_ViewBinding<>(target, finder, source);
  }
}
