/*
 * Factory that asks the module for the logging tree on each get and throws a NullPointerException
 * if none is returned; the tree type depends on the dev flag.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import timber.log.Timber.Tree;

public final class AppModule_GetPlantTreeFactory implements Factory<Tree> {
  private final AppModule module;

  public AppModule_GetPlantTreeFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Tree get() {
    return Preconditions.checkNotNull(
        module.getPlantTree(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Tree> create(AppModule module) {
    return new AppModule_GetPlantTreeFactory(module);
  }

  /** Proxies {@link AppModule#getPlantTree()}. */
  public static Tree proxyGetPlantTree(AppModule instance) {
    // Calls the module directly, with no null check.
    return instance.getPlantTree();
  }
}
