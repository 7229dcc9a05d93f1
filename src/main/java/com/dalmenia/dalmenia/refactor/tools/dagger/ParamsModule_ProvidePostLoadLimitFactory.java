/*
 * Supplies the ParamProvider by calling ParamsModule.providePostLoadLimit on each get(), with no
 * other dependencies. A null result is turned into a NullPointerException instead of being
 * injected.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.tools.param.ParamProvider;

import dagger.internal.Factory;

public final class ParamsModule_ProvidePostLoadLimitFactory
    implements Factory<ParamProvider> {
  private final ParamsModule module;

  public ParamsModule_ProvidePostLoadLimitFactory(ParamsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ParamProvider get() {
    // Each call reaches the module and builds a new ParamProvider. Any single-instance behaviour
    // depends on scoping outside this factory.
    ParamProvider provided = module.providePostLoadLimit();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ParamProvider> create(ParamsModule module) {
    return new ParamsModule_ProvidePostLoadLimitFactory(module);
  }

  /** Proxies {@link ParamsModule#providePostLoadLimit()}. */
  public static ParamProvider proxyProvidePostLoadLimit(ParamsModule instance) {
    return instance.providePostLoadLimit();
  }
}
