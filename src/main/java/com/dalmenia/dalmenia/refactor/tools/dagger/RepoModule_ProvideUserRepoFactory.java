/*
 * Supplies UserRepo to Dagger by calling the module's provideUserRepo, which returns a
 * SimpleUserRepo under the interface type. A null result throws a NullPointerException with the
 * message, and the static proxy calls the same method on a module instance.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepoModule_ProvideUserRepoFactory implements Factory<UserRepo> {
  private final RepoModule module;

  public RepoModule_ProvideUserRepoFactory(RepoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public UserRepo get() {
    return Preconditions.checkNotNull(
        module.provideUserRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserRepo> create(RepoModule module) {
    return new RepoModule_ProvideUserRepoFactory(module);
  }

  /**
   * Proxies {@link RepoModule#provideUserRepo()}.
   */
  public static UserRepo proxyProvideUserRepo(RepoModule instance) {
    return instance.provideUserRepo();
  }
}
