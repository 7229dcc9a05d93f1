/*
 * Factory that returns the module's connectivity checker, built from the stored application,
 * throwing a NullPointerException if the module yields null. Scoping happens in the component, not
 * here.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideConnectivityCheckerFactory
    implements Factory<ConnectivityChecker> {
  private final AppModule module;

  public AppModule_ProvideConnectivityCheckerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ConnectivityChecker get() {
    return Preconditions.checkNotNull(
        module.provideConnectivityChecker(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectivityChecker> create(AppModule module) {
    return new AppModule_ProvideConnectivityCheckerFactory(module);
  }

  /** Proxies {@link AppModule#provideConnectivityChecker()}. */
  public static ConnectivityChecker proxyProvideConnectivityChecker(AppModule instance) {
    // Same call as get, but a null return passes through unchecked to the caller.
    return instance.provideConnectivityChecker();
  }
}
