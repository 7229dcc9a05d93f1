/*
 * Supplies the OkHttpClient by fetching the cache and the auth interceptor from their providers
 * and passing both to NetworkModule.provideOkHttpClient on each get() call. The order matters only
 * in that both dependencies must be resolvable first. A null client is turned into a
 * NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<Interceptor> authInterceptorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      NetworkModule module,
      Provider<Cache> cacheProvider,
      Provider<Interceptor> authInterceptorProvider) {
    assert module != null;
    this.module = module;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert authInterceptorProvider != null;
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers are called before the module builds the client, so a failure while creating
    // the cache or interceptor surfaces here.
    OkHttpClient provided =
        module.provideOkHttpClient(cacheProvider.get(), authInterceptorProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module,
      Provider<Cache> cacheProvider,
      Provider<Interceptor> authInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(
        module, cacheProvider, authInterceptorProvider);
  }

  /** Proxies {@link NetworkModule#provideOkHttpClient(Cache, Interceptor)}. */
  public static OkHttpClient proxyProvideOkHttpClient(
      NetworkModule instance, Cache cache, Interceptor authInterceptor) {
    // Builds a client directly from a given cache and interceptor, without the providers.
    return instance.provideOkHttpClient(cache, authInterceptor);
  }
}
