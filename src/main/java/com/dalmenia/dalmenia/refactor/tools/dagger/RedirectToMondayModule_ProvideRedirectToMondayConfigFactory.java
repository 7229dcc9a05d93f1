/*
 * Supplies RedirectToMondayConfig to Dagger by pulling GlobalConf, SharedPreferences and UserRepo
 * from their providers and handing them to the module method on each get. Nothing is cached here,
 * so every get repeats the lookup through GlobalConf. A null return is rejected with an exception.
 * The static proxy calls the same module method with dependencies the caller already holds.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.global_config.data.RedirectToMondayConfig;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RedirectToMondayModule_ProvideRedirectToMondayConfigFactory implements Factory<RedirectToMondayConfig> {
  private final RedirectToMondayModule module;

  private final Provider<GlobalConf> globalConfProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<UserRepo> userRepoProvider;

  public RedirectToMondayModule_ProvideRedirectToMondayConfigFactory(
      RedirectToMondayModule module,
      Provider<GlobalConf> globalConfProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<UserRepo> userRepoProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null argument is
    // stored and only fails later, inside get.
    assert module != null;
    this.module = module;
    assert globalConfProvider != null;
    this.globalConfProvider = globalConfProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public RedirectToMondayConfig get() {
    // Java evaluates arguments left to right, so globalConf, then preferences, then userRepo are
    // resolved before the module is invoked. An exception from any provider stops the call.
    return Preconditions.checkNotNull(
        module.provideRedirectToMondayConfig(globalConfProvider.get(), sharedPreferencesProvider.get(), userRepoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RedirectToMondayConfig> create(
      RedirectToMondayModule module,
      Provider<GlobalConf> globalConfProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<UserRepo> userRepoProvider) {
    return new RedirectToMondayModule_ProvideRedirectToMondayConfigFactory(module, globalConfProvider, sharedPreferencesProvider, userRepoProvider);
  }

  /**
   * Proxies {@link RedirectToMondayModule#provideRedirectToMondayConfig(GlobalConf, SharedPreferences, UserRepo)}.
   */
  public static RedirectToMondayConfig proxyProvideRedirectToMondayConfig(
      RedirectToMondayModule instance,
      GlobalConf globalConf,
      SharedPreferences sharedPreferences,
      UserRepo userRepo) {
    return instance.provideRedirectToMondayConfig(globalConf, sharedPreferences, userRepo);
  }
}
