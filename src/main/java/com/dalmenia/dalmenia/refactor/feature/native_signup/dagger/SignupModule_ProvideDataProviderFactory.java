/*
 * Creates a SignupDataProvider through the module on every get(), throwing a NullPointerException
 * with the message below if the module returns null.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupDataProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SignupModule_ProvideDataProviderFactory implements Factory<SignupDataProvider> {
  private final SignupModule module;

  public SignupModule_ProvideDataProviderFactory(SignupModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SignupDataProvider get() {
    return Preconditions.checkNotNull(
        module.provideDataProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creator the component uses; equivalent to calling the constructor.
   */
  public static Factory<SignupDataProvider> create(SignupModule module) {
    return new SignupModule_ProvideDataProviderFactory(module);
  }

  /** Proxies {@link SignupModule#provideDataProvider()}. */
  public static SignupDataProvider proxyProvideDataProvider(SignupModule instance) {
    // Calls the module directly, bypassing get()'s null check.
    return instance.provideDataProvider();
  }
}
