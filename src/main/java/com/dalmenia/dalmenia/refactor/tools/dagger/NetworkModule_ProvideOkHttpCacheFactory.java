/*
 * Dagger factory that hands out the okhttp3 Cache from NetworkModule.provideOkHttpCache; the
 * component makes it through create and calls get each time a Cache is needed.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Cache;

/**
 * Factory for the HTTP response cache; each get asks the module for a new cache over the same
 * directory, so the singleton scope keeps one.
 */
public final class NetworkModule_ProvideOkHttpCacheFactory implements Factory<Cache> {
  private final NetworkModule module;

  public NetworkModule_ProvideOkHttpCacheFactory(NetworkModule module) {
    // Java assertions run only with -ea, so when they are off a null module is noticed only at the
    // first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public Cache get() {
    // A null from the module becomes a NullPointerException with this message;
    // proxyProvideOkHttpCache skips this check.
    return Preconditions.checkNotNull(
        module.provideOkHttpCache(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cache> create(NetworkModule module) {
    return new NetworkModule_ProvideOkHttpCacheFactory(module);
  }

  /** Proxies {@link NetworkModule#provideOkHttpCache()}. */
  public static Cache proxyProvideOkHttpCache(NetworkModule instance) {
    return instance.provideOkHttpCache();
  }
}
