/*
 * Factory that hands Dagger an A/B-test config by calling the module's provider on each get, and
 * throws a NullPointerException if that provider returns null. The static proxy calls the same
 * method with no null check.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.ABTestConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ABTestModule_ProvideABTestConfigFactory implements Factory<ABTestConfig> {
  private final ABTestModule module;

  public ABTestModule_ProvideABTestConfigFactory(ABTestModule module) {
    // Java asserts run only when assertions are enabled, so a null module otherwise surfaces
    // later, on the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public ABTestConfig get() {
    return Preconditions.checkNotNull(
        module.provideABTestConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ABTestConfig> create(ABTestModule module) {
    return new ABTestModule_ProvideABTestConfigFactory(module);
  }

  /** Proxies {@link ABTestModule#provideABTestConfig()}. */
  public static ABTestConfig proxyProvideABTestConfig(ABTestModule instance) {
    return instance.provideABTestConfig();
  }
}
