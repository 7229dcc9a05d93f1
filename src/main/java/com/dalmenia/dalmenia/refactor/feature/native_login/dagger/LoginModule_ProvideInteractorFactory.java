/*
 * Builds the login interactor on demand from five providers: RetrofitCreator, UserRepo,
 * PusherComponent, SharedPreferences and SuperHeaderExtractor. They are handed in that order to
 * LoginModule.provideInteractor, which adds the module's activity. No instance is kept, so each
 * get() asks every provider again and returns a new interactor. A null from the module becomes a
 * NullPointerException, while the static proxy method passes the module's result through
 * unchecked.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.RetrofitCreator;
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginModule_ProvideInteractorFactory implements Factory<NativeLoginVIP.Interactor> {
  private final LoginModule module;
  private final Provider<RetrofitCreator> creatorProvider;
  private final Provider<UserRepo> userRepoProvider;
  private final Provider<PusherComponent> pusherComponentProvider;
  /**
   * Supplies the SharedPreferences argument. Which preferences it returns is decided by the
   * binding behind this provider, not here.
   */
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<SuperHeaderExtractor> extractorProvider;
  
  /**
   * The asserts reject null arguments only when assertions are enabled. Otherwise a null surfaces
   * as a NullPointerException inside get().
   */
  public LoginModule_ProvideInteractorFactory(LoginModule module, Provider<RetrofitCreator> creatorProvider, Provider<UserRepo> userRepoProvider, Provider<PusherComponent> pusherComponentProvider, Provider<SharedPreferences> preferencesProvider, Provider<SuperHeaderExtractor> extractorProvider) {  
    assert module != null;
    this.module = module;
    assert creatorProvider != null;
    this.creatorProvider = creatorProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
    assert pusherComponentProvider != null;
    this.pusherComponentProvider = pusherComponentProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert extractorProvider != null;
    this.extractorProvider = extractorProvider;
  }

  @Override 
  public NativeLoginVIP.Interactor get() {  
    // Providers resolve left to right, from the creator first to the extractor last, before the
    // module method runs. An exception from any provider stops the build there.
    return Preconditions.checkNotNull(
        module.provideInteractor(creatorProvider.get(), userRepoProvider.get(), pusherComponentProvider.get(), preferencesProvider.get(), extractorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NativeLoginVIP.Interactor> create(LoginModule module, Provider<RetrofitCreator> creatorProvider, Provider<UserRepo> userRepoProvider, Provider<PusherComponent> pusherComponentProvider, Provider<SharedPreferences> preferencesProvider, Provider<SuperHeaderExtractor> extractorProvider) {  
    return new LoginModule_ProvideInteractorFactory(module, creatorProvider, userRepoProvider, pusherComponentProvider, preferencesProvider, extractorProvider);
  }

  /**
   * For callers that already hold all five dependencies. No null check is applied to the returned
   * interactor.
   */
  public static NativeLoginVIP.Interactor proxyProvideInteractor(LoginModule instance, RetrofitCreator creator, UserRepo userRepo, PusherComponent pusherComponent, SharedPreferences prefs, SuperHeaderExtractor extractor) {  
    return instance.provideInteractor(creator, userRepo, pusherComponent, prefs, extractor);
  }
}
