/*
 * Sets the header holder's name label, write-update view and user image from the source view. All
 * three ids are required, so a layout missing any of them fails at bind time. unbind clears the
 * fields and the target, and a second call throws.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class InboxPostsAdapter$PulseHeaderViewHolder_ViewBinding<T extends InboxPostsAdapter.PulseHeaderViewHolder>
    implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  public InboxPostsAdapter$PulseHeaderViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.pulseNameTextView = finder.findRequiredViewAsType(source, R.id.pulse_name, "field 'pulseNameTextView'", TextView.class);
    target.writeUpdateView = finder.findRequiredView(source, R.id.write_update_image, "field 'writeUpdateView'");
    target.userImage = finder.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pulseNameTextView = null;
    target.writeUpdateView = null;
    target.userImage = null;

    this.target = null;
  }
}
