/*
 * Produces the LoginSceneProvider by drawing a scene container, a LoginDataProvider, an SsoHelper
 * and a LoginAnalytics from four providers and handing them to LoginModule.provideScenes. Each
 * get() queries all four providers afresh and returns a new scene provider, and a null result is
 * rejected with a NullPointerException. The scene container provider fails the same way when the
 * activity lacks scene_container, so this factory needs the activity's layout in place before it
 * is resolved.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import android.view.ViewGroup;

import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginModule_ProvideScenesFactory implements Factory<LoginSceneProvider> {
  private final LoginModule module;
  private final Provider<ViewGroup> sceneContainerProvider;
  private final Provider<LoginDataProvider> dataProvider;
  private final Provider<SsoHelper> ssoHelperProvider;
  private final Provider<LoginAnalytics> loginAnalyticsProvider;
  
  /**
   * When assertions are enabled, a null module or provider is rejected at construction. Otherwise
   * the failure appears on the first get().
   */
  public LoginModule_ProvideScenesFactory(LoginModule module, Provider<ViewGroup> sceneContainerProvider, Provider<LoginDataProvider> dataProvider, Provider<SsoHelper> ssoHelperProvider, Provider<LoginAnalytics> loginAnalyticsProvider) {  
    assert module != null;
    this.module = module;
    assert sceneContainerProvider != null;
    this.sceneContainerProvider = sceneContainerProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert ssoHelperProvider != null;
    this.ssoHelperProvider = ssoHelperProvider;
    assert loginAnalyticsProvider != null;
    this.loginAnalyticsProvider = loginAnalyticsProvider;
  }

  @Override 
  public LoginSceneProvider get() {  
    // Arguments resolve in this order: container, data provider, SSO helper, analytics. A provider
    // that throws stops the build before provideScenes is called.
    return Preconditions.checkNotNull(
        module.provideScenes(sceneContainerProvider.get(), dataProvider.get(), ssoHelperProvider.get(), loginAnalyticsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor, taking the same five arguments in the same order.
   */
  public static Factory<LoginSceneProvider> create(LoginModule module, Provider<ViewGroup> sceneContainerProvider, Provider<LoginDataProvider> dataProvider, Provider<SsoHelper> ssoHelperProvider, Provider<LoginAnalytics> loginAnalyticsProvider) {  
    return new LoginModule_ProvideScenesFactory(module, sceneContainerProvider, dataProvider, ssoHelperProvider, loginAnalyticsProvider);
  }

  /**
   * Calls provideScenes with objects the caller supplies and returns its result without a null
   * check.
   */
  public static LoginSceneProvider proxyProvideScenes(LoginModule instance, ViewGroup sceneContainer, LoginDataProvider loginDataProvider, SsoHelper ssoHelper, LoginAnalytics loginAnalytics) {  
    return instance.provideScenes(sceneContainer, loginDataProvider, ssoHelper, loginAnalytics);
  }
}
