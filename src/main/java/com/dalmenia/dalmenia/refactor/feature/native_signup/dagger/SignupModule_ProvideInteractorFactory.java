/*
 * Adapts SignupModule.provideInteractor to the Provider interface. get() resolves the five
 * dependencies and passes them in the order the module method declares them. A null result from
 * the module becomes a NullPointerException with the given message, so get() never returns null.
 * create builds an instance, while proxyProvideInteractor calls the module method with values
 * already in hand and bypasses both the providers and the null check.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.dagger;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupVIP;
import com.dalmenia.dalmenia.refactor.tools.dagger.RetrofitCreator;
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the interactor. The module builds it from the retrofit creator, user repo, pusher,
 * header extractor and preferences fetched from their providers on each get().
 */
public final class SignupModule_ProvideInteractorFactory implements Factory<NativeSignupVIP.Interactor> {
  /**
   * The module's provideInteractor does the actual building; this factory adds only the dependency
   * lookup and the null check.
   */
  private final SignupModule module;

  /**
   * Each provider is asked again on every get(); whether it returns a shared or a new object is up
   * to that provider.
   */
  private final Provider<RetrofitCreator> retrofitCreatorProvider;

  private final Provider<UserRepo> userRepoProvider;

  private final Provider<PusherComponent> pusherProvider;

  private final Provider<SuperHeaderExtractor> headerExtractorProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public SignupModule_ProvideInteractorFactory(
      SignupModule module,
      Provider<RetrofitCreator> retrofitCreatorProvider,
      Provider<UserRepo> userRepoProvider,
      Provider<PusherComponent> pusherProvider,
      Provider<SuperHeaderExtractor> headerExtractorProvider,
      Provider<SharedPreferences> prefsProvider) {
    assert module != null;
    this.module = module;
    assert retrofitCreatorProvider != null;
    this.retrofitCreatorProvider = retrofitCreatorProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
    assert pusherProvider != null;
    this.pusherProvider = pusherProvider;
    assert headerExtractorProvider != null;
    this.headerExtractorProvider = headerExtractorProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public NativeSignupVIP.Interactor get() {
    // Java evaluates the arguments left to right, so the providers run in parameter order, and one
    // that throws stops the call before the module is reached.
    return Preconditions.checkNotNull(
        module.provideInteractor(
            retrofitCreatorProvider.get(),
            userRepoProvider.get(),
            pusherProvider.get(),
            headerExtractorProvider.get(),
            prefsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Works like the constructor but returns the Factory type instead of this class.
   */
  public static Factory<NativeSignupVIP.Interactor> create(
      SignupModule module,
      Provider<RetrofitCreator> retrofitCreatorProvider,
      Provider<UserRepo> userRepoProvider,
      Provider<PusherComponent> pusherProvider,
      Provider<SuperHeaderExtractor> headerExtractorProvider,
      Provider<SharedPreferences> prefsProvider) {
    return new SignupModule_ProvideInteractorFactory(
        module,
        retrofitCreatorProvider,
        userRepoProvider,
        pusherProvider,
        headerExtractorProvider,
        prefsProvider);
  }

  /** Proxies {@link SignupModule#provideInteractor(RetrofitCreator,UserRepo,PusherComponent,SuperHeaderExtractor,SharedPreferences)}. */
  public static NativeSignupVIP.Interactor proxyProvideInteractor(
      SignupModule instance,
      RetrofitCreator retrofitCreator,
      UserRepo userRepo,
      PusherComponent pusher,
      SuperHeaderExtractor headerExtractor,
      SharedPreferences prefs) {
    // Unlike get(), there is no null check here, so a null from the module goes straight back to
    // the caller.
    return instance.provideInteractor(
        retrofitCreator,
        userRepo,
        pusher,
        headerExtractor,
        prefs);
  }
}
