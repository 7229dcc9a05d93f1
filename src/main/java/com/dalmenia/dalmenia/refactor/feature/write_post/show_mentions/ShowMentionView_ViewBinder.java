/*
 * Connects ShowMentionView to its view lookups: bind returns a ShowMentionView_ViewBinding that
 * fills the target's view fields from source.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShowMentionView_ViewBinder implements ViewBinder<ShowMentionView> {
  @Override public Unbinder bind(Finder finder, ShowMentionView target, Object source) {
    return new ShowMentionView_ViewBinding<>(target, finder, source);
  }
}
