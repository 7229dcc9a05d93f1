/*
 * Supplies the auth interceptor to the dependency graph. On each get() call it pulls the pusher
 * component, user repo and shared preferences from their providers and passes them to
 * NetworkModule.provideAuthInterceptor. It keeps no instance of its own, so every get() calls the
 * module again. A null result from the module is turned into a NullPointerException instead of
 * being injected.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetworkModule_ProvideAuthInterceptorFactory implements Factory<Interceptor> {
  private final NetworkModule module;

  private final Provider<PusherComponent> pusherComponentProvider;

  private final Provider<UserRepo> userRepoProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public NetworkModule_ProvideAuthInterceptorFactory(
      NetworkModule module,
      Provider<PusherComponent> pusherComponentProvider,
      Provider<UserRepo> userRepoProvider,
      Provider<SharedPreferences> prefsProvider) {
    // These asserts only run when the runtime has assertions enabled. Otherwise a null argument is
    // stored and only fails later, when get() dereferences it.
    assert module != null;
    this.module = module;
    assert pusherComponentProvider != null;
    this.pusherComponentProvider = pusherComponentProvider;
    assert userRepoProvider != null;
    this.userRepoProvider = userRepoProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public Interceptor get() {
    // Each dependency is fetched fresh from its provider, so scoping is decided by those
    // providers, not here.
    Interceptor provided =
        module.provideAuthInterceptor(
            pusherComponentProvider.get(), userRepoProvider.get(), prefsProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creation helper with the same effect as the constructor.
   */
  public static Factory<Interceptor> create(
      NetworkModule module,
      Provider<PusherComponent> pusherComponentProvider,
      Provider<UserRepo> userRepoProvider,
      Provider<SharedPreferences> prefsProvider) {
    return new NetworkModule_ProvideAuthInterceptorFactory(
        module, pusherComponentProvider, userRepoProvider, prefsProvider);
  }

  /** Proxies {@link NetworkModule#provideAuthInterceptor(PusherComponent, UserRepo, SharedPreferences)}. */
  public static Interceptor proxyProvideAuthInterceptor(
      NetworkModule instance,
      PusherComponent pusherComponent,
      UserRepo userRepo,
      SharedPreferences prefs) {
    // Calls the module with arguments that are already built, bypassing the providers entirely.
    return instance.provideAuthInterceptor(pusherComponent, userRepo, prefs);
  }
}
