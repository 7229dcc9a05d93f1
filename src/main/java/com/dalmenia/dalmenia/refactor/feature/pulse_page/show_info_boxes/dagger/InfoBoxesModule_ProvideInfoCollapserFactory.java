/*
 * Adapts the argument-free InfoBoxesModule.provideInfoCollapser to a Provider, creating a
 * collapser on each get and rejecting a null result.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger;

import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesCollapser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InfoBoxesModule_ProvideInfoCollapserFactory
    implements Factory<InfoBoxesCollapser> {
  private final InfoBoxesModule module;

  public InfoBoxesModule_ProvideInfoCollapserFactory(InfoBoxesModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public InfoBoxesCollapser get() {
    return Preconditions.checkNotNull(
        module.provideInfoCollapser(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InfoBoxesCollapser> create(InfoBoxesModule module) {
    return new InfoBoxesModule_ProvideInfoCollapserFactory(module);
  }

  /** Proxies {@link InfoBoxesModule#provideInfoCollapser()}. */
  public static InfoBoxesCollapser proxyProvideInfoCollapser(InfoBoxesModule instance) {
    // Direct call to the module method, with no null check.
    return instance.provideInfoCollapser();
  }
}
