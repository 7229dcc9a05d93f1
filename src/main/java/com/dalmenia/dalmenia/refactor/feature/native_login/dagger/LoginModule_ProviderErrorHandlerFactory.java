/*
 * Supplies a LoginErrorHandler by fetching the login analytics, the login view and the cooldown
 * manager from their providers and passing them to LoginModule.providerErrorHandler. The providers
 * are kept from construction and are queried afresh on each get(), so whether any of these objects
 * is reused depends on the providers and the module.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginErrorHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginModule_ProviderErrorHandlerFactory implements Factory<LoginErrorHandler> {
  private final LoginModule module;

  private final Provider<LoginAnalytics> loginAnalyticsProvider;

  private final Provider<NativeLoginVIP.View> viewProvider;

  private final Provider<CoolDownManager> coolDownManagerProvider;

  public LoginModule_ProviderErrorHandlerFactory(
      LoginModule module,
      Provider<LoginAnalytics> loginAnalyticsProvider,
      Provider<NativeLoginVIP.View> viewProvider,
      Provider<CoolDownManager> coolDownManagerProvider) {
    // These asserts run only with assertions enabled; with them off, null arguments are kept and
    // the failure surfaces later, in get().
    assert module != null;
    this.module = module;
    assert loginAnalyticsProvider != null;
    this.loginAnalyticsProvider = loginAnalyticsProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert coolDownManagerProvider != null;
    this.coolDownManagerProvider = coolDownManagerProvider;
  }

  /**
   * Analytics is fetched first, then the view, then the cooldown manager. A null handler from the
   * module triggers NullPointerException with the message below.
   */
  @Override
  public LoginErrorHandler get() {
    return Preconditions.checkNotNull(
        module.providerErrorHandler(
            loginAnalyticsProvider.get(), viewProvider.get(), coolDownManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginErrorHandler> create(
      LoginModule module,
      Provider<LoginAnalytics> loginAnalyticsProvider,
      Provider<NativeLoginVIP.View> viewProvider,
      Provider<CoolDownManager> coolDownManagerProvider) {
    return new LoginModule_ProviderErrorHandlerFactory(
        module, loginAnalyticsProvider, viewProvider, coolDownManagerProvider);
  }

  /**
   * Proxies {@link LoginModule#providerErrorHandler(LoginAnalytics,NativeLoginVIP.View,CoolDownManager)}.
   */
  public static LoginErrorHandler proxyProviderErrorHandler(
      LoginModule instance,
      LoginAnalytics loginAnalytics,
      NativeLoginVIP.View view,
      CoolDownManager coolDownManager) {
    // Calls the module directly with the caller's values and returns its result unchecked, even if
    // that result is null.
    return instance.providerErrorHandler(loginAnalytics, view, coolDownManager);
  }
}
