/*
 * Supplies NotificationsRepo to Dagger by calling the module's provideNotificationRepo, which
 * returns a SimpleNotificationRepo under the interface type. Anything depending on
 * NotificationsRepo receives that implementation. A null result is rejected with a
 * NullPointerException, and the static proxy invokes the same method on a given module instance.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.notifications.data.NotificationsRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepoModule_ProvideNotificationRepoFactory implements Factory<NotificationsRepo> {
  private final RepoModule module;

  public RepoModule_ProvideNotificationRepoFactory(RepoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public NotificationsRepo get() {
    return Preconditions.checkNotNull(
        module.provideNotificationRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationsRepo> create(RepoModule module) {
    return new RepoModule_ProvideNotificationRepoFactory(module);
  }

  /**
   * Proxies {@link RepoModule#provideNotificationRepo()}.
   */
  public static NotificationsRepo proxyProvideNotificationRepo(RepoModule instance) {
    return instance.provideNotificationRepo();
  }
}
