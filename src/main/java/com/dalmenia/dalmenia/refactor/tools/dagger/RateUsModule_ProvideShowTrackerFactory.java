/*
 * Supplies a RateUsShowTracker to Dagger: each get call takes a RatePreferenceHelper from its
 * provider and passes it to the module's provideShowTracker. A null result becomes an exception.
 * create and the static proxy are two more ways to reach the same module method.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.RatePreferenceHelper;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.RateUsShowTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateUsModule_ProvideShowTrackerFactory implements Factory<RateUsShowTracker> {
  private final RateUsModule module;

  private final Provider<RatePreferenceHelper> helperProvider;

  public RateUsModule_ProvideShowTrackerFactory(
      RateUsModule module,
      Provider<RatePreferenceHelper> helperProvider) {
    assert module != null;
    this.module = module;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public RateUsShowTracker get() {
    // helperProvider.get() runs before the module method, so each call takes whatever helper that
    // provider yields. A null tracker throws a NullPointerException carrying the message.
    return Preconditions.checkNotNull(
        module.provideShowTracker(helperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RateUsShowTracker> create(
      RateUsModule module,
      Provider<RatePreferenceHelper> helperProvider) {
    return new RateUsModule_ProvideShowTrackerFactory(module, helperProvider);
  }

  /**
   * Proxies {@link RateUsModule#provideShowTracker(RatePreferenceHelper)}.
   */
  public static RateUsShowTracker proxyProvideShowTracker(
      RateUsModule instance,
      RatePreferenceHelper helper) {
    return instance.provideShowTracker(helper);
  }
}
