/*
 * Fills a BasePostViewHolder's view fields from a source view through ButterKnife's Finder, and
 * clears them again on unbind. The constructor looks up each view by id. A required lookup fails
 * when its id is missing from the layout, while an optional one may leave its field null, so the
 * adapter null-checks fields such as pinView and replyBtn before using them. The target sits in a
 * protected field, so a subclass binding for a richer holder can bind on top of these fields and
 * reuse this unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.views.FileAssetsLayout;
import com.dalmenia.dalmenia.refactor.ui.views.UserWidget;

public class InboxPostsAdapter$BasePostViewHolder_ViewBinding<T extends InboxPostsAdapter.BasePostViewHolder>
    implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  public InboxPostsAdapter$BasePostViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.likeBtn = finder.findRequiredView(source, R.id.feed_like_button, "field 'likeBtn'");
    // In the required lookups, the text argument only names the field in the failure message when
    // the view is missing.
    target.userWidget = finder.findRequiredViewAsType(source, R.id.posts_list_item_user_widget, "field 'userWidget'", UserWidget.class);
    target.usernameTV = finder.findRequiredViewAsType(source, R.id.usernameTextView, "field 'usernameTV'", TextView.class);
    target.likedTV = finder.findRequiredViewAsType(source, R.id.feed_likedTV, "field 'likedTV'", TextView.class);
    target.viewedIcon = finder.findOptionalView(source, R.id.feed_viewed_icon);
    target.viewedTV = finder.findRequiredViewAsType(source, R.id.feed_viewedTV, "field 'viewedTV'", TextView.class);
    target.commentsTV = finder.findOptionalViewAsType(source, R.id.feed_commentTV, "field 'commentsTV'", TextView.class);
    target.timestampTV = finder.findRequiredViewAsType(source, R.id.timestampTV, "field 'timestampTV'", TextView.class);
    target.pinView = finder.findOptionalView(source, R.id.pin);
    target.replyBtn = finder.findOptionalView(source, R.id.feed_reply_button);
    target.horizontalScroller = finder.findOptionalViewAsType(source, R.id.horizontal_scroller, "field 'horizontalScroller'", RecyclerView.class);
    target.assetsLayout = finder.findOptionalViewAsType(source, R.id.fileAssetsLayout, "field 'assetsLayout'", FileAssetsLayout.class);
    target.boardNameTV = finder.findOptionalViewAsType(source, R.id.boardNameTV, "field 'boardNameTV'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.likeBtn = null;
    target.userWidget = null;
    target.usernameTV = null;
    target.likedTV = null;
    target.viewedIcon = null;
    target.viewedTV = null;
    target.commentsTV = null;
    target.timestampTV = null;
    target.pinView = null;
    target.replyBtn = null;
    target.horizontalScroller = null;
    target.assetsLayout = null;
    target.boardNameTV = null;

    this.target = null;
  }
}
