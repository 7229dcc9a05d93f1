/*
 * Supplies RedirectToMonday to Dagger by resolving its config and preference helper through
 * providers and passing both to the module's provideRedirectToMonday. The providers are read only
 * inside get, so neither dependency is built until the first request. A null result is rejected
 * with a NullPointerException carrying the message. proxyProvideRedirectToMonday lets a caller
 * invoke the module directly with dependencies in hand.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.global_config.data.RedirectToMondayConfig;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMonday;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMondayPrefHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RedirectToMondayModule_ProvideRedirectToMondayFactory implements Factory<RedirectToMonday> {
  private final RedirectToMondayModule module;

  private final Provider<RedirectToMondayConfig> redirectToMondayConfigProvider;

  private final Provider<RedirectToMondayPrefHelper> redirectToMondayPrefHelperProvider;

  public RedirectToMondayModule_ProvideRedirectToMondayFactory(
      RedirectToMondayModule module,
      Provider<RedirectToMondayConfig> redirectToMondayConfigProvider,
      Provider<RedirectToMondayPrefHelper> redirectToMondayPrefHelperProvider) {
    // Asserts are active only with assertions enabled, so in a normal run a null module or
    // provider surfaces only at the first get.
    assert module != null;
    this.module = module;
    assert redirectToMondayConfigProvider != null;
    this.redirectToMondayConfigProvider = redirectToMondayConfigProvider;
    assert redirectToMondayPrefHelperProvider != null;
    this.redirectToMondayPrefHelperProvider = redirectToMondayPrefHelperProvider;
  }

  @Override
  public RedirectToMonday get() {
    // The module method does new RedirectToMonday, so every call to this get builds a distinct
    // object from a freshly resolved config and helper.
    return Preconditions.checkNotNull(
        module.provideRedirectToMonday(redirectToMondayConfigProvider.get(), redirectToMondayPrefHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RedirectToMonday> create(
      RedirectToMondayModule module,
      Provider<RedirectToMondayConfig> redirectToMondayConfigProvider,
      Provider<RedirectToMondayPrefHelper> redirectToMondayPrefHelperProvider) {
    return new RedirectToMondayModule_ProvideRedirectToMondayFactory(module, redirectToMondayConfigProvider, redirectToMondayPrefHelperProvider);
  }

  /**
   * Proxies {@link RedirectToMondayModule#provideRedirectToMonday(RedirectToMondayConfig, RedirectToMondayPrefHelper)}.
   */
  public static RedirectToMonday proxyProvideRedirectToMonday(
      RedirectToMondayModule instance,
      RedirectToMondayConfig redirectToMondayConfig,
      RedirectToMondayPrefHelper redirectToMondayPrefHelper) {
    return instance.provideRedirectToMonday(redirectToMondayConfig, redirectToMondayPrefHelper);
  }
}
