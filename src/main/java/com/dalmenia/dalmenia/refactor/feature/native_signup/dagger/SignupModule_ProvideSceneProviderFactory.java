/*
 * Connects the scene container lookup to the scene provider. get() calls the container provider
 * first, then the data and analytics providers, and passes all three to
 * SignupModule.provideSceneProvider. Because the container is fetched when get() runs, a provider
 * that looks it up in the activity can succeed only after the activity's layout is set. The result
 * has the type the view factory takes as its scene provider.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.dagger;

import android.view.ViewGroup;

import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_signup.scenes.SignupSceneProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the scene provider, built over the scene container, the data provider and the
 * analytics taken from their providers.
 */
public final class SignupModule_ProvideSceneProviderFactory implements Factory<SignupSceneProvider> {
  private final SignupModule module;

  /**
   * Asked on every get(), so each new scene provider repeats the container lookup unless this
   * provider keeps one value.
   */
  private final Provider<ViewGroup> sceneContainerProvider;

  /**
   * SignupDataProvider also goes to the presenter factory, so the scenes and the presenter share
   * one instance only if this provider returns the same one.
   */
  private final Provider<SignupDataProvider> dataProviderProvider;

  private final Provider<NativeSignupAnalytics> analyticsProvider;

  public SignupModule_ProvideSceneProviderFactory(
      SignupModule module,
      Provider<ViewGroup> sceneContainerProvider,
      Provider<SignupDataProvider> dataProviderProvider,
      Provider<NativeSignupAnalytics> analyticsProvider) {
    assert module != null;
    this.module = module;
    assert sceneContainerProvider != null;
    this.sceneContainerProvider = sceneContainerProvider;
    assert dataProviderProvider != null;
    this.dataProviderProvider = dataProviderProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public SignupSceneProvider get() {
    // The container is resolved first, then the data provider, then analytics, and a null scene
    // provider from the module is rejected instead of being returned.
    return Preconditions.checkNotNull(
        module.provideSceneProvider(
            sceneContainerProvider.get(),
            dataProviderProvider.get(),
            analyticsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SignupSceneProvider> create(
      SignupModule module,
      Provider<ViewGroup> sceneContainerProvider,
      Provider<SignupDataProvider> dataProviderProvider,
      Provider<NativeSignupAnalytics> analyticsProvider) {
    return new SignupModule_ProvideSceneProviderFactory(
        module,
        sceneContainerProvider,
        dataProviderProvider,
        analyticsProvider);
  }

  /** Proxies {@link SignupModule#provideSceneProvider(ViewGroup,SignupDataProvider,NativeSignupAnalytics)}. */
  public static SignupSceneProvider proxyProvideSceneProvider(
      SignupModule instance,
      ViewGroup sceneContainer,
      SignupDataProvider dataProvider,
      NativeSignupAnalytics analytics) {
    // This path has no null check, so whatever the module returns is passed back unchanged.
    return instance.provideSceneProvider(
        sceneContainer,
        dataProvider,
        analytics);
  }
}
