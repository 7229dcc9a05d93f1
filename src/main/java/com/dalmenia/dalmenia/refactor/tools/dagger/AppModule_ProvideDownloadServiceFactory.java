/*
 * Factory that returns the module's download service, built from the stored application, and turns
 * a null result into a NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideDownloadServiceFactory implements Factory<DownloadService> {
  private final AppModule module;

  public AppModule_ProvideDownloadServiceFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DownloadService get() {
    // No caching here; each call reaches the module, which constructs a new service.
    return Preconditions.checkNotNull(
        module.provideDownloadService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DownloadService> create(AppModule module) {
    return new AppModule_ProvideDownloadServiceFactory(module);
  }

  /** Proxies {@link AppModule#provideDownloadService()}. */
  public static DownloadService proxyProvideDownloadService(AppModule instance) {
    // Direct call that skips the null check applied by get.
    return instance.provideDownloadService();
  }
}
