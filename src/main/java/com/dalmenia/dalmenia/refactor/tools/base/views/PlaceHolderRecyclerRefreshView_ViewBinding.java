package com.dalmenia.dalmenia.refactor.tools.base.views;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class PlaceHolderRecyclerRefreshView_ViewBinding<T extends PlaceHolderRecyclerRefreshView> implements Unbinder {
  protected T target;

  public PlaceHolderRecyclerRefreshView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The recycler view is optional and may stay null; the swipe layout is required.
    target.recyclerView = finder.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  /**
   * Clears both bound fields; calling it a second time throws.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.mSwipeRefreshLayout = null;

    this.target = null;
  }
}
