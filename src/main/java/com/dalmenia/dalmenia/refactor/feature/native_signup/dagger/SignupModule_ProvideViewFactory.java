/*
 * Builds the signup view through SignupModule.provideView. get() resolves the intent launcher, the
 * scene provider, the cooldown manager and the global config, passes them on, and rejects a null
 * result. Resolving the scene provider can run that whole chain: the container lookup, the data
 * provider and analytics, and then the module's scene provider. The activity's own intent launcher
 * comes from a separate provider call in its members injector, so the view and the activity share
 * a launcher only if that provider returns one instance.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.dagger;

import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupVIP;
import com.dalmenia.dalmenia.refactor.feature.native_signup.scenes.SignupSceneProvider;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the signup view. Each get() pulls the intent launcher, scene provider, cooldown
 * manager and global config from their providers.
 */
public final class SignupModule_ProvideViewFactory implements Factory<NativeSignupVIP.View> {
  private final SignupModule module;

  private final Provider<IntentLauncher> intentLauncherProvider;

  /**
   * Each get() asks this provider again, which can build a new scene provider over a new container
   * lookup unless the provider keeps one instance.
   */
  private final Provider<SignupSceneProvider> sceneProviderProvider;

  private final Provider<CoolDownManager> coolDownManagerProvider;

  private final Provider<GlobalConf> globalConfProvider;

  public SignupModule_ProvideViewFactory(
      SignupModule module,
      Provider<IntentLauncher> intentLauncherProvider,
      Provider<SignupSceneProvider> sceneProviderProvider,
      Provider<CoolDownManager> coolDownManagerProvider,
      Provider<GlobalConf> globalConfProvider) {
    assert module != null;
    this.module = module;
    assert intentLauncherProvider != null;
    this.intentLauncherProvider = intentLauncherProvider;
    assert sceneProviderProvider != null;
    this.sceneProviderProvider = sceneProviderProvider;
    assert coolDownManagerProvider != null;
    this.coolDownManagerProvider = coolDownManagerProvider;
    assert globalConfProvider != null;
    this.globalConfProvider = globalConfProvider;
  }

  @Override
  public NativeSignupVIP.View get() {
    // The arguments are resolved left to right before provideView runs, and a failure in any
    // provider stops the build there.
    return Preconditions.checkNotNull(
        module.provideView(
            intentLauncherProvider.get(),
            sceneProviderProvider.get(),
            coolDownManagerProvider.get(),
            globalConfProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Works like the constructor but returns the Factory type.
   */
  public static Factory<NativeSignupVIP.View> create(
      SignupModule module,
      Provider<IntentLauncher> intentLauncherProvider,
      Provider<SignupSceneProvider> sceneProviderProvider,
      Provider<CoolDownManager> coolDownManagerProvider,
      Provider<GlobalConf> globalConfProvider) {
    return new SignupModule_ProvideViewFactory(
        module,
        intentLauncherProvider,
        sceneProviderProvider,
        coolDownManagerProvider,
        globalConfProvider);
  }

  /** Proxies {@link SignupModule#provideView(IntentLauncher,SignupSceneProvider,CoolDownManager,GlobalConf)}. */
  public static NativeSignupVIP.View proxyProvideView(
      SignupModule instance,
      IntentLauncher intentLauncher,
      SignupSceneProvider sceneProvider,
      CoolDownManager coolDownManager,
      GlobalConf globalConf) {
    // The direct path uses values the caller already holds and makes no null check.
    return instance.provideView(
        intentLauncher,
        sceneProvider,
        coolDownManager,
        globalConf);
  }
}
