/*
 * ButterKnife binder for NewPostsFragment; bind hands target, finder and source to
 * NewPostsFragment_ViewBinding, which is returned as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.feed.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewPostsFragment_ViewBinder implements ViewBinder<NewPostsFragment> {
  @Override
  public Unbinder bind(Finder finder, NewPostsFragment target, Object source) {
    return new NewPostsFragment_ViewBinding<>(target, finder, source);
  }
}
