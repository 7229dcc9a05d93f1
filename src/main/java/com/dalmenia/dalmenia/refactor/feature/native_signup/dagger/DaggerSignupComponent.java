/*
 * Assembles the object graph for the native signup activity from a SignupModule and an
 * AppComponent, then fills an activity's fields through inject. The Builder collects both inputs,
 * and the constructor runs initialize once to wire a chain of providers, each handed the providers
 * it depends on. Module bindings are wrapped by DoubleCheck, so each is created on first request
 * and then reused for the life of this component object. Objects from AppComponent are fetched
 * through small adapter classes on every request. Because of that caching, the view, error handler
 * and presenter share one CoolDownManager, and the scene provider, error handler and presenter
 * share one NativeSignupAnalytics.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.dagger;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.refactor.feature.ab_tests.ABTestManager;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.CoolDownManager;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupActivity;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupActivity_MembersInjector;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupVIP;
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupErrorHandler;
import com.dalmenia.dalmenia.refactor.feature.native_signup.scenes.SignupSceneProvider;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.dagger.RetrofitCreator;
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSignupComponent implements SignupComponent {
  /**
   * Built last in initialize from the presenter, view and intent launcher providers; inject
   * delegates to it.
   */
  private MembersInjector<NativeSignupActivity> nativeSignupActivityMembersInjector;

  /**
   * Cached interactor, built on first request from the Retrofit creator, user repo, pusher, header
   * extractor and preferences taken from AppComponent.
   */
  private Provider<NativeSignupVIP.Interactor> provideInteractorProvider;

  /**
   * Unscoped adapters over AppComponent getters. Each get() asks AppComponent again, so
   * AppComponent decides whether the same object comes back.
   */
  private Provider<RetrofitCreator> getRetrofitCreatorProvider;

  private Provider<UserRepo> getUserRepoProvider;

  private Provider<PusherComponent> getPusherProvider;

  private Provider<SuperHeaderExtractor> getHeaderExtractorProvider;

  private Provider<SharedPreferences> getPrefsProvider;

  private Provider<IntentLauncher> getIntentLauncherProvider;

  /**
   * Scene container looked up in the activity's layout; once a lookup succeeds, the cached result
   * is reused.
   */
  private Provider<ViewGroup> provideSceneGroupProvider;

  private Provider<SignupDataProvider> provideDataProvider;

  private Provider<SignupSceneProvider> provideSceneProvider;

  /**
   * A single view object, given to the error handler, the presenter and the activity injector.
   */
  private Provider<NativeSignupVIP.View> provideViewProvider;

  private Provider<AnalyticsHelper> getAnalyticsProvider;

  private Provider<NativeSignupAnalytics> provideAnalyticsHelperProvider;

  /**
   * A single CoolDownManager, passed to the view, the error handler and the presenter, so all
   * three work on the same object.
   */
  private Provider<CoolDownManager> provideCoolDownManagerProvider;

  private Provider<GlobalConf> getGlobalConfigProvider;

  private Provider<SignupErrorHandler> provideErrorHandlerProvider;

  private Provider<ABTestManager> getABTestManagerProvider;

  /**
   * Top of the graph. Requesting it pulls in the interactor, view, data provider, error handler,
   * cool-down manager, analytics, A/B test manager and preferences.
   */
  private Provider<NativeSignupVIP.Presenter> providePresenterProvider;

  /**
   * Only reached from Builder.build, which has already rejected missing inputs. The assert only
   * runs when assertions are enabled.
   */
  private DaggerSignupComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Both signupModule and appComponent must be supplied on the returned builder before build
   * succeeds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Every field is assigned before the factory that captures it is created,
   * because factories keep the provider references they are given, and a field still unset would
   * be captured as null. So the scene group, data and analytics helper providers come before the
   * scene provider, the view comes before the error handler, and all of the presenter's inputs
   * come before the presenter. Nothing is built here; DoubleCheck defers each object to its first
   * get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.getRetrofitCreatorProvider =
        new RetrofitCreatorProvider(builder.appComponent);

    this.getUserRepoProvider =
        new UserRepoProvider(builder.appComponent);

    this.getPusherProvider =
        new PusherProvider(builder.appComponent);

    this.getHeaderExtractorProvider =
        new HeaderExtractorProvider(builder.appComponent);

    this.getPrefsProvider =
            new PrefsProvider(builder.appComponent);

    // DoubleCheck memoizes the factory result: the first get() builds the interactor and later
    // calls return that same instance.
    this.provideInteractorProvider =
        DoubleCheck.provider(
            SignupModule_ProvideInteractorFactory.create(
                builder.signupModule,
                getRetrofitCreatorProvider,
                getUserRepoProvider,
                getPusherProvider,
                getHeaderExtractorProvider,
                getPrefsProvider));

    this.getIntentLauncherProvider =
        new IntentLauncherProvider(builder.appComponent);

    // The lookup happens at first request, not here, so the layout holding the scene container
    // must be in place before anything asks for the scene group.
    this.provideSceneGroupProvider =
        DoubleCheck.provider(
            SignupModule_ProvideSceneGroupFactory.create(builder.signupModule));

    this.provideDataProvider =
        DoubleCheck.provider(
            SignupModule_ProvideDataProviderFactory.create(builder.signupModule));

    this.getAnalyticsProvider =
        new AnalyticsProvider(builder.appComponent);

    this.provideAnalyticsHelperProvider =
        DoubleCheck.provider(
            SignupModule_ProvideAnalyticsHelperFactory.create(
                builder.signupModule, getAnalyticsProvider));

    this.provideSceneProvider =
        DoubleCheck.provider(
            SignupModule_ProvideSceneProviderFactory.create(
                builder.signupModule,
                provideSceneGroupProvider,
                provideDataProvider,
                provideAnalyticsHelperProvider));

    this.provideCoolDownManagerProvider =
        DoubleCheck.provider(
            SignupModule_ProvideCoolDownManagerFactory.create(builder.signupModule));

    this.getGlobalConfigProvider =
    new GlobalConfigProvider(builder.appComponent);

    // The view needs the scene provider, which needs the scene group, so building the view also
    // triggers the container lookup.
    this.provideViewProvider =
        DoubleCheck.provider(
            SignupModule_ProvideViewFactory.create(
                builder.signupModule,
                getIntentLauncherProvider,
                provideSceneProvider,
                provideCoolDownManagerProvider,
                getGlobalConfigProvider));

    // Receives the same cached view, cool-down manager and analytics object that the presenter
    // receives below.
    this.provideErrorHandlerProvider =
        DoubleCheck.provider(
            SignupModule_ProvideErrorHandlerFactory.create(
                builder.signupModule,
                provideViewProvider,
                provideCoolDownManagerProvider,
                provideAnalyticsHelperProvider));

      this.getABTestManagerProvider =
              new ABTestManagerProvider(builder.appComponent);

    this.providePresenterProvider =
        DoubleCheck.provider(
            SignupModule_ProvidePresenterFactory.create(
                builder.signupModule,
                provideInteractorProvider,
                provideViewProvider,
                provideDataProvider,
                provideErrorHandlerProvider,
                provideCoolDownManagerProvider,
                provideAnalyticsHelperProvider,
                getABTestManagerProvider,
                getPrefsProvider));

    // Needs the presenter, view and intent launcher providers to be assigned already, so it is set
    // last.
    this.nativeSignupActivityMembersInjector =
        NativeSignupActivity_MembersInjector.create(
            providePresenterProvider, provideViewProvider, getIntentLauncherProvider);
  }

  @Override
  public void inject(NativeSignupActivity activity) {
    // The presenter and view come from caching providers, so repeated injections on this component
    // see the same instances.
    nativeSignupActivityMembersInjector.injectMembers(activity);
  }

    /**
     * Lets the module bindings consume AppComponent.getABTestManager(). A null result becomes a
     * NullPointerException carrying the message below, instead of a silent null dependency.
     */
    private static class ABTestManagerProvider implements Provider<ABTestManager> {
        private final AppComponent appComponent;

        ABTestManagerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ABTestManager get() {
            return Preconditions.checkNotNull(
                    appComponent.getABTestManager(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same adapter for shared preferences, which both the interactor and the presenter receive,
     * each through its own call to getPrefs().
     */
    private static class PrefsProvider implements Provider<SharedPreferences> {
        private final AppComponent appComponent;

        PrefsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public SharedPreferences get() {
            return Preconditions.checkNotNull(
                    appComponent.getPrefs(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

  /**
   * The remaining adapters follow the same pattern, each forwarding to one AppComponent getter and
   * rejecting null.
   */
  private static class RetrofitCreatorProvider implements Provider<RetrofitCreator> {
    private final AppComponent appComponent;

    RetrofitCreatorProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RetrofitCreator get() {
      return Preconditions.checkNotNull(
          appComponent.getRetrofitCreator(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class UserRepoProvider implements Provider<UserRepo> {
    private final AppComponent appComponent;

    UserRepoProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public UserRepo get() {
      return Preconditions.checkNotNull(
          appComponent.getUserRepo(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PusherProvider implements Provider<PusherComponent> {
    private final AppComponent appComponent;

    PusherProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public PusherComponent get() {
      return Preconditions.checkNotNull(
          appComponent.getPusher(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class HeaderExtractorProvider implements Provider<SuperHeaderExtractor> {
    private final AppComponent appComponent;

    HeaderExtractorProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SuperHeaderExtractor get() {
      return Preconditions.checkNotNull(
          appComponent.getHeaderExtractor(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class IntentLauncherProvider implements Provider<IntentLauncher> {
    private final AppComponent appComponent;

    IntentLauncherProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IntentLauncher get() {
      return Preconditions.checkNotNull(
          appComponent.getIntentLauncher(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AnalyticsProvider implements Provider<AnalyticsHelper> {
    private final AppComponent appComponent;

    AnalyticsProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AnalyticsHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getAnalytics(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class GlobalConfigProvider implements Provider<GlobalConf> {
    private final AppComponent appComponent;

    GlobalConfigProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public GlobalConf get() {
      return Preconditions.checkNotNull(
              appComponent.getGlobalConfig(),
              "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Each setter rejects null at once with a NullPointerException and replaces any earlier value.
   * Build fails with IllegalStateException, naming the first required input it finds unset.
   */
  public static final class Builder {
    private SignupModule signupModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * The module is checked first, so when both inputs are missing the error names SignupModule.
     */
    public SignupComponent build() {
      if (signupModule == null) {
        throw new IllegalStateException(SignupModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSignupComponent(this);
    }

    public Builder signupModule(SignupModule signupModule) {
      this.signupModule = Preconditions.checkNotNull(signupModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
