/*
 * Sets and clears a NavigatePresenterActivity's appBarLayout and keeps the target for subclass
 * bindings. The optional lookup leaves the field null when the view is absent.
 */
package com.dalmenia.dalmenia.refactor.ui.activities.base;

import android.support.design.widget.AppBarLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class NavigatePresenterActivity_ViewBinding<T extends NavigatePresenterActivity> implements Unbinder {
  protected T target;

  public NavigatePresenterActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.appBarLayout = finder.findOptionalViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBarLayout = null;

    this.target = null;
  }
}
