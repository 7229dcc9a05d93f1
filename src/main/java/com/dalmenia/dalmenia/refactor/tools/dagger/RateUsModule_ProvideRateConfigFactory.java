/*
 * Supplies the rate-us config by fetching the global config and the shared preferences from their
 * providers and passing both to RateUsModule.provideRateConfig on each get() call. A null config
 * is turned into a NullPointerException instead of being injected.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.global_config.data.RateUsConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RateUsModule_ProvideRateConfigFactory
    implements Factory<RateUsConfig> {
  private final RateUsModule module;

  private final Provider<GlobalConf> globalConfigProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public RateUsModule_ProvideRateConfigFactory(
      RateUsModule module,
      Provider<GlobalConf> globalConfigProvider,
      Provider<SharedPreferences> prefsProvider) {
    assert module != null;
    this.module = module;
    assert globalConfigProvider != null;
    this.globalConfigProvider = globalConfigProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public RateUsConfig get() {
    // Both providers are asked on every call and the module method is unscoped, so the config is
    // read again each time this factory is used directly.
    RateUsConfig provided =
        module.provideRateConfig(globalConfigProvider.get(), prefsProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RateUsConfig> create(
      RateUsModule module,
      Provider<GlobalConf> globalConfigProvider,
      Provider<SharedPreferences> prefsProvider) {
    return new RateUsModule_ProvideRateConfigFactory(
        module, globalConfigProvider, prefsProvider);
  }

  /** Proxies {@link RateUsModule#provideRateConfig(GlobalConf, SharedPreferences)}. */
  public static RateUsConfig proxyProvideRateConfig(
      RateUsModule instance, GlobalConf globalConfig, SharedPreferences prefs) {
    // Reads the config from the given global config and preferences without going through the
    // providers.
    return instance.provideRateConfig(globalConfig, prefs);
  }
}
