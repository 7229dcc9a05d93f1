/*
 * Factory for the analytics helper. It holds the module and a tracker provider; on each get it
 * pulls a tracker, passes it to the module, and rejects a null result with a NullPointerException.
 * Whether helpers share a tracker depends on the provider passed in.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexTracker;

import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAnalyticsHelperFactory implements Factory<AnalyticsHelper> {
  private final AppModule module;

  private final Provider<DaldeRexTracker> daldeRexTrackerProvider;

  public AppModule_ProvideAnalyticsHelperFactory(
      AppModule module, Provider<DaldeRexTracker> daldeRexTrackerProvider) {
    assert module != null;
    this.module = module;
    assert daldeRexTrackerProvider != null;
    this.daldeRexTrackerProvider = daldeRexTrackerProvider;
  }

  @Override
  public AnalyticsHelper get() {
    // The tracker is fetched before the module method runs, so any failure in building the tracker
    // happens first.
    return Preconditions.checkNotNull(
        module.provideAnalyticsHelper(daldeRexTrackerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsHelper> create(
      AppModule module, Provider<DaldeRexTracker> daldeRexTrackerProvider) {
    return new AppModule_ProvideAnalyticsHelperFactory(module, daldeRexTrackerProvider);
  }

  /** Proxies {@link AppModule#provideAnalyticsHelper(DaldeRexTracker)}. */
  public static AnalyticsHelper proxyProvideAnalyticsHelper(
      AppModule instance, DaldeRexTracker daldeRexTracker) {
    // Takes a ready tracker and skips the null check.
    return instance.provideAnalyticsHelper(daldeRexTracker);
  }
}
