/*
 * Assigns the five ButterKnife-annotated views of a PulsesAdapter.ViewHolder from its item view
 * and clears them on unbind. Each lookup uses the row layout's resource id and casts to the
 * field's type, except paddingView, which stays a plain View. Unbind works once and then throws.
 */
package com.dalmenia.dalmenia.refactor.feature.show_pulses.ui;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class PulsesAdapter$ViewHolder_ViewBinding<T extends PulsesAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PulsesAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each quoted field name labels ButterKnife's error when that id is missing from the row
    // layout.
    target.layout = finder.findRequiredViewAsType(source, R.id.projects_list_item_layout, "field 'layout'", LinearLayout.class);
    target.title = finder.findRequiredViewAsType(source, R.id.projectsListItemName, "field 'title'", TextView.class);
    target.subTitle = finder.findRequiredViewAsType(source, R.id.projectsListItemKind, "field 'subTitle'", TextView.class);
    target.loadingIndicator = finder.findRequiredViewAsType(source, R.id.projects_list_item_loading_indicator, "field 'loadingIndicator'", FrameLayout.class);
    target.paddingView = finder.findRequiredView(source, R.id.userlist_padding_view, "field 'paddingView'");
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout = null;
    target.title = null;
    target.subTitle = null;
    target.loadingIndicator = null;
    target.paddingView = null;

    // Clearing target makes any later unbind fail with the exception above.
    this.target = null;
  }
}
