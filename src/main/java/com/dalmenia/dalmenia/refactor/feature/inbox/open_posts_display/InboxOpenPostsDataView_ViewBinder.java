/*
 * Creates the view binding for an InboxOpenPostsDataView. That binding looks up the view's widgets
 * from the given source and is returned as the Unbinder that later clears them.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InboxOpenPostsDataView_ViewBinder implements ViewBinder<InboxOpenPostsDataView> {
  @Override
  public Unbinder bind(Finder finder, InboxOpenPostsDataView target, Object source) {
    return new InboxOpenPostsDataView_ViewBinding<>(target, finder, source);
  }
}
