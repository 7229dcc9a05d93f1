/*
 * Fills the six ButterKnife-annotated view fields of NewProjectList from the given source and
 * clears them again on unbind. The constructor looks up each view by its resource id and casts
 * where a specific type is needed. It keeps the target so that unbind can null those fields once.
 */
package com.dalmenia.dalmenia.refactor.feature.show_pulses.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class NewProjectList_ViewBinding<T extends NewProjectList> implements Unbinder {
  protected T target;

  public NewProjectList_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name labels ButterKnife's error if the view cannot be found.
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // mEmptyView is a plain View, so no type is requested.
    target.mEmptyView = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mBoardName = finder.findRequiredViewAsType(source, R.id.board_name_text_view, "field 'mBoardName'", TextView.class);
    target.mEditText = finder.findRequiredViewAsType(source, R.id.search_edit_text, "field 'mEditText'", EditText.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.items_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws here, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the fragment's references to its views.
    target.mSwipeRefreshLayout = null;
    target.mEmptyView = null;
    target.mBoardName = null;
    target.mEditText = null;
    target.mProgressBar = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
