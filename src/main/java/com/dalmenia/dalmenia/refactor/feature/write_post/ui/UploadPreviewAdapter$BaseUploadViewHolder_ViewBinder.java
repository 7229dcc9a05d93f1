/*
 * Hands ButterKnife a binding for BaseUploadViewHolder: bind creates the binding object that fills
 * the holder's view fields, and returns it so the caller can unbind later.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UploadPreviewAdapter$BaseUploadViewHolder_ViewBinder implements ViewBinder<UploadPreviewAdapter.BaseUploadViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final UploadPreviewAdapter.BaseUploadViewHolder target,
      Object source) {
    return new UploadPreviewAdapter$BaseUploadViewHolder_ViewBinding<>(target, finder, source);
  }
}
