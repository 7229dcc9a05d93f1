/*
 * Hands ButterKnife a binding for ImageViewHolder; the returned binding fills the shared row views
 * plus the thumbnail ImageView and is kept for unbinding.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UploadPreviewAdapter$ImageViewHolder_ViewBinder implements ViewBinder<UploadPreviewAdapter.ImageViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final UploadPreviewAdapter.ImageViewHolder target,
      Object source) {
    return new UploadPreviewAdapter$ImageViewHolder_ViewBinding<>(target, finder, source);
  }
}
