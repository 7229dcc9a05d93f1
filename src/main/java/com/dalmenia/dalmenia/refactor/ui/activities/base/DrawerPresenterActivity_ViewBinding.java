/*
 * Assigns and clears a DrawerPresenterActivity's drawer, navigation view and toolbar fields. The
 * parent binding runs first and sets appBarLayout. Each lookup here is required and fails when the
 * view is absent or has another type. unbind clears the parent field first, then these three.
 */
package com.dalmenia.dalmenia.refactor.ui.activities.base;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class DrawerPresenterActivity_ViewBinding<T extends DrawerPresenterActivity> extends NavigatePresenterActivity_ViewBinding<T> {
  public DrawerPresenterActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mDrawerLayout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.navigationView = finder.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // Kept in a local because super.unbind sets this.target to null.
    T target = this.target;
    super.unbind();

    target.mDrawerLayout = null;
    target.navigationView = null;
    target.mToolbar = null;
  }
}
