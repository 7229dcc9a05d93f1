/*
 * Supplies ContactRepository to Dagger through the module's provideContactRepository. That method
 * gathers its user and entities repositories from the app component, not from providers, so this
 * factory holds only the module. Null results throw, and the proxy calls the module directly.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.ContactRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepoModule_ProvideContactRepositoryFactory implements Factory<ContactRepository> {
  private final RepoModule module;

  public RepoModule_ProvideContactRepositoryFactory(RepoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ContactRepository get() {
    return Preconditions.checkNotNull(
        module.provideContactRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactRepository> create(RepoModule module) {
    return new RepoModule_ProvideContactRepositoryFactory(module);
  }

  /**
   * Proxies {@link RepoModule#provideContactRepository()}.
   */
  public static ContactRepository proxyProvideContactRepository(RepoModule instance) {
    return instance.provideContactRepository();
  }
}
