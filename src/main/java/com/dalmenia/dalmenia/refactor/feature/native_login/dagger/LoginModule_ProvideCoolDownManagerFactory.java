/*
 * Wraps LoginModule.provideCoolDownManager in a Factory that needs no other providers. Each get()
 * returns a new CoolDownManager, and a null result throws a NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ProvideCoolDownManagerFactory implements Factory<CoolDownManager> {
  private final LoginModule module;
  
  public LoginModule_ProvideCoolDownManagerFactory(LoginModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public CoolDownManager get() {  
    return Preconditions.checkNotNull(
        module.provideCoolDownManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CoolDownManager> create(LoginModule module) {  
    return new LoginModule_ProvideCoolDownManagerFactory(module);
  }

  /**
   * Calls the module method directly, without the null check that get() applies.
   */
  public static CoolDownManager proxyProvideCoolDownManager(LoginModule instance) {  
    return instance.provideCoolDownManager();
  }
}
