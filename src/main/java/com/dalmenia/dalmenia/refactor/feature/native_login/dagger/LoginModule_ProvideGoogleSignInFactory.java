/*
 * Turns LoginModule.provideGoogleSignIn into a Factory of SsoHelper. Each get() creates one from
 * the module's activity and throws a NullPointerException if the module returns null.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ProvideGoogleSignInFactory implements Factory<SsoHelper> {
  private final LoginModule module;
  
  public LoginModule_ProvideGoogleSignInFactory(LoginModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public SsoHelper get() {  
    return Preconditions.checkNotNull(
        module.provideGoogleSignIn(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SsoHelper> create(LoginModule module) {  
    return new LoginModule_ProvideGoogleSignInFactory(module);
  }

  /**
   * Bypasses the null check in get() and returns the module's result as is.
   */
  public static SsoHelper proxyProvideGoogleSignIn(LoginModule instance) {  
    return instance.provideGoogleSignIn();
  }
}
