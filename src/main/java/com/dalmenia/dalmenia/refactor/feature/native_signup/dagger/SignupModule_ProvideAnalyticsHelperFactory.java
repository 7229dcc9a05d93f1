/*
 * Builds the signup analytics binding on demand. Each get() asks helperProvider for an
 * AnalyticsHelper, passes it to the module's provideAnalyticsHelper, and turns a null result into
 * a NullPointerException. Nothing is cached here; reuse comes from whatever wraps this factory,
 * such as DoubleCheck in the component.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupAnalytics;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SignupModule_ProvideAnalyticsHelperFactory
    implements Factory<NativeSignupAnalytics> {
  private final SignupModule module;

  private final Provider<AnalyticsHelper> helperProvider;

  /**
   * The asserts run only when assertions are enabled; otherwise a null input shows up later,
   * inside get().
   */
  public SignupModule_ProvideAnalyticsHelperFactory(
      SignupModule module, Provider<AnalyticsHelper> helperProvider) {
    assert module != null;
    this.module = module;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public NativeSignupAnalytics get() {
    return Preconditions.checkNotNull(
        module.provideAnalyticsHelper(helperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NativeSignupAnalytics> create(
      SignupModule module, Provider<AnalyticsHelper> helperProvider) {
    return new SignupModule_ProvideAnalyticsHelperFactory(module, helperProvider);
  }

  /** Proxies {@link SignupModule#provideAnalyticsHelper(AnalyticsHelper)}. */
  public static NativeSignupAnalytics proxyProvideAnalyticsHelper(
      SignupModule instance, AnalyticsHelper helper) {
    // Calls the module method directly with a caller-supplied helper, skipping both the provider
    // lookup and the null check done by get().
    return instance.provideAnalyticsHelper(helper);
  }
}
