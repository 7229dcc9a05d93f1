/*
 * ButterKnife factory that creates a SendPostView_ViewBinding, which fills the target's bound view
 * fields from the given source.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.send_post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SendPostView_ViewBinder implements ViewBinder<SendPostView> {
  @Override public Unbinder bind(Finder finder, SendPostView target, Object source) {
    return new SendPostView_ViewBinding<>(target, finder, source);
  }
}
