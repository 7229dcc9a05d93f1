/*
 * Supplies DraftFileRepo to Dagger through the module's provideUpdateDraftsRepo, which builds it
 * over the module's application context. The method name differs from the provided type, so search
 * by the method name. Null results throw a NullPointerException, and the static proxy calls the
 * same method.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.files.DraftFileRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepoModule_ProvideUpdateDraftsRepoFactory implements Factory<DraftFileRepo> {
  private final RepoModule module;

  public RepoModule_ProvideUpdateDraftsRepoFactory(RepoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DraftFileRepo get() {
    return Preconditions.checkNotNull(
        module.provideUpdateDraftsRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DraftFileRepo> create(RepoModule module) {
    return new RepoModule_ProvideUpdateDraftsRepoFactory(module);
  }

  /**
   * Proxies {@link RepoModule#provideUpdateDraftsRepo()}.
   */
  public static DraftFileRepo proxyProvideUpdateDraftsRepo(RepoModule instance) {
    return instance.provideUpdateDraftsRepo();
  }
}
