/*
 * Lets ButterKnife bind the dot fields of InboxOpenIndicationIcon by creating an
 * InboxOpenIndicationIcon_ViewBinding for the given target, finder and source.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InboxOpenIndicationIcon_ViewBinder implements ViewBinder<InboxOpenIndicationIcon> {
  @Override
  public Unbinder bind(Finder finder, InboxOpenIndicationIcon target, Object source) {
    return new InboxOpenIndicationIcon_ViewBinding<>(target, finder, source);
  }
}
