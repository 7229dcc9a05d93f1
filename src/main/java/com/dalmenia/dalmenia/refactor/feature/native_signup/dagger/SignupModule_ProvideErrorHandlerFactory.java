/*
 * Builds a SignupErrorHandler on every get(). It first resolves the view, the cool-down manager
 * and the analytics object from their providers, in that order, then passes them to the module's
 * provideErrorHandler. Because the providers are held rather than their values, each get()
 * resolves them again, and whether that yields the same objects depends on how those providers
 * cache. A null from the module becomes a NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupVIP;
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupErrorHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SignupModule_ProvideErrorHandlerFactory
    implements Factory<SignupErrorHandler> {
  private final SignupModule module;

  private final Provider<NativeSignupVIP.View> viewProvider;

  private final Provider<CoolDownManager> coolDownManagerProvider;

  private final Provider<NativeSignupAnalytics> analyticsProvider;

  /**
   * The module and all three providers are required, but the asserts only check this when
   * assertions are enabled.
   */
  public SignupModule_ProvideErrorHandlerFactory(
      SignupModule module,
      Provider<NativeSignupVIP.View> viewProvider,
      Provider<CoolDownManager> coolDownManagerProvider,
      Provider<NativeSignupAnalytics> analyticsProvider) {
    assert module != null;
    this.module = module;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert coolDownManagerProvider != null;
    this.coolDownManagerProvider = coolDownManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public SignupErrorHandler get() {
    // Any failure while building the view, cool-down manager or analytics object surfaces from
    // this call, before the module method runs.
    return Preconditions.checkNotNull(
        module.provideErrorHandler(
            viewProvider.get(), coolDownManagerProvider.get(), analyticsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SignupErrorHandler> create(
      SignupModule module,
      Provider<NativeSignupVIP.View> viewProvider,
      Provider<CoolDownManager> coolDownManagerProvider,
      Provider<NativeSignupAnalytics> analyticsProvider) {
    return new SignupModule_ProvideErrorHandlerFactory(
        module, viewProvider, coolDownManagerProvider, analyticsProvider);
  }

  /** Proxies {@link SignupModule#provideErrorHandler(NativeSignupVIP.View,CoolDownManager,NativeSignupAnalytics)}. */
  public static SignupErrorHandler proxyProvideErrorHandler(
      SignupModule instance,
      NativeSignupVIP.View view,
      CoolDownManager coolDownManager,
      NativeSignupAnalytics analytics) {
    // Skips the providers and the null check; the caller supplies objects that are already built.
    return instance.provideErrorHandler(view, coolDownManager, analytics);
  }
}
