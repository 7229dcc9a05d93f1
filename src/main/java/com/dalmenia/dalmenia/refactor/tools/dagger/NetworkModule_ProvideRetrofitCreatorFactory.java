/*
 * Dagger factory that builds a RetrofitCreator through NetworkModule.provideRetrofitCreator,
 * passing it an OkHttpClient and a Gson taken from two providers. create wires in the module and
 * both providers once. Each get then fetches the client, then the Gson, then calls the module.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Factory for RetrofitCreator; the client and Gson providers are resolved on each get.
 */
public final class NetworkModule_ProvideRetrofitCreatorFactory implements Factory<RetrofitCreator> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * If this is the plain NetworkModule_ProvideGsonFactory, provideGson runs again on every get of
   * this factory.
   */
  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideRetrofitCreatorFactory(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public RetrofitCreator get() {
    // Arguments are evaluated left to right, so the client provider runs before the Gson provider.
    // A null result becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideRetrofitCreator(okHttpClientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RetrofitCreator> create(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    // Wraps the given module and providers without calling them; nothing is built until get.
    return new NetworkModule_ProvideRetrofitCreatorFactory(
        module, okHttpClientProvider, gsonProvider);
  }

  /** Proxies {@link NetworkModule#provideRetrofitCreator(OkHttpClient, Gson)}. */
  public static RetrofitCreator proxyProvideRetrofitCreator(
      NetworkModule instance, OkHttpClient okHttpClient, Gson gson) {
    return instance.provideRetrofitCreator(okHttpClient, gson);
  }
}
