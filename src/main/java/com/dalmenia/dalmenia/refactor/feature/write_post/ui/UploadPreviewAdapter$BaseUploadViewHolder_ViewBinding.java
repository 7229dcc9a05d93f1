/*
 * Fills the three views every upload row shares: the completed icon, the progress bar and the
 * remove button. Each is looked up through the Finder as a required view, so a missing id fails at
 * once. unbind nulls those fields and the stored target, and a second call throws because the
 * target is already gone.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class UploadPreviewAdapter$BaseUploadViewHolder_ViewBinding<T extends UploadPreviewAdapter.BaseUploadViewHolder> implements Unbinder {
  protected T target;

  public UploadPreviewAdapter$BaseUploadViewHolder_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    target.uploadCompleteView = finder.findRequiredViewAsType(source, R.id.verified_icon, "field 'uploadCompleteView'", ImageView.class);
    target.progressImage = finder.findRequiredViewAsType(source, 2131624122, "field 'progressImage'", ProgressBar.class);
    target.removeBtn = finder.findRequiredView(source, R.id.remove_btn, "field 'removeBtn'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.uploadCompleteView = null;
    target.progressImage = null;
    target.removeBtn = null;

    this.target = null;
  }
}
