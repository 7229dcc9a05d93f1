/*
 * Lets ButterKnife bind a SinglePostActivity by creating its SinglePostActivity_ViewBinding, which
 * is returned as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SinglePostActivity_ViewBinder implements ViewBinder<SinglePostActivity> {
  @Override
  public Unbinder bind(Finder finder, SinglePostActivity target, Object source) {
    return new SinglePostActivity_ViewBinding<>(target, finder, source);
  }
}
