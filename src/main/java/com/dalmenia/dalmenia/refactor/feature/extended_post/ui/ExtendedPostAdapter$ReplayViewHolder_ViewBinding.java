/*
 * Binds the four reply-only views of a ReplayViewHolder by resource id, after the base post-holder
 * binding has filled the shared fields, and clears them again on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.ui;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsAdapter$BasePostViewHolder_ViewBinding;

public class ExtendedPostAdapter$ReplayViewHolder_ViewBinding<T extends ExtendedPostAdapter.ReplayViewHolder> extends InboxPostsAdapter$BasePostViewHolder_ViewBinding<T> {
  public ExtendedPostAdapter$ReplayViewHolder_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Required lookups fail if the view is missing from the row layout, and the quoted field name
    // appears in that error message.
    target.replyBody = finder.findRequiredViewAsType(source, R.id.native_comment_reply_body, "field 'replyBody'", TextView.class);
    target.deleteBtn = finder.findRequiredView(source, R.id.native_comment_deleteBtn, "field 'deleteBtn'");
    target.failedBg = finder.findRequiredView(source, R.id.failed_bg, "field 'failedBg'");
    target.retryIndication = finder.findRequiredViewAsType(source, R.id.retry_indication, "field 'retryIndication'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind() so that the reply fields below are cleared on
    // the same holder, whatever the base unbind does to this.target.
    T target = this.target;

    super.unbind();

    target.replyBody = null;
    target.deleteBtn = null;
    target.failedBg = null;
    target.retryIndication = null;
  }
}
