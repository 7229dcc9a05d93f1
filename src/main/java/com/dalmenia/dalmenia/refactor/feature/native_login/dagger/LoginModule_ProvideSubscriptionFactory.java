/*
 * Gives LoginModule.provideSubscription the shape of a Factory. Each get() returns a new
 * CompositeSubscription with nothing added, and a null from the module throws a
 * NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.subscriptions.CompositeSubscription;

public final class LoginModule_ProvideSubscriptionFactory implements Factory<CompositeSubscription> {
  private final LoginModule module;
  
  public LoginModule_ProvideSubscriptionFactory(LoginModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public CompositeSubscription get() {  
    return Preconditions.checkNotNull(
        module.provideSubscription(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompositeSubscription> create(LoginModule module) {  
    return new LoginModule_ProvideSubscriptionFactory(module);
  }

  /**
   * Calls the module directly for callers that bypass get(), with no null check on the result.
   */
  public static CompositeSubscription proxyProvideSubscription(LoginModule instance) {  
    return instance.provideSubscription();
  }
}
