/*
 * Builds the login screen's NativeLoginVIP.View on demand by taking one value from each of seven
 * providers and handing them to LoginModule.provideView. The constructor, or the static create
 * method, stores the module and the providers once. Every later get() call asks each provider
 * again and calls the module again, so this class keeps no view of its own between calls. A static
 * proxy method makes the same module call for callers that already hold the arguments.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import android.view.ViewGroup;

import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds only final references to the module and its providers, so one instance can serve any
 * number of get() calls.
 */
public final class LoginModule_ProvideViewFactory implements Factory<NativeLoginVIP.View> {
  private final LoginModule module;

  private final Provider<IntentLauncher> intentLauncherProvider;

  private final Provider<ViewGroup> sceneContainerProvider;

  private final Provider<LoginSceneProvider> sceneProvider;

  private final Provider<LoginDataProvider> dataProvider;

  private final Provider<CoolDownManager> coolDownManagerProvider;

  private final Provider<LoginAnalytics> analyticsProvider;

  private final Provider<GlobalConf> globalConfProvider;

  public LoginModule_ProvideViewFactory(
      LoginModule module,
      Provider<IntentLauncher> intentLauncherProvider,
      Provider<ViewGroup> sceneContainerProvider,
      Provider<LoginSceneProvider> sceneProvider,
      Provider<LoginDataProvider> dataProvider,
      Provider<CoolDownManager> coolDownManagerProvider,
      Provider<LoginAnalytics> analyticsProvider,
      Provider<GlobalConf> globalConfProvider) {
    // The assert checks run only when the JVM has assertions enabled; with them off, a null
    // argument is stored and fails later, when get() dereferences it.
    assert module != null;
    this.module = module;
    assert intentLauncherProvider != null;
    this.intentLauncherProvider = intentLauncherProvider;
    assert sceneContainerProvider != null;
    this.sceneContainerProvider = sceneContainerProvider;
    assert sceneProvider != null;
    this.sceneProvider = sceneProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert coolDownManagerProvider != null;
    this.coolDownManagerProvider = coolDownManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert globalConfProvider != null;
    this.globalConfProvider = globalConfProvider;
  }

  /**
   * Arguments are fetched left to right, from the intent launcher to the global configuration, so
   * any provider side effects happen in that order. A null result from provideView raises
   * NullPointerException with the message below instead of being returned.
   */
  @Override
  public NativeLoginVIP.View get() {
    return Preconditions.checkNotNull(
        module.provideView(
            intentLauncherProvider.get(),
            sceneContainerProvider.get(),
            sceneProvider.get(),
            dataProvider.get(),
            coolDownManagerProvider.get(),
            analyticsProvider.get(),
            globalConfProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Has the same effect as calling the constructor, but returns the instance typed as the Factory
   * interface.
   */
  public static Factory<NativeLoginVIP.View> create(
      LoginModule module,
      Provider<IntentLauncher> intentLauncherProvider,
      Provider<ViewGroup> sceneContainerProvider,
      Provider<LoginSceneProvider> sceneProvider,
      Provider<LoginDataProvider> dataProvider,
      Provider<CoolDownManager> coolDownManagerProvider,
      Provider<LoginAnalytics> analyticsProvider,
      Provider<GlobalConf> globalConfProvider) {
    return new LoginModule_ProvideViewFactory(
        module,
        intentLauncherProvider,
        sceneContainerProvider,
        sceneProvider,
        dataProvider,
        coolDownManagerProvider,
        analyticsProvider,
        globalConfProvider);
  }

  /** Proxies {@link LoginModule#provideView(IntentLauncher,ViewGroup,LoginSceneProvider,LoginDataProvider,CoolDownManager,LoginAnalytics,GlobalConf)}. */
  public static NativeLoginVIP.View proxyProvideView(
      LoginModule instance,
      IntentLauncher intentLauncher,
      ViewGroup sceneContainer,
      LoginSceneProvider sceneProvider,
      LoginDataProvider dataProvider,
      CoolDownManager coolDownManager,
      LoginAnalytics analytics,
      GlobalConf globalConf) {
    // Unlike get(), this passes the caller's values straight through and returns the module's
    // result without the null check.
    return instance.provideView(
        intentLauncher,
        sceneContainer,
        sceneProvider,
        dataProvider,
        coolDownManager,
        analytics,
        globalConf);
  }
}
