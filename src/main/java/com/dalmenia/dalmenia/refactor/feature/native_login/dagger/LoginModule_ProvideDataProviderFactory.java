/*
 * Exposes LoginModule.provideDataProvider through a Factory with no dependencies. Every get()
 * builds a new LoginDataProvider and rejects a null result with a NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ProvideDataProviderFactory implements Factory<LoginDataProvider> {
  private final LoginModule module;
  
  public LoginModule_ProvideDataProviderFactory(LoginModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public LoginDataProvider get() {  
    return Preconditions.checkNotNull(
        module.provideDataProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor. The assert there is the only null guard on the module, and it
   * runs only with assertions enabled.
   */
  public static Factory<LoginDataProvider> create(LoginModule module) {  
    return new LoginModule_ProvideDataProviderFactory(module);
  }

  public static LoginDataProvider proxyProvideDataProvider(LoginModule instance) {  
    return instance.provideDataProvider();
  }
}
