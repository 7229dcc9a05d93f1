/*
 * Binds and releases NativeBoardView's @BindView fields. The constructor looks up each required
 * view by id in the source and assigns it to the target; unbind sets every one back to null.
 * findRequiredViewAsType also checks the view's class, while findRequiredView returns a plain View
 * for fields typed as View. Each quoted field name is the description the finder uses when a
 * lookup fails.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.views.ClippableView;
import com.dalmenia.dalmenia.refactor.ui.views.ZoomableRecyclerView;
import com.dalmenia.dalmenia.refactor.ui.views.arc_menu.SimpleArcMenu;

public class NativeBoardView_ViewBinding<T extends NativeBoardView> implements Unbinder {
  protected T target;

  public NativeBoardView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup is required, so a missing id or wrong type fails here instead of leaving a null
    // field.
    target.emptyStateSwitcher = finder.findRequiredViewAsType(source, R.id.empty_state_switcher, "field 'emptyStateSwitcher'", ViewSwitcher.class);
    target.emptyMessage = finder.findRequiredViewAsType(source, R.id.empty_message, "field 'emptyMessage'", TextView.class);
    target.subMessage = finder.findRequiredViewAsType(source, R.id.empty_sub_message, "field 'subMessage'", TextView.class);
    target.pulsesRecyclerView = finder.findRequiredViewAsType(source, R.id.pulses_recycler_view, "field 'pulsesRecyclerView'", ZoomableRecyclerView.class);
    target.emptyIcon = finder.findRequiredViewAsType(source, R.id.empty_icon, "field 'emptyIcon'", TextView.class);
    // Fields typed as View need no class check.
    target.creatingGroupLoadingIndication = finder.findRequiredView(source, R.id.new_group_progress_bar, "field 'creatingGroupLoadingIndication'");
    target.arcMenu = finder.findRequiredViewAsType(source, R.id.popup_menu, "field 'arcMenu'", SimpleArcMenu.class);
    target.clippableView = finder.findRequiredViewAsType(source, R.id.clip_view, "field 'clippableView'", ClippableView.class);
    target.newGroupBtn = finder.findRequiredView(source, R.id.create_new_group_btn, "field 'newGroupBtn'");
    target.coordinatorLayout = finder.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.groupsRecyclerView = finder.findRequiredViewAsType(source, R.id.group_recycler_view, "field 'groupsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyStateSwitcher = null;
    target.emptyMessage = null;
    target.subMessage = null;
    target.pulsesRecyclerView = null;
    target.emptyIcon = null;
    target.creatingGroupLoadingIndication = null;
    target.arcMenu = null;
    target.clippableView = null;
    target.newGroupBtn = null;
    target.coordinatorLayout = null;
    target.groupsRecyclerView = null;

    // Dropping the target marks these bindings as cleared for the check above.
    this.target = null;
  }
}
