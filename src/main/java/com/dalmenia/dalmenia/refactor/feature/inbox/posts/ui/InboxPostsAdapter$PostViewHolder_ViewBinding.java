/*
 * Binds the view fields that PostViewHolder adds on top of the base post holder. The inherited
 * constructor runs first, so the base fields are set before these. unbind mirrors that order,
 * clearing the base fields through the parent and then its own. Only the social bar, its container
 * and the card view are required here; every other field may stay null when the layout lacks its
 * id.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui;

import android.support.v4.widget.Space;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.airbnb.lottie.LottieAnimationView;
import com.dalmenia.dalmenia.R;

public class InboxPostsAdapter$PostViewHolder_ViewBinding<T extends InboxPostsAdapter.PostViewHolder>
    extends InboxPostsAdapter$BasePostViewHolder_ViewBinding<T> {
  public InboxPostsAdapter$PostViewHolder_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.webView = finder.findOptionalViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.socialBarContainer = finder.findRequiredViewAsType(source, R.id.social_bar_container, "field 'socialBarContainer'", ViewGroup.class);
    target.inboxOpenIndicationIcon = finder.findOptionalViewAsType(source, R.id.open_close_indication, "field 'inboxOpenIndicationIcon'", LottieAnimationView.class);
    target.readMoreFrame = finder.findOptionalView(source, R.id.vertical_list_item_read_more_frame);
    target.textBody = finder.findOptionalViewAsType(source, R.id.postContentTV, "field 'textBody'", TextView.class);
    target.bodyFrame = finder.findOptionalView(source, R.id.post_body_container);
    target.messageGap = finder.findOptionalView(source, R.id.inbox_system_message_gap);
    target.collapsingSpace = finder.findOptionalViewAsType(source, R.id.collapse_space, "field 'collapsingSpace'", Space.class);
    target.collapsingLayout = finder.findOptionalViewAsType(source, R.id.inbox_collapsing_layout, "field 'collapsingLayout'", ViewGroup.class);
    target.socialBar = finder.findRequiredViewAsType(source, R.id.social_bar, "field 'socialBar'", ViewGroup.class);
    target.cardView = finder.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.introBubble = finder.findOptionalView(source, R.id.inbox_bubble_container);
  }

  @Override public void unbind() {
    // The target is copied before super.unbind because the parent nulls this.target; without the
    // copy the lines below would have nothing to clear. If the bindings were already cleared, the
    // parent throws before anything here runs.
    T target = this.target;
    super.unbind();

    target.webView = null;
    target.socialBarContainer = null;
    target.inboxOpenIndicationIcon = null;
    target.readMoreFrame = null;
    target.textBody = null;
    target.bodyFrame = null;
    target.messageGap = null;
    target.collapsingSpace = null;
    target.collapsingLayout = null;
    target.socialBar = null;
    target.cardView = null;
    target.introBubble = null;
  }
}
