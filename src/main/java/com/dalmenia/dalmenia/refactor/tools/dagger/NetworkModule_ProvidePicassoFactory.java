/*
 * Dagger factory that builds Picasso through NetworkModule.providePicasso, passing it the
 * OkHttpClient taken from okHttpClientProvider. create wires in both the module and the provider,
 * and every get asks the provider first and then calls the module.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Factory for Picasso; the client provider is resolved on each get, so images share the API's
 * client when it is scoped.
 */
public final class NetworkModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final NetworkModule module;

  /**
   * Whether each get sees the same client depends on how this provider is scoped, not on this
   * class.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvidePicassoFactory(
      NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Picasso get() {
    // The client is fetched before the module is called, so an error while building the client
    // surfaces here. A null Picasso becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providePicasso(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(
      NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvidePicassoFactory(module, okHttpClientProvider);
  }

  /** Proxies {@link NetworkModule#providePicasso(OkHttpClient)}. */
  public static Picasso proxyProvidePicasso(
      NetworkModule instance, OkHttpClient okHttpClient) {
    return instance.providePicasso(okHttpClient);
  }
}
