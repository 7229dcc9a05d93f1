/*
 * Factory that asks the module for a link navigation handler, built with no arguments, and throws
 * a NullPointerException on a null result.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.tools.utils.LinkNavigationHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideLinksHandlerFactory
    implements Factory<LinkNavigationHandler> {
  private final AppModule module;

  public AppModule_ProvideLinksHandlerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LinkNavigationHandler get() {
    // Constructs a new handler on every call; sharing one handler depends on the component caching
    // this factory.
    return Preconditions.checkNotNull(
        module.provideLinksHandler(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LinkNavigationHandler> create(AppModule module) {
    return new AppModule_ProvideLinksHandlerFactory(module);
  }

  /** Proxies {@link AppModule#provideLinksHandler()}. */
  public static LinkNavigationHandler proxyProvideLinksHandler(AppModule instance) {
    // Bypasses get, so a null return reaches the caller.
    return instance.provideLinksHandler();
  }
}
