/*
 * Supplies a RedirectToMondayPrefHelper to Dagger by calling the module's no-argument provider,
 * which builds the helper over the app held by the module. Each get returns the module's result
 * unchanged, and a null result becomes a NullPointerException. The static proxy calls the same
 * method on a given module instance.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMondayPrefHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RedirectToMondayModule_ProvideRedirectToMondayPrefHelperFactory implements Factory<RedirectToMondayPrefHelper> {
  private final RedirectToMondayModule module;

  public RedirectToMondayModule_ProvideRedirectToMondayPrefHelperFactory(
      RedirectToMondayModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RedirectToMondayPrefHelper get() {
    // The module method creates a new helper per call, so every get here returns a distinct
    // instance.
    return Preconditions.checkNotNull(
        module.provideRedirectToMondayPrefHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RedirectToMondayPrefHelper> create(RedirectToMondayModule module) {
    return new RedirectToMondayModule_ProvideRedirectToMondayPrefHelperFactory(module);
  }

  /**
   * Proxies {@link RedirectToMondayModule#provideRedirectToMondayPrefHelper()}.
   */
  public static RedirectToMondayPrefHelper proxyProvideRedirectToMondayPrefHelper(
      RedirectToMondayModule instance) {
    return instance.provideRedirectToMondayPrefHelper();
  }
}
