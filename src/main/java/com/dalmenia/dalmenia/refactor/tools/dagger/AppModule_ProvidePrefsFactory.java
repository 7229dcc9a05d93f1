package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.DalmeNiaApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the default SharedPreferences; the application comes from its provider on each get.
 */
public final class AppModule_ProvidePrefsFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<DalmeNiaApp> contextProvider;

  public AppModule_ProvidePrefsFactory(
      AppModule module, Provider<DalmeNiaApp> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(
        module.providePrefs(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      AppModule module, Provider<DalmeNiaApp> contextProvider) {
    return new AppModule_ProvidePrefsFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#providePrefs(DalmeNiaApp)}. */
  public static SharedPreferences proxyProvidePrefs(
      AppModule instance, DalmeNiaApp context) {
    return instance.providePrefs(context);
  }
}
