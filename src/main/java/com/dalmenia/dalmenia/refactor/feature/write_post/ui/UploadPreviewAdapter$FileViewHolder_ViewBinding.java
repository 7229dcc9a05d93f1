/*
 * Extends the shared binding with the file row's image and file-name views, letting super bind the
 * shared ones first. unbind lets super clear the shared fields and the target, then nulls its own
 * two.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.ui;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class UploadPreviewAdapter$FileViewHolder_ViewBinding<T extends UploadPreviewAdapter.FileViewHolder> extends UploadPreviewAdapter$BaseUploadViewHolder_ViewBinding<T> {
  public UploadPreviewAdapter$FileViewHolder_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mUploadImage = finder.findRequiredViewAsType(source, R.id.image_view, "field 'mUploadImage'", ImageView.class);
    target.mFileName = finder.findRequiredViewAsType(source, R.id.file_name, "field 'mFileName'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind(), which sets this.target to null.
    T target = this.target;

    super.unbind();

    target.mUploadImage = null;
    target.mFileName = null;
  }
}
