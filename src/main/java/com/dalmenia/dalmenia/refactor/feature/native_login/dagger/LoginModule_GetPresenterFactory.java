/*
 * Produces the login presenter on demand. It pulls each of its six dependencies from a Provider
 * and passes them to LoginModule.getPresenter. The factory keeps no instance, so every get() asks
 * each provider again and builds a new presenter; any reuse across calls depends on how the
 * providers and this factory are wrapped. create is a static alternative to the constructor, and
 * proxyGetPresenter calls the module directly with arguments that are already resolved.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginErrorHandler;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginModule_GetPresenterFactory implements Factory<NativeLoginVIP.Presenter> {
  private final LoginModule module;
  /**
   * One Provider per presenter parameter, kept in the same order as getPresenter's arguments.
   */
  private final Provider<NativeLoginVIP.Interactor> interactorProvider;
  private final Provider<NativeLoginVIP.View> viewProvider;
  private final Provider<ConnectivityChecker> connectivityCheckerProvider;
  private final Provider<CoolDownManager> coolDownManagerProvider;
  private final Provider<LoginAnalytics> analyticsProvider;
  private final Provider<LoginErrorHandler> errorHandlerProvider;
  
  /**
   * The asserts run only when Java assertions are enabled. With them off, a null module or
   * provider is stored and fails only when get() dereferences it, with a NullPointerException.
   */
  public LoginModule_GetPresenterFactory(LoginModule module, Provider<NativeLoginVIP.Interactor> interactorProvider, Provider<NativeLoginVIP.View> viewProvider, Provider<ConnectivityChecker> connectivityCheckerProvider, Provider<CoolDownManager> coolDownManagerProvider, Provider<LoginAnalytics> analyticsProvider, Provider<LoginErrorHandler> errorHandlerProvider) {  
    assert module != null;
    this.module = module;
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert connectivityCheckerProvider != null;
    this.connectivityCheckerProvider = connectivityCheckerProvider;
    assert coolDownManagerProvider != null;
    this.coolDownManagerProvider = coolDownManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override 
  public NativeLoginVIP.Presenter get() {  
    // Java evaluates arguments left to right, so the interactor is resolved first and the error
    // handler last. The error handler's own view dependency is resolved again through its
    // provider. A null presenter throws a NullPointerException carrying the given message.
    return Preconditions.checkNotNull(
        module.getPresenter(interactorProvider.get(), viewProvider.get(), connectivityCheckerProvider.get(), coolDownManagerProvider.get(), analyticsProvider.get(), errorHandlerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor, including its assertion-only null guards.
   */
  public static Factory<NativeLoginVIP.Presenter> create(LoginModule module, Provider<NativeLoginVIP.Interactor> interactorProvider, Provider<NativeLoginVIP.View> viewProvider, Provider<ConnectivityChecker> connectivityCheckerProvider, Provider<CoolDownManager> coolDownManagerProvider, Provider<LoginAnalytics> analyticsProvider, Provider<LoginErrorHandler> errorHandlerProvider) {  
    return new LoginModule_GetPresenterFactory(module, interactorProvider, viewProvider, connectivityCheckerProvider, coolDownManagerProvider, analyticsProvider, errorHandlerProvider);
  }

  /**
   * Unlike get(), this skips the null check and returns whatever getPresenter returns, including
   * null.
   */
  public static NativeLoginVIP.Presenter proxyGetPresenter(LoginModule instance, NativeLoginVIP.Interactor interactor, NativeLoginVIP.View view, ConnectivityChecker connectivityChecker, CoolDownManager coolDownManager, LoginAnalytics analytics, LoginErrorHandler errorHandler) {  
    return instance.getPresenter(interactor, view, connectivityChecker, coolDownManager, analytics, errorHandler);
  }
}
