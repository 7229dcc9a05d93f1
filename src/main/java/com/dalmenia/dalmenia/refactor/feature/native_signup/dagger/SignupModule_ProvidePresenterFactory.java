/*
 * Turns SignupModule.providePresenter into a Provider. get() resolves the interactor, view, data
 * provider, error handler, cooldown manager, analytics, A/B test manager and preferences, and the
 * module returns the presenter built from them. The activity's view field is filled by a separate
 * provider call, so whether the presenter and the activity share one view depends on how the view
 * provider is scoped. A null presenter from the module is turned into a NullPointerException.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.dagger;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.refactor.feature.ab_tests.ABTestManager;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupVIP;
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupErrorHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the presenter. Each get() pulls all eight dependencies from their providers, in
 * the order providePresenter takes them.
 */
public final class SignupModule_ProvidePresenterFactory implements Factory<NativeSignupVIP.Presenter> {
  private final SignupModule module;

  /**
   * The interactor comes from its own provider, which may build it from the interactor factory's
   * dependencies on every call.
   */
  private final Provider<NativeSignupVIP.Interactor> interactorProvider;

  private final Provider<NativeSignupVIP.View> viewProvider;

  private final Provider<SignupDataProvider> dataProviderProvider;

  private final Provider<SignupErrorHandler> errorHandlerProvider;

  /**
   * CoolDownManager also goes to the view through SignupModule_ProvideViewFactory, so whether both
   * get the same instance depends on this provider.
   */
  private final Provider<CoolDownManager> coolDownManagerProvider;

  private final Provider<NativeSignupAnalytics> analyticsProvider;

  private final Provider<ABTestManager> abTestManagerProvider;

  /**
   * Preferences also feed the interactor factory; this is a separate call on a provider of the
   * same type.
   */
  private final Provider<SharedPreferences> prefsProvider;

  public SignupModule_ProvidePresenterFactory(
      SignupModule module,
      Provider<NativeSignupVIP.Interactor> interactorProvider,
      Provider<NativeSignupVIP.View> viewProvider,
      Provider<SignupDataProvider> dataProviderProvider,
      Provider<SignupErrorHandler> errorHandlerProvider,
      Provider<CoolDownManager> coolDownManagerProvider,
      Provider<NativeSignupAnalytics> analyticsProvider,
      Provider<ABTestManager> abTestManagerProvider,
      Provider<SharedPreferences> prefsProvider) {
    assert module != null;
    this.module = module;
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert dataProviderProvider != null;
    this.dataProviderProvider = dataProviderProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert coolDownManagerProvider != null;
    this.coolDownManagerProvider = coolDownManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert abTestManagerProvider != null;
    this.abTestManagerProvider = abTestManagerProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public NativeSignupVIP.Presenter get() {
    // A provider that throws stops the build before providePresenter runs, and a null presenter is
    // rejected with the message below instead of being returned.
    return Preconditions.checkNotNull(
        module.providePresenter(
            interactorProvider.get(),
            viewProvider.get(),
            dataProviderProvider.get(),
            errorHandlerProvider.get(),
            coolDownManagerProvider.get(),
            analyticsProvider.get(),
            abTestManagerProvider.get(),
            prefsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Works like the constructor but is typed as Factory.
   */
  public static Factory<NativeSignupVIP.Presenter> create(
      SignupModule module,
      Provider<NativeSignupVIP.Interactor> interactorProvider,
      Provider<NativeSignupVIP.View> viewProvider,
      Provider<SignupDataProvider> dataProviderProvider,
      Provider<SignupErrorHandler> errorHandlerProvider,
      Provider<CoolDownManager> coolDownManagerProvider,
      Provider<NativeSignupAnalytics> analyticsProvider,
      Provider<ABTestManager> abTestManagerProvider,
      Provider<SharedPreferences> prefsProvider) {
    return new SignupModule_ProvidePresenterFactory(
        module,
        interactorProvider,
        viewProvider,
        dataProviderProvider,
        errorHandlerProvider,
        coolDownManagerProvider,
        analyticsProvider,
        abTestManagerProvider,
        prefsProvider);
  }

  /** Proxies {@link SignupModule#providePresenter(NativeSignupVIP.Interactor,NativeSignupVIP.View,SignupDataProvider,SignupErrorHandler,CoolDownManager,NativeSignupAnalytics,ABTestManager,SharedPreferences)}. */
  public static NativeSignupVIP.Presenter proxyProvidePresenter(
      SignupModule instance,
      NativeSignupVIP.Interactor interactor,
      NativeSignupVIP.View view,
      SignupDataProvider dataProvider,
      SignupErrorHandler errorHandler,
      CoolDownManager coolDownManager,
      NativeSignupAnalytics analytics,
      ABTestManager abTestManager,
      SharedPreferences prefs) {
    // Calls the module method directly with values the caller already holds; no provider is called
    // and no null check is made.
    return instance.providePresenter(
        interactor,
        view,
        dataProvider,
        errorHandler,
        coolDownManager,
        analytics,
        abTestManager,
        prefs);
  }
}
