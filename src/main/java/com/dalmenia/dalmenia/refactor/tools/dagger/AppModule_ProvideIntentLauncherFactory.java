/*
 * Factory that asks the module for an intent launcher, built with no arguments, and rejects a null
 * result with a NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideIntentLauncherFactory implements Factory<IntentLauncher> {
  private final AppModule module;

  public AppModule_ProvideIntentLauncherFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public IntentLauncher get() {
    // A new launcher per call; one shared launcher depends on the component caching this factory.
    return Preconditions.checkNotNull(
        module.provideIntentLauncher(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IntentLauncher> create(AppModule module) {
    return new AppModule_ProvideIntentLauncherFactory(module);
  }

  /** Proxies {@link AppModule#provideIntentLauncher()}. */
  public static IntentLauncher proxyProvideIntentLauncher(AppModule instance) {
    // Skips the null check and returns the module's result as is.
    return instance.provideIntentLauncher();
  }
}
