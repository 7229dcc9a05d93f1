package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.DalmeNiaApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the application; each get returns the application the module was built with.
 */
public final class AppModule_ProvideAppContextFactory implements Factory<DalmeNiaApp> {
  private final AppModule module;

  public AppModule_ProvideAppContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DalmeNiaApp get() {
    return Preconditions.checkNotNull(
        module.provideAppContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DalmeNiaApp> create(AppModule module) {
    return new AppModule_ProvideAppContextFactory(module);
  }

  /** Proxies {@link AppModule#provideAppContext()}. */
  public static DalmeNiaApp proxyProvideAppContext(AppModule instance) {
    return instance.provideAppContext();
  }
}
