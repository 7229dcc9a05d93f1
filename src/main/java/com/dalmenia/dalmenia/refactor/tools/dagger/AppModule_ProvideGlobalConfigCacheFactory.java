/*
 * Factory that returns a new config cache from the module on every get, rejecting a null result
 * with a NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConfigCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideGlobalConfigCacheFactory
    implements Factory<GlobalConfigCache> {
  private final AppModule module;

  public AppModule_ProvideGlobalConfigCacheFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public GlobalConfigCache get() {
    // The cache binding is unscoped, so nothing wraps this factory and every call yields a
    // distinct cache.
    return Preconditions.checkNotNull(
        module.provideGlobalConfigCache(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GlobalConfigCache> create(AppModule module) {
    return new AppModule_ProvideGlobalConfigCacheFactory(module);
  }

  /** Proxies {@link AppModule#provideGlobalConfigCache()}. */
  public static GlobalConfigCache proxyProvideGlobalConfigCache(AppModule instance) {
    // Bypasses the null check that get performs.
    return instance.provideGlobalConfigCache();
  }
}
