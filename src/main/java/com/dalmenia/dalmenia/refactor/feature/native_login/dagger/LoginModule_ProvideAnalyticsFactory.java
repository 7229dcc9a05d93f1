/*
 * Builds a LoginAnalytics on each get() by taking an AnalyticsHelper from its provider and passing
 * it to LoginModule.provideAnalytics. A null result is rejected with a NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginModule_ProvideAnalyticsFactory implements Factory<LoginAnalytics> {
  private final LoginModule module;
  private final Provider<AnalyticsHelper> analyticsHelperProvider;
  
  /**
   * Null arguments are caught here only when assertions are enabled. Otherwise the failure appears
   * at the first get().
   */
  public LoginModule_ProvideAnalyticsFactory(LoginModule module, Provider<AnalyticsHelper> analyticsHelperProvider) {  
    assert module != null;
    this.module = module;
    assert analyticsHelperProvider != null;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override 
  public LoginAnalytics get() {  
    return Preconditions.checkNotNull(
        module.provideAnalytics(analyticsHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginAnalytics> create(LoginModule module, Provider<AnalyticsHelper> analyticsHelperProvider) {  
    return new LoginModule_ProvideAnalyticsFactory(module, analyticsHelperProvider);
  }

  /**
   * Calls the module directly with a helper the caller already holds, and skips the null check
   * that get() performs.
   */
  public static LoginAnalytics proxyProvideAnalytics(LoginModule instance, AnalyticsHelper analyticsHelper) {  
    return instance.provideAnalytics(analyticsHelper);
  }
}
