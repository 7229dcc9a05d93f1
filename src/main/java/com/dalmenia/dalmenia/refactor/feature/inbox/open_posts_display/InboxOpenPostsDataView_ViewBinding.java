/*
 * Binds the boards RecyclerView by id onto an InboxOpenPostsDataView after the parent binding has
 * set the base view's fields, and clears it again on unbind.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.base.views.PlaceHolderRecyclerRefreshView_ViewBinding;

public class InboxOpenPostsDataView_ViewBinding<T extends InboxOpenPostsDataView> extends PlaceHolderRecyclerRefreshView_ViewBinding<T> {
  public InboxOpenPostsDataView_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType fails if no view with this id exists or if it is of another type.
    target.boardsRecyclerView = finder.findRequiredViewAsType(source, R.id.boards_recycler_view, "field 'boardsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is taken before super.unbind() so its field can still be cleared even if the
    // parent resets this.target.
    T target = this.target;

    super.unbind();

    target.boardsRecyclerView = null;
  }
}
