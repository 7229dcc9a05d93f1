/*
 * Factory that returns the module's header extractor, built with no arguments, and throws a
 * NullPointerException if the module returns null.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideHeaderExtractorFactory
    implements Factory<SuperHeaderExtractor> {
  private final AppModule module;

  public AppModule_ProvideHeaderExtractorFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SuperHeaderExtractor get() {
    // Each call constructs a new extractor; sharing one instance relies on the component caching
    // this factory.
    return Preconditions.checkNotNull(
        module.provideHeaderExtractor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SuperHeaderExtractor> create(AppModule module) {
    return new AppModule_ProvideHeaderExtractorFactory(module);
  }

  /** Proxies {@link AppModule#provideHeaderExtractor()}. */
  public static SuperHeaderExtractor proxyProvideHeaderExtractor(AppModule instance) {
    // Direct module call, so a null return is not caught here.
    return instance.provideHeaderExtractor();
  }
}
