/*
 * Factory for the global config. On each get it first takes a cache from its provider, then passes
 * that cache with the stored application into the module, and throws a NullPointerException if the
 * module returns null.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConfigCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGlobalConfFactory implements Factory<GlobalConf> {
  private final AppModule module;

  private final Provider<GlobalConfigCache> cacheProvider;

  public AppModule_ProvideGlobalConfFactory(
      AppModule module, Provider<GlobalConfigCache> cacheProvider) {
    assert module != null;
    this.module = module;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public GlobalConf get() {
    // Because the cache binding is unscoped, every direct get here both builds a new cache and
    // builds a new config around it.
    return Preconditions.checkNotNull(
        module.provideGlobalConf(cacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GlobalConf> create(
      AppModule module, Provider<GlobalConfigCache> cacheProvider) {
    return new AppModule_ProvideGlobalConfFactory(module, cacheProvider);
  }

  /** Proxies {@link AppModule#provideGlobalConf(GlobalConfigCache)}. */
  public static GlobalConf proxyProvideGlobalConf(AppModule instance, GlobalConfigCache cache) {
    // Takes a caller-supplied cache and returns whatever the module gives, null included.
    return instance.provideGlobalConf(cache);
  }
}
