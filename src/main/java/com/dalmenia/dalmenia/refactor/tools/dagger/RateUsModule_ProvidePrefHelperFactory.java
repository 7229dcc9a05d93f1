/*
 * Supplies the rate preference helper by calling RateUsModule.providePrefHelper on each get(),
 * with no other dependencies. A null result is turned into a NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.RatePreferenceHelper;

import dagger.internal.Factory;

public final class RateUsModule_ProvidePrefHelperFactory
    implements Factory<RatePreferenceHelper> {
  private final RateUsModule module;

  public RateUsModule_ProvidePrefHelperFactory(RateUsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RatePreferenceHelper get() {
    // Each call reaches the unscoped module method and returns a new helper.
    RatePreferenceHelper provided = module.providePrefHelper();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RatePreferenceHelper> create(RateUsModule module) {
    return new RateUsModule_ProvidePrefHelperFactory(module);
  }

  /** Proxies {@link RateUsModule#providePrefHelper()}. */
  public static RatePreferenceHelper proxyProvidePrefHelper(RateUsModule instance) {
    // Direct call to the module method, for code that holds a module instance.
    return instance.providePrefHelper();
  }
}
