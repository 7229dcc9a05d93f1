/*
 * Hands ButterKnife a binding for FileViewHolder; the returned binding fills both the shared row
 * views and the file row's image and name, and is kept for unbinding.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UploadPreviewAdapter$FileViewHolder_ViewBinder implements ViewBinder<UploadPreviewAdapter.FileViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final UploadPreviewAdapter.FileViewHolder target,
      Object source) {
    return new UploadPreviewAdapter$FileViewHolder_ViewBinding<>(target, finder, source);
  }
}
