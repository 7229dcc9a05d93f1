/*
 * Supplies EntitiesRealmRepo to Dagger by calling the module's provideEntitiesRepo, which
 * constructs a new repository on each call with no inputs. Each get here therefore yields a new
 * instance. A null return throws a NullPointerException, and the static proxy calls the same
 * method.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.EntitiesRealmRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepoModule_ProvideEntitiesRepoFactory implements Factory<EntitiesRealmRepo> {
  private final RepoModule module;

  public RepoModule_ProvideEntitiesRepoFactory(RepoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public EntitiesRealmRepo get() {
    return Preconditions.checkNotNull(
        module.provideEntitiesRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EntitiesRealmRepo> create(RepoModule module) {
    return new RepoModule_ProvideEntitiesRepoFactory(module);
  }

  /**
   * Proxies {@link RepoModule#provideEntitiesRepo()}.
   */
  public static EntitiesRealmRepo proxyProvideEntitiesRepo(RepoModule instance) {
    return instance.provideEntitiesRepo();
  }
}
