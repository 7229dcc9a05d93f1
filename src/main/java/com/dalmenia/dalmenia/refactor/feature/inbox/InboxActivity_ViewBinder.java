package com.dalmenia.dalmenia.refactor.feature.inbox;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InboxActivity_ViewBinder implements ViewBinder<InboxActivity> {
  @Override
  public Unbinder bind(Finder finder, InboxActivity target, Object source) {
    return new InboxActivity_ViewBinding<>(target, finder, source);
  }
}
