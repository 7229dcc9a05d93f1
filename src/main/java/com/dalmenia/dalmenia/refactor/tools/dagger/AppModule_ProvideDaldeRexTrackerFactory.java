/*
 * Factory that asks the module for a tracker and throws a NullPointerException on a null result;
 * the tracker's mode comes from the dev build flag.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for DaldeRexTracker; each get constructs a new tracker unless the component wraps it for
 * scope.
 */
public final class AppModule_ProvideDaldeRexTrackerFactory implements Factory<DaldeRexTracker> {
  private final AppModule module;

  public AppModule_ProvideDaldeRexTrackerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DaldeRexTracker get() {
    // Reads the module's stored application at call time, so a subclass that replaced it affects
    // trackers built later.
    return Preconditions.checkNotNull(
        module.provideDaldeRexTracker(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DaldeRexTracker> create(AppModule module) {
    return new AppModule_ProvideDaldeRexTrackerFactory(module);
  }

  /** Proxies {@link AppModule#provideDaldeRexTracker()}. */
  public static DaldeRexTracker proxyProvideDaldeRexTracker(AppModule instance) {
    // Builds a tracker the same way as get, but passes a null return through.
    return instance.provideDaldeRexTracker();
  }
}
