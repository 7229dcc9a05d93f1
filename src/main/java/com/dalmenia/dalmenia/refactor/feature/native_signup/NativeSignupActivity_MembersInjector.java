/*
 * Writes the signup activity's three injected fields. injectMembers is the full path: it takes one
 * value from each provider on every call. The static methods each set a single field from a
 * provider the caller supplies. The fields are assigned directly, which works because the
 * activity's lateinit properties expose their backing fields.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup;

import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the activity's presenter, view and intent launcher fields from their providers.
 */
public final class NativeSignupActivity_MembersInjector implements MembersInjector<NativeSignupActivity> {
  /**
   * One provider per injected field; each is kept for the injector's lifetime and asked again on
   * every injection.
   */
  private final Provider<NativeSignupVIP.Presenter> presenterProvider;

  private final Provider<NativeSignupVIP.View> viewProvider;

  private final Provider<IntentLauncher> intentLauncherProvider;

  public NativeSignupActivity_MembersInjector(
      Provider<NativeSignupVIP.Presenter> presenterProvider,
      Provider<NativeSignupVIP.View> viewProvider,
      Provider<IntentLauncher> intentLauncherProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert intentLauncherProvider != null;
    this.intentLauncherProvider = intentLauncherProvider;
  }

  public static MembersInjector<NativeSignupActivity> create(
      Provider<NativeSignupVIP.Presenter> presenterProvider,
      Provider<NativeSignupVIP.View> viewProvider,
      Provider<IntentLauncher> intentLauncherProvider) {
    return new NativeSignupActivity_MembersInjector(
        presenterProvider, viewProvider, intentLauncherProvider);
  }

  @Override
  public void injectMembers(NativeSignupActivity instance) {
    // A null activity fails before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are called in this order, presenter, view, then intent launcher, and a
    // provider that throws leaves the later fields unset.
    instance.presenter = presenterProvider.get();
    instance.view = viewProvider.get();
    instance.intentLauncher = intentLauncherProvider.get();
  }

  public static void injectPresenter(
      NativeSignupActivity instance, Provider<NativeSignupVIP.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectView(
      NativeSignupActivity instance, Provider<NativeSignupVIP.View> viewProvider) {
    instance.view = viewProvider.get();
  }

  /**
   * Sets only the launcher; presenter and view are left as they were.
   */
  public static void injectIntentLauncher(
      NativeSignupActivity instance, Provider<IntentLauncher> intentLauncherProvider) {
    instance.intentLauncher = intentLauncherProvider.get();
  }
}
