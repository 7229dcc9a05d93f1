/*
 * Puts a NativeLoginActivity's presenter and view into it once the activity exists. injectMembers
 * takes the activity, asks each stored provider for a value and writes that value straight into
 * the activity's field. The static inject methods each set one field from a provider the caller
 * passes in, and leave the other field as it was.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the activity's presenter and view fields from their providers.
 */
public final class NativeLoginActivity_MembersInjector implements MembersInjector<NativeLoginActivity> {
  private final Provider<NativeLoginVIP.Presenter> presenterProvider;

  private final Provider<NativeLoginVIP.View> viewProvider;

  public NativeLoginActivity_MembersInjector(
      Provider<NativeLoginVIP.Presenter> presenterProvider,
      Provider<NativeLoginVIP.View> viewProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static MembersInjector<NativeLoginActivity> create(
      Provider<NativeLoginVIP.Presenter> presenterProvider,
      Provider<NativeLoginVIP.View> viewProvider) {
    return new NativeLoginActivity_MembersInjector(presenterProvider, viewProvider);
  }

  @Override
  public void injectMembers(NativeLoginActivity instance) {
    // A null activity fails here with a NullPointerException before either provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter provider is asked first, then the view provider, and both are asked again on
    // every injection.
    instance.presenter = presenterProvider.get();
    instance.view = viewProvider.get();
  }

  public static void injectPresenter(
      NativeLoginActivity instance, Provider<NativeLoginVIP.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectView(
      NativeLoginActivity instance, Provider<NativeLoginVIP.View> viewProvider) {
    instance.view = viewProvider.get();
  }
}
