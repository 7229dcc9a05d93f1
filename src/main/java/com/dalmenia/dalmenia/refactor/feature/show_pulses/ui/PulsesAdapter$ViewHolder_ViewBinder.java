/*
 * Entry point that ButterKnife uses to bind a PulsesAdapter.ViewHolder; it wraps the target,
 * finder and source in a PulsesAdapter$ViewHolder_ViewBinding and returns it as the Unbinder.
 */
package com.dalmenia.dalmenia.refactor.feature.show_pulses.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PulsesAdapter$ViewHolder_ViewBinder implements ViewBinder<PulsesAdapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder, PulsesAdapter.ViewHolder target, Object source) {
    return new PulsesAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
