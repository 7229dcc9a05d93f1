/*
 * Adapts InfoBoxesModule.provideAnalytics to a Provider, taking the AnalyticsHelper from the
 * stored provider on each get and rejecting a null result; caching is left to the DoubleCheck
 * wrapper in DaggerInfoBoxesComponent.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger;

import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesAnalytics;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InfoBoxesModule_ProvideAnalyticsFactory
    implements Factory<InfoBoxesAnalytics> {
  private final InfoBoxesModule module;

  private final Provider<AnalyticsHelper> analyticsHelperProvider;

  public InfoBoxesModule_ProvideAnalyticsFactory(
      InfoBoxesModule module, Provider<AnalyticsHelper> analyticsHelperProvider) {
    assert module != null;
    this.module = module;
    assert analyticsHelperProvider != null;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public InfoBoxesAnalytics get() {
    // A null from the module method becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideAnalytics(analyticsHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InfoBoxesAnalytics> create(
      InfoBoxesModule module, Provider<AnalyticsHelper> analyticsHelperProvider) {
    return new InfoBoxesModule_ProvideAnalyticsFactory(module, analyticsHelperProvider);
  }

  /**
   * Proxies {@link InfoBoxesModule#provideAnalytics(AnalyticsHelper)}.
   */
  public static InfoBoxesAnalytics proxyProvideAnalytics(
      InfoBoxesModule instance, AnalyticsHelper analyticsHelper) {
    // Bypasses the provider and the null check and passes the given helper straight to the module.
    return instance.provideAnalytics(analyticsHelper);
  }
}
