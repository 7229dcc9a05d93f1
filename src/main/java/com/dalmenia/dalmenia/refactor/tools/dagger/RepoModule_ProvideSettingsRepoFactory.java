/*
 * Supplies SettingsRepo to Dagger by calling the module's provideSettingsRepo, which builds the
 * repository over the application context stored in the module. A null result throws a
 * NullPointerException. create wraps a module in a new factory, and the static proxy calls the
 * module method directly.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.tools.repo.SettingsRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepoModule_ProvideSettingsRepoFactory implements Factory<SettingsRepo> {
  private final RepoModule module;

  public RepoModule_ProvideSettingsRepoFactory(RepoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SettingsRepo get() {
    return Preconditions.checkNotNull(
        module.provideSettingsRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SettingsRepo> create(RepoModule module) {
    return new RepoModule_ProvideSettingsRepoFactory(module);
  }

  /**
   * Proxies {@link RepoModule#provideSettingsRepo()}.
   */
  public static SettingsRepo proxyProvideSettingsRepo(RepoModule instance) {
    return instance.provideSettingsRepo();
  }
}
