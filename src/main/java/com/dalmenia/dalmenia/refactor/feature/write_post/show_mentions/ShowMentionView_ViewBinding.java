/*
 * Fills ShowMentionView's four package-private view fields by looking up fixed ids in the source,
 * and clears them again on unbind. Each lookup is required and typed, so a missing view or wrong
 * class fails binding. unbind works once, because it drops its target reference.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions;

import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui.CustomEditText;

public class ShowMentionView_ViewBinding<T extends ShowMentionView> implements Unbinder {
  protected T target;

  public ShowMentionView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // All four ids must exist in the source layout with these types, or ButterKnife's Finder
    // raises an error.
    target.mMentionListLayout = finder.findRequiredViewAsType(source, R.id.mention_list_frame, "field 'mMentionListLayout'", FrameLayout.class);
    target.mMentionsList = finder.findRequiredViewAsType(source, R.id.main_mentions_list, "field 'mMentionsList'", ListView.class);
    target.mNoMentionsText = finder.findRequiredViewAsType(source, R.id.main_no_mentions_text, "field 'mNoMentionsText'", TextView.class);
    target.mWritePostEditText = finder.findRequiredViewAsType(source, R.id.edit_text, "field 'mWritePostEditText'", CustomEditText.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMentionListLayout = null;
    target.mMentionsList = null;
    target.mNoMentionsText = null;
    target.mWritePostEditText = null;

    // Dropping the target reference is what makes any later unbind fail.
    this.target = null;
  }
}
