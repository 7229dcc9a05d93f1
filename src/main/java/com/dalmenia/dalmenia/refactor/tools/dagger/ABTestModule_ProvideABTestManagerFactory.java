/*
 * Factory that builds the A/B-test manager by first pulling a config and an event bus from the
 * providers it holds, then handing both to the module. Whether those inputs are fresh or shared
 * depends on the providers passed in, not on this class. A null result from the module is turned
 * into a NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.ab_tests.ABTestManager;
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.ABTestConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ABTestModule_ProvideABTestManagerFactory implements Factory<ABTestManager> {
  private final ABTestModule module;

  private final Provider<ABTestConfig> configProvider;

  private final Provider<EventBus> eventBusProvider;

  public ABTestModule_ProvideABTestManagerFactory(
      ABTestModule module,
      Provider<ABTestConfig> configProvider,
      Provider<EventBus> eventBusProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public ABTestManager get() {
    // The arguments are evaluated left to right: the config provider runs before the event bus
    // provider, and both run before the module method.
    return Preconditions.checkNotNull(
        module.provideABTestManager(configProvider.get(), eventBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ABTestManager> create(
      ABTestModule module,
      Provider<ABTestConfig> configProvider,
      Provider<EventBus> eventBusProvider) {
    // The component supplies the providers; this factory adds no caching, so a singleton manager
    // depends on the caller wrapping it.
    return new ABTestModule_ProvideABTestManagerFactory(module, configProvider, eventBusProvider);
  }

  /** Proxies {@link ABTestModule#provideABTestManager(ABTestConfig, EventBus)}. */
  public static ABTestManager proxyProvideABTestManager(
      ABTestModule instance, ABTestConfig abTestConfig, EventBus eventBus) {
    // Unlike get, this takes ready-made arguments and lets a null return pass through unchecked.
    return instance.provideABTestManager(abTestConfig, eventBus);
  }
}
