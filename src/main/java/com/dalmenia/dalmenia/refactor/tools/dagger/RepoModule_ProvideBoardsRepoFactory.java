/*
 * Supplies BoardsRepo to Dagger by calling the module's provideBoardsRepo on each get, which
 * builds a BoardRealmRepo. A null result throws a NullPointerException. The static proxy reaches
 * the same method on a given module, and create just wraps the module.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.BoardsRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepoModule_ProvideBoardsRepoFactory implements Factory<BoardsRepo> {
  private final RepoModule module;

  public RepoModule_ProvideBoardsRepoFactory(RepoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BoardsRepo get() {
    return Preconditions.checkNotNull(
        module.provideBoardsRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BoardsRepo> create(RepoModule module) {
    return new RepoModule_ProvideBoardsRepoFactory(module);
  }

  /**
   * Proxies {@link RepoModule#provideBoardsRepo()}.
   */
  public static BoardsRepo proxyProvideBoardsRepo(RepoModule instance) {
    return instance.provideBoardsRepo();
  }
}
