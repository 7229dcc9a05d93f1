/*
 * Builds the object graph for the login activity. Values owned by AppComponent come through small
 * Provider adapters that call it again on every get() and reject null. Values from LoginModule are
 * wrapped in DoubleCheck, so each is created once per component and shared by everything that
 * depends on it. initialize wires these providers from leaves to root, and inject hands the
 * presenter and view providers to NativeLoginActivity_MembersInjector. The Builder refuses to
 * build until both LoginModule and AppComponent are set.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.dagger;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginActivity;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginActivity_MembersInjector;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginErrorHandler;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.dagger.RetrofitCreator;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Made only through Builder.build, which has already checked both inputs.
 */
public final class DaggerLoginComponent implements LoginComponent {
  /**
   * Every field is assigned once in initialize. The injector is assigned last because it needs the
   * presenter and view providers.
   */
  private MembersInjector<NativeLoginActivity> nativeLoginActivityMembersInjector;

  private Provider<LoginSceneProvider> provideScenesProvider;

  private Provider<ViewGroup> provideSceneGroupProvider;

  private Provider<CoolDownManager> provideCoolDownManagerProvider;

  private Provider<LoginAnalytics> provideAnalyticsProvider;

  private Provider<LoginDataProvider> provideDataProvider;

  private Provider<IntentLauncher> getIntentLauncherProvider;

  private Provider<ConnectivityChecker> getConnectivityCheckerProvider;

  private Provider<GlobalConf> getGlobalConfigProvider;

  /**
   * Wrapped in DoubleCheck, so the error handler, presenter and activity all get the same View
   * instance from one component.
   */
  private Provider<NativeLoginVIP.View> provideViewProvider;

  private Provider<SuperHeaderExtractor> getHeaderExtractorProvider;

  private Provider<SharedPreferences> getPrefsProvider;

  private Provider<PusherComponent> getPusherProvider;

  private Provider<RetrofitCreator> getRetrofitCreatorProvider;

  private Provider<UserRepo> getUserRepoProvider;

  private Provider<NativeLoginVIP.Interactor> provideInteractorProvider;

  private Provider<LoginErrorHandler> providerErrorHandlerProvider;

  private Provider<NativeLoginVIP.Presenter> getPresenterProvider;

  private Provider<SsoHelper> provideGoogleSignInProvider;

  private Provider<AnalyticsHelper> getAnalyticsProvider;

  private DaggerLoginComponent(Builder builder) {
    // A Java assert, so this check runs only when assertions are enabled.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call captures the current field values, so a provider must be
   * assigned before any factory that takes it. A field still null at that point would be captured
   * as null.
   */
  private void initialize(final Builder builder) {
    // The AppComponent adapters come first because the interactor, which depends on them, is built
    // next.
    this.getRetrofitCreatorProvider =
        new com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getRetrofitCreator(
            builder.appComponent);

    this.getUserRepoProvider =
        new com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getUserRepo(
            builder.appComponent);

    this.getPusherProvider =
        new com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getPusher(builder.appComponent);

    this.getPrefsProvider =
        new com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getPrefs(builder.appComponent);

    this.getHeaderExtractorProvider =
        new com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getHeaderExtractor(
            builder.appComponent);

    // DoubleCheck caches the first interactor it creates and returns that same one on every later
    // get.
    this.provideInteractorProvider =
        DoubleCheck.provider(
            LoginModule_ProvideInteractorFactory.create(
                builder.loginModule,
                getRetrofitCreatorProvider,
                getUserRepoProvider,
                getPusherProvider,
                getPrefsProvider,
                getHeaderExtractorProvider));

    this.getIntentLauncherProvider =
        new com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getIntentLauncher(
            builder.appComponent);

    // The scene group, data provider and sign-in helper are single instances. The scenes and the
    // view share the same scene group and data provider.
    this.provideSceneGroupProvider =
        DoubleCheck.provider(LoginModule_ProvideSceneGroupFactory.create(builder.loginModule));

    this.provideDataProvider =
        DoubleCheck.provider(LoginModule_ProvideDataProviderFactory.create(builder.loginModule));

    this.provideGoogleSignInProvider =
        DoubleCheck.provider(LoginModule_ProvideGoogleSignInFactory.create(builder.loginModule));

    this.getAnalyticsProvider =
        new com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getAnalytics(
            builder.appComponent);

    // Must follow getAnalyticsProvider, which it wraps. The resulting LoginAnalytics instance is
    // shared by the scenes, view, error handler and presenter.
    this.provideAnalyticsProvider =
        DoubleCheck.provider(
            LoginModule_ProvideAnalyticsFactory.create(builder.loginModule, getAnalyticsProvider));

    // Depends on four providers assigned above, so it has to come after them.
    this.provideScenesProvider =
        DoubleCheck.provider(
            LoginModule_ProvideScenesFactory.create(
                builder.loginModule,
                provideSceneGroupProvider,
                provideDataProvider,
                provideGoogleSignInProvider,
                provideAnalyticsProvider));

    // One CoolDownManager is shared by the view, the error handler and the presenter.
    this.provideCoolDownManagerProvider =
        DoubleCheck.provider(LoginModule_ProvideCoolDownManagerFactory.create(builder.loginModule));

    this.getGlobalConfigProvider =
        new com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getGlobalConfig(
            builder.appComponent);

    // Comes after the scenes, cooldown manager and global config, all of which it needs. The
    // shared data provider and scene group are the same instances the scenes got.
    this.provideViewProvider =
        DoubleCheck.provider(
            LoginModule_ProvideViewFactory.create(
                builder.loginModule,
                getIntentLauncherProvider,
                provideSceneGroupProvider,
                provideScenesProvider,
                provideDataProvider,
                provideCoolDownManagerProvider,
                provideAnalyticsProvider,
                getGlobalConfigProvider));

    this.getConnectivityCheckerProvider =
        new com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getConnectivityChecker(
            builder.appComponent);

    // Needs the view, so it is assigned after it.
    this.providerErrorHandlerProvider =
        DoubleCheck.provider(
            LoginModule_ProviderErrorHandlerFactory.create(
                builder.loginModule,
                provideAnalyticsProvider,
                provideViewProvider,
                provideCoolDownManagerProvider));

    // Assigned last of the graph objects because it combines the interactor, view, connectivity
    // checker, cooldown manager, analytics and error handler.
    this.getPresenterProvider =
        DoubleCheck.provider(
            LoginModule_GetPresenterFactory.create(
                builder.loginModule,
                provideInteractorProvider,
                provideViewProvider,
                getConnectivityCheckerProvider,
                provideCoolDownManagerProvider,
                provideAnalyticsProvider,
                providerErrorHandlerProvider));

    // Both providers passed here are DoubleCheck-wrapped, so the activity gets the same presenter
    // and view instances as the rest of the graph.
    this.nativeLoginActivityMembersInjector =
        NativeLoginActivity_MembersInjector.create(getPresenterProvider, provideViewProvider);
  }

  @Override
  public void inject(NativeLoginActivity activity) {
    // Later calls on the same component reuse the cached presenter and view, because the
    // DoubleCheck providers keep their instances for the component's lifetime.
    nativeLoginActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private LoginModule loginModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * loginModule is checked first, so when both are missing only its name appears in the
     * exception.
     */
    public LoginComponent build() {
      if (loginModule == null) {
        throw new IllegalStateException(LoginModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginComponent(this);
    }

    public Builder loginModule(LoginModule loginModule) {
      // A null argument throws right away, at the setter, not later at build. Calling the setter
      // again replaces the earlier value.
      this.loginModule = Preconditions.checkNotNull(loginModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Each AppComponent adapter below follows the same pattern. get() calls the component method
   * every time, with no caching here, and throws NullPointerException with the message shown if
   * that method returns null.
   */
  private static class com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getAnalytics
      implements Provider<AnalyticsHelper> {
    private final AppComponent appComponent;

    com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getAnalytics(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AnalyticsHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getAnalytics(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getConnectivityChecker
      implements Provider<ConnectivityChecker> {
    private final AppComponent appComponent;

    com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getConnectivityChecker(
        AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ConnectivityChecker get() {
      return Preconditions.checkNotNull(
          appComponent.getConnectivityChecker(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getGlobalConfig
      implements Provider<GlobalConf> {
    private final AppComponent appComponent;

    com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getGlobalConfig(
        AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public GlobalConf get() {
      return Preconditions.checkNotNull(
          appComponent.getGlobalConfig(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getIntentLauncher
      implements Provider<IntentLauncher> {
    private final AppComponent appComponent;

    com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getIntentLauncher(
        AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IntentLauncher get() {
      return Preconditions.checkNotNull(
          appComponent.getIntentLauncher(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getHeaderExtractor
      implements Provider<SuperHeaderExtractor> {
    private final AppComponent appComponent;

    com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getHeaderExtractor(
        AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SuperHeaderExtractor get() {
      return Preconditions.checkNotNull(
          appComponent.getHeaderExtractor(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getPrefs
      implements Provider<SharedPreferences> {
    private final AppComponent appComponent;

    com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getPrefs(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SharedPreferences get() {
      return Preconditions.checkNotNull(
          appComponent.getPrefs(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getPusher
      implements Provider<PusherComponent> {
    private final AppComponent appComponent;

    com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getPusher(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public PusherComponent get() {
      return Preconditions.checkNotNull(
          appComponent.getPusher(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getRetrofitCreator
      implements Provider<RetrofitCreator> {
    private final AppComponent appComponent;

    com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getRetrofitCreator(
        AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RetrofitCreator get() {
      return Preconditions.checkNotNull(
          appComponent.getRetrofitCreator(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getUserRepo
      implements Provider<UserRepo> {
    private final AppComponent appComponent;

    com_dalmenia_dalmenia_refactor_tools_dagger_AppComponent_getUserRepo(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public UserRepo get() {
      return Preconditions.checkNotNull(
          appComponent.getUserRepo(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
