/*
 * Supplies the mobile server API by taking a RetrofitCreator from its provider and asking the
 * module for the API on each get() call. A null result becomes a NullPointerException, so the
 * graph never injects null.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkModule_ProvideMobileServerApiFactory implements Factory<MobileServerApi> {
  private final NetworkModule module;

  private final Provider<RetrofitCreator> creatorProvider;

  public NetworkModule_ProvideMobileServerApiFactory(
      NetworkModule module, Provider<RetrofitCreator> creatorProvider) {
    assert module != null;
    this.module = module;
    assert creatorProvider != null;
    this.creatorProvider = creatorProvider;
  }

  @Override
  public MobileServerApi get() {
    // The creator comes from its provider on each call. The module method is unscoped, so nothing
    // here caches the returned API.
    MobileServerApi provided = module.provideMobileServerApi(creatorProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MobileServerApi> create(
      NetworkModule module, Provider<RetrofitCreator> creatorProvider) {
    return new NetworkModule_ProvideMobileServerApiFactory(module, creatorProvider);
  }

  /** Proxies {@link NetworkModule#provideMobileServerApi(RetrofitCreator)}. */
  public static MobileServerApi proxyProvideMobileServerApi(
      NetworkModule instance, RetrofitCreator retrofitCreator) {
    // Direct call for code that already holds a RetrofitCreator, with no provider involved.
    return instance.provideMobileServerApi(retrofitCreator);
  }
}
