/*
 * Wraps SignupModule.provideSceneGroup as a Factory, so the scene provider factory can receive the
 * container through a Provider. get() turns a null container into a NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.dagger;

import android.view.ViewGroup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the scene container looked up in the module's activity. Each get() repeats the lookup,
 * which throws NullPointerException while the activity has no scene_container.
 */
public final class SignupModule_ProvideSceneGroupFactory implements Factory<ViewGroup> {
  private final SignupModule module;

  public SignupModule_ProvideSceneGroupFactory(
      SignupModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ViewGroup get() {
    return Preconditions.checkNotNull(
        module.provideSceneGroup(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ViewGroup> create(
      SignupModule module) {
    return new SignupModule_ProvideSceneGroupFactory(module);
  }

  /** Proxies {@link SignupModule#provideSceneGroup()}. */
  public static ViewGroup proxyProvideSceneGroup(
      SignupModule instance) {
    // The direct call has no null check, so a null container is returned unchanged.
    return instance.provideSceneGroup();
  }
}
