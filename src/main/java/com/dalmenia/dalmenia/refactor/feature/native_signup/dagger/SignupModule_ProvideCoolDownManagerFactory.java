/*
 * Produces a CoolDownManager by calling the module's provideCoolDownManager on every get(),
 * throwing a NullPointerException with the message below if it returns null.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SignupModule_ProvideCoolDownManagerFactory
    implements Factory<CoolDownManager> {
  private final SignupModule module;

  public SignupModule_ProvideCoolDownManagerFactory(SignupModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CoolDownManager get() {
    return Preconditions.checkNotNull(
        module.provideCoolDownManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creator the component uses; equivalent to calling the constructor.
   */
  public static Factory<CoolDownManager> create(SignupModule module) {
    return new SignupModule_ProvideCoolDownManagerFactory(module);
  }

  /** Proxies {@link SignupModule#provideCoolDownManager()}. */
  public static CoolDownManager proxyProvideCoolDownManager(SignupModule instance) {
    // A direct call without get()'s null check.
    return instance.provideCoolDownManager();
  }
}
