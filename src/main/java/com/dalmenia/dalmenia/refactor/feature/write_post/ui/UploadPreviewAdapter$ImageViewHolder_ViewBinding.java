/*
 * Extends the shared binding with the image row's thumbnail; unbind clears the shared fields
 * through super, then the thumbnail.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.ui;

import android.widget.ImageView;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class UploadPreviewAdapter$ImageViewHolder_ViewBinding<T extends UploadPreviewAdapter.ImageViewHolder> extends UploadPreviewAdapter$BaseUploadViewHolder_ViewBinding<T> {
  public UploadPreviewAdapter$ImageViewHolder_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mUploadImage = finder.findRequiredViewAsType(source, R.id.image_view, "field 'mUploadImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local first because super.unbind() sets this.target to null.
    T target = this.target;

    super.unbind();

    target.mUploadImage = null;
  }
}
