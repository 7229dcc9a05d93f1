/*
 * Butter Knife binder for the label row holder: it gets the source's context through the finder,
 * takes that context's resources, and passes both to the binding class, whose constructor does
 * every lookup.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.edit_labels_view;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditLabelsAdapter$ViewHolder_ViewBinder implements ViewBinder<EditLabelsAdapter.ViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final EditLabelsAdapter.ViewHolder target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new EditLabelsAdapter$ViewHolder_ViewBinding<>(target, finder, source, res);
  }
}
