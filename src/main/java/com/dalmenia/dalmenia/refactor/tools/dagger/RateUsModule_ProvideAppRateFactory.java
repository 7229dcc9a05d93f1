/*
 * Supplies AppRate by pulling the preference helper, config, analytics helper and show tracker
 * from their providers and passing them to RateUsModule.provideAppRate on each get() call.
 * Arguments are fetched in the order of the module method's parameters. A null result becomes a
 * NullPointerException rather than being injected.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.global_config.data.RateUsConfig;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.AppRate;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.RatePreferenceHelper;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.RateUsShowTracker;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RateUsModule_ProvideAppRateFactory
    implements Factory<AppRate> {
  private final RateUsModule module;

  private final Provider<RatePreferenceHelper> prefHelperProvider;

  private final Provider<RateUsConfig> configProvider;

  private final Provider<AnalyticsHelper> analyticsHelperProvider;

  private final Provider<RateUsShowTracker> showTrackerProvider;

  public RateUsModule_ProvideAppRateFactory(
      RateUsModule module,
      Provider<RatePreferenceHelper> prefHelperProvider,
      Provider<RateUsConfig> configProvider,
      Provider<AnalyticsHelper> analyticsHelperProvider,
      Provider<RateUsShowTracker> showTrackerProvider) {
    // These null checks only run when the runtime has assertions enabled. Otherwise a missing
    // provider fails later, when get() calls it.
    assert module != null;
    this.module = module;
    assert prefHelperProvider != null;
    this.prefHelperProvider = prefHelperProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert analyticsHelperProvider != null;
    this.analyticsHelperProvider = analyticsHelperProvider;
    assert showTrackerProvider != null;
    this.showTrackerProvider = showTrackerProvider;
  }

  @Override
  public AppRate get() {
    // Each get() asks all four providers again. With unscoped helper, tracker and config
    // providers, those three are created anew on every call.
    AppRate provided =
        module.provideAppRate(
            prefHelperProvider.get(),
            configProvider.get(),
            analyticsHelperProvider.get(),
            showTrackerProvider.get());
    // The module method is not marked nullable, so a null AppRate is reported at once rather than
    // passed on.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creation helper with the same effect as the constructor. The arguments must be in the
   * same order as the constructor's.
   */
  public static Factory<AppRate> create(
      RateUsModule module,
      Provider<RatePreferenceHelper> prefHelperProvider,
      Provider<RateUsConfig> configProvider,
      Provider<AnalyticsHelper> analyticsHelperProvider,
      Provider<RateUsShowTracker> showTrackerProvider) {
    return new RateUsModule_ProvideAppRateFactory(
        module,
        prefHelperProvider,
        configProvider,
        analyticsHelperProvider,
        showTrackerProvider);
  }

  /** Proxies {@link RateUsModule#provideAppRate(RatePreferenceHelper, RateUsConfig, AnalyticsHelper, RateUsShowTracker)}. */
  public static AppRate proxyProvideAppRate(
      RateUsModule instance,
      RatePreferenceHelper prefHelper,
      RateUsConfig config,
      AnalyticsHelper analyticsHelper,
      RateUsShowTracker showTracker) {
    // Builds AppRate from arguments the caller already has, bypassing all four providers.
    return instance.provideAppRate(prefHelper, config, analyticsHelper, showTracker);
  }
}
