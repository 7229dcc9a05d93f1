/*
 * Factory that returns the module's post links converter, built from the stored application, and
 * throws a NullPointerException if the module yields null.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideLinksConverterFactory
    implements Factory<PostLinksConverter> {
  private final AppModule module;

  public AppModule_ProvideLinksConverterFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PostLinksConverter get() {
    // Each call reaches the module and constructs a converter; the Singleton scope is applied only
    // when the component caches this factory.
    return Preconditions.checkNotNull(
        module.provideLinksConverter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PostLinksConverter> create(AppModule module) {
    return new AppModule_ProvideLinksConverterFactory(module);
  }

  /** Proxies {@link AppModule#provideLinksConverter()}. */
  public static PostLinksConverter proxyProvideLinksConverter(AppModule instance) {
    // Calls the module directly and returns its result unchecked.
    return instance.provideLinksConverter();
  }
}
