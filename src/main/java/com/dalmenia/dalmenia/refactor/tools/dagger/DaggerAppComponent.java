/*
 * Builds and holds the application's object graph: a Builder collects seven module objects,
 * build() checks that all are present, and the constructor turns them into a web of Provider
 * objects that call module methods to produce each dependency. Most providers are wrapped in
 * DoubleCheck, so their object is created on the first get() and then reused for the life of this
 * component, while the rest ask their module again on every get(). The getters expose selected
 * objects to callers, and inject() fills the fields of a ChecklistUpdateService from the same
 * providers. Nothing is created until a getter, a dependent provider or inject() first asks for
 * it.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.content.SharedPreferences;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexTracker;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.ab_tests.ABTestManager;
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.ABTestConfig;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.ChecklistUpdateService;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.ChecklistUpdateService_MembersInjector;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConfigCache;
import com.dalmenia.dalmenia.refactor.feature.global_config.data.RateUsConfig;
import com.dalmenia.dalmenia.refactor.feature.global_config.data.RedirectToMondayConfig;
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.feature.notifications.data.NotificationsRepo;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.AppRate;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.RatePreferenceHelper;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.RateUsShowTracker;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMonday;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMondayPrefHelper;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.BoardsRepo;
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.param.ParamProvider;
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.SettingsRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.ContactRepository;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.EntitiesRealmRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.files.DraftFileRepo;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.dalmenia.refactor.tools.utils.LinkNavigationHandler;
import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadService;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Caching is per component object: two components built from separate builders share none of their
 * cached instances, even when they are given the same module objects.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Providers assigned in initialize(); the ones wrapped in DoubleCheck return one cached
   * instance, the unwrapped ones (such as this one) return whatever the module method gives on
   * each call.
   */
  private Provider<ABTestConfig> provideABTestConfigProvider;

  private Provider<EventBus> provideEventBusProvider;

  private Provider<ABTestManager> provideABTestManagerProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() calls the module again; AppRate and the show tracker
   * each draw from this provider, so unless the module caches, they receive different helper
   * objects.
   */
  private Provider<RatePreferenceHelper> providePrefHelperProvider;

  private Provider<GlobalConfigCache> provideGlobalConfigCacheProvider;

  private Provider<GlobalConf> provideGlobalConfProvider;

  private Provider<DalmeNiaApp> provideAppContextProvider;

  private Provider<SharedPreferences> providePrefsProvider;

  private Provider<RateUsConfig> provideRateConfigProvider;

  private Provider<DaldeRexTracker> provideDaldeRexTrackerProvider;

  private Provider<AnalyticsHelper> provideAnalyticsHelperProvider;

  private Provider<RateUsShowTracker> provideShowTrackerProvider;

  private Provider<AppRate> provideAppRateProvider;

  private Provider<UserRepo> provideUserRepoProvider;

  private Provider<RedirectToMondayConfig> provideRedirectToMondayConfigProvider;

  private Provider<RedirectToMondayPrefHelper> provideRedirectToMondayPrefHelperProvider;

  private Provider<RedirectToMonday> provideRedirectToMondayProvider;

  private Provider<Cache> provideOkHttpCacheProvider;

  private Provider<PusherComponent> providePusherProvider;

  private Provider<Interceptor> provideAuthInterceptorProvider;

  /**
   * Shared by the Retrofit creator, Picasso and getHttpClient(), so cache and interceptor settings
   * built here apply to all three.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<RetrofitCreator> provideRetrofitCreatorProvider;

  private Provider<MobileServerApi> provideMobileServerApiProvider;

  private Provider<ParamProvider> providePostLoadLimitProvider;

  private Provider<IntentLauncher> provideIntentLauncherProvider;

  private Provider<Picasso> providePicassoProvider;

  private Provider<ConnectivityChecker> provideConnectivityCheckerProvider;

  /**
   * Backs getTimberTree(); the field name differs from the others but it is held the same way as a
   * cached provider.
   */
  private Provider<Timber.Tree> getPlantTreeProvider;

  private Provider<DownloadService> provideDownloadServiceProvider;

  private Provider<LinkNavigationHandler> provideLinksHandlerProvider;

  private Provider<SuperHeaderExtractor> provideHeaderExtractorProvider;

  private Provider<PostLinksConverter> provideLinksConverterProvider;

  private Provider<NotificationsRepo> provideNotificationRepoProvider;

  private Provider<BoardsRepo> provideBoardsRepoProvider;

  private Provider<EntitiesRealmRepo> provideEntitiesRepoProvider;

  private Provider<SettingsRepo> provideSettingsRepoProvider;

  private Provider<DraftFileRepo> provideUpdateDraftsRepoProvider;

  private Provider<ContactRepository> provideContactRepositoryProvider;

  /**
   * Holds the two providers that inject() copies into a ChecklistUpdateService; built last in
   * initialize() because it needs both of them.
   */
  private MembersInjector<ChecklistUpdateService> checklistUpdateServiceMembersInjector;

  /**
   * Only build() calls this, after checking every module, so the assert restates a guarantee
   * rather than guarding input.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory keeps the provider references it is given, so every line must come after the
   * lines that assign its dependencies; moving one earlier would hand the factory a field that is
   * still null and fail only later, at get() time. Example: the OkHttp client needs the cache and
   * the auth interceptor, and the interceptor in turn needs the pusher, user repo and prefs, so
   * all four are assigned first.
   */
  private void initialize(final Builder builder) {
    this.provideABTestConfigProvider = ABTestModule_ProvideABTestConfigFactory.create(builder.aBTestModule);
    this.provideEventBusProvider = DoubleCheck.provider(AppModule_ProvideEventBusFactory.create(builder.appModule));
    this.provideABTestManagerProvider = DoubleCheck.provider(ABTestModule_ProvideABTestManagerFactory.create(builder.aBTestModule, provideABTestConfigProvider, provideEventBusProvider));
    this.providePrefHelperProvider = RateUsModule_ProvidePrefHelperFactory.create(builder.rateUsModule);
    this.provideGlobalConfigCacheProvider = AppModule_ProvideGlobalConfigCacheFactory.create(builder.appModule);
    this.provideGlobalConfProvider = DoubleCheck.provider(AppModule_ProvideGlobalConfFactory.create(builder.appModule, provideGlobalConfigCacheProvider));
    this.provideAppContextProvider = DoubleCheck.provider(AppModule_ProvideAppContextFactory.create(builder.appModule));
    this.providePrefsProvider = DoubleCheck.provider(AppModule_ProvidePrefsFactory.create(builder.appModule, provideAppContextProvider));
    // The rate config is unscoped, so each time AppRate is first built it reads the current
    // GlobalConf and SharedPreferences, both of which are cached singletons.
    this.provideRateConfigProvider = RateUsModule_ProvideRateConfigFactory.create(builder.rateUsModule, provideGlobalConfProvider, providePrefsProvider);
    this.provideDaldeRexTrackerProvider = DoubleCheck.provider(AppModule_ProvideDaldeRexTrackerFactory.create(builder.appModule));
    this.provideAnalyticsHelperProvider = DoubleCheck.provider(AppModule_ProvideAnalyticsHelperFactory.create(builder.appModule, provideDaldeRexTrackerProvider));
    this.provideShowTrackerProvider = RateUsModule_ProvideShowTrackerFactory.create(builder.rateUsModule, providePrefHelperProvider);
    // AppRate is built once, on its first get(), from a fresh pref helper, a fresh rate config,
    // the shared analytics helper and a fresh show tracker that in turn gets its own pref helper.
    this.provideAppRateProvider = DoubleCheck.provider(RateUsModule_ProvideAppRateFactory.create(builder.rateUsModule, providePrefHelperProvider, provideRateConfigProvider, provideAnalyticsHelperProvider, provideShowTrackerProvider));
    this.provideUserRepoProvider = DoubleCheck.provider(RepoModule_ProvideUserRepoFactory.create(builder.repoModule));
    // Reads the same cached GlobalConf and SharedPreferences as the rate config, plus the cached
    // UserRepo.
    this.provideRedirectToMondayConfigProvider = RedirectToMondayModule_ProvideRedirectToMondayConfigFactory.create(builder.redirectToMondayModule, provideGlobalConfProvider, providePrefsProvider, provideUserRepoProvider);
    this.provideRedirectToMondayPrefHelperProvider = RedirectToMondayModule_ProvideRedirectToMondayPrefHelperFactory.create(builder.redirectToMondayModule);
    this.provideRedirectToMondayProvider = DoubleCheck.provider(RedirectToMondayModule_ProvideRedirectToMondayFactory.create(builder.redirectToMondayModule, provideRedirectToMondayConfigProvider, provideRedirectToMondayPrefHelperProvider));
    this.provideOkHttpCacheProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpCacheFactory.create(builder.networkModule));
    this.providePusherProvider = DoubleCheck.provider(NetworkModule_ProvidePusherFactory.create(builder.networkModule));
    // The auth interceptor, the OkHttp client and the pusher are all cached, so every request
    // through the shared client passes through this one interceptor instance.
    this.provideAuthInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideAuthInterceptorFactory.create(builder.networkModule, providePusherProvider, provideUserRepoProvider, providePrefsProvider));
    this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule, provideOkHttpCacheProvider, provideAuthInterceptorProvider));
    this.provideGsonProvider = DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(builder.networkModule));
    this.provideRetrofitCreatorProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitCreatorFactory.create(builder.networkModule, provideOkHttpClientProvider, provideGsonProvider));
    // Left unwrapped: each get() asks the module again with the one cached RetrofitCreator, so
    // getMobileServerApi() and every ChecklistUpdateService injection may each get a separate API
    // object.
    this.provideMobileServerApiProvider = NetworkModule_ProvideMobileServerApiFactory.create(builder.networkModule, provideRetrofitCreatorProvider);
    // Backs getParamProvider(), which returns a ParamProvider despite the provider's name.
    this.providePostLoadLimitProvider = DoubleCheck.provider(ParamsModule_ProvidePostLoadLimitFactory.create(builder.paramsModule));
    this.provideIntentLauncherProvider = DoubleCheck.provider(AppModule_ProvideIntentLauncherFactory.create(builder.appModule));
    this.providePicassoProvider = DoubleCheck.provider(NetworkModule_ProvidePicassoFactory.create(builder.networkModule, provideOkHttpClientProvider));
    this.provideConnectivityCheckerProvider = DoubleCheck.provider(AppModule_ProvideConnectivityCheckerFactory.create(builder.appModule));
    this.getPlantTreeProvider = DoubleCheck.provider(AppModule_GetPlantTreeFactory.create(builder.appModule));
    this.provideDownloadServiceProvider = DoubleCheck.provider(AppModule_ProvideDownloadServiceFactory.create(builder.appModule));
    this.provideLinksHandlerProvider = DoubleCheck.provider(AppModule_ProvideLinksHandlerFactory.create(builder.appModule));
    this.provideHeaderExtractorProvider = DoubleCheck.provider(AppModule_ProvideHeaderExtractorFactory.create(builder.appModule));
    this.provideLinksConverterProvider = DoubleCheck.provider(AppModule_ProvideLinksConverterFactory.create(builder.appModule));
    this.provideNotificationRepoProvider = DoubleCheck.provider(RepoModule_ProvideNotificationRepoFactory.create(builder.repoModule));
    this.provideBoardsRepoProvider = DoubleCheck.provider(RepoModule_ProvideBoardsRepoFactory.create(builder.repoModule));
    this.provideEntitiesRepoProvider = DoubleCheck.provider(RepoModule_ProvideEntitiesRepoFactory.create(builder.repoModule));
    this.provideSettingsRepoProvider = DoubleCheck.provider(RepoModule_ProvideSettingsRepoFactory.create(builder.repoModule));
    this.provideUpdateDraftsRepoProvider = DoubleCheck.provider(RepoModule_ProvideUpdateDraftsRepoFactory.create(builder.repoModule));
    this.provideContactRepositoryProvider = DoubleCheck.provider(RepoModule_ProvideContactRepositoryFactory.create(builder.repoModule));
    // The injector reads both providers at injection time, so each injected service gets the
    // MobileServerApi the module yields on that call and the single cached ConnectivityChecker.
    this.checklistUpdateServiceMembersInjector = ChecklistUpdateService_MembersInjector.create(provideMobileServerApiProvider, provideConnectivityCheckerProvider);
  }

  @Override
  public ABTestManager getABTestManager() {
    // The first call builds the manager from a new ABTestConfig and the shared EventBus; later
    // calls return that same manager.
    return provideABTestManagerProvider.get();
  }

  @Override
  public AppRate getAppRate() {
    // Calling this first triggers creation of the analytics helper and tracker, GlobalConf and
    // SharedPreferences if nothing has asked for them yet.
    return provideAppRateProvider.get();
  }

  @Override
  public RedirectToMonday getRedirectToMonday() {
    return provideRedirectToMondayProvider.get();
  }

  @Override
  public GlobalConf getGlobalConfig() {
    // Same GlobalConf instance that the rate-us and redirect configs read, so changes made through
    // it are seen by them on their next creation.
    return provideGlobalConfProvider.get();
  }

  @Override
  public MobileServerApi getMobileServerApi() {
    // Not cached here; see the provider field for why repeated calls can return different objects.
    return provideMobileServerApiProvider.get();
  }

  @Override
  public RetrofitCreator getRetrofitCreator() {
    return provideRetrofitCreatorProvider.get();
  }

  @Override
  public OkHttpClient getHttpClient() {
    // Returns the same client the Retrofit creator and Picasso use, so requests made directly
    // through it share the cache and interceptor.
    return provideOkHttpClientProvider.get();
  }

  @Override
  public ParamProvider getParamProvider() {
    return providePostLoadLimitProvider.get();
  }

  @Override
  public SharedPreferences getPrefs() {
    // SharedPreferences comes from the cached app context provider, and the same instance feeds
    // the auth interceptor and both feature configs.
    return providePrefsProvider.get();
  }

  @Override
  public IntentLauncher getIntentLauncher() {
    return provideIntentLauncherProvider.get();
  }

  @Override
  public Picasso getPicasso() {
    return providePicassoProvider.get();
  }

  @Override
  public EventBus getEventBus() {
    return provideEventBusProvider.get();
  }

  @Override
  public ConnectivityChecker getConnectivityChecker() {
    return provideConnectivityCheckerProvider.get();
  }

  @Override
  public AnalyticsHelper getAnalytics() {
    return provideAnalyticsHelperProvider.get();
  }

  @Override
  public Timber.Tree getTimberTree() {
    return getPlantTreeProvider.get();
  }

  @Override
  public DownloadService getDownloadService() {
    return provideDownloadServiceProvider.get();
  }

  @Override
  public LinkNavigationHandler getLinksHandler() {
    return provideLinksHandlerProvider.get();
  }

  @Override
  public PusherComponent getPusher() {
    // The pusher is cached, and the same instance is the one held by the auth interceptor.
    return providePusherProvider.get();
  }

  @Override
  public SuperHeaderExtractor getHeaderExtractor() {
    return provideHeaderExtractorProvider.get();
  }

  @Override
  public PostLinksConverter getLinksConverter() {
    return provideLinksConverterProvider.get();
  }

  @Override
  public NotificationsRepo getNotificationRepo() {
    return provideNotificationRepoProvider.get();
  }

  @Override
  public BoardsRepo getBoardsRepo() {
    return provideBoardsRepoProvider.get();
  }

  @Override
  public EntitiesRealmRepo getEntitiesRepo() {
    return provideEntitiesRepoProvider.get();
  }

  @Override
  public SettingsRepo getSettingsRepo() {
    return provideSettingsRepoProvider.get();
  }

  @Override
  public DraftFileRepo getDraftsRepo() {
    return provideUpdateDraftsRepoProvider.get();
  }

  @Override
  public UserRepo getUserRepo() {
    // The same cached UserRepo is handed to the auth interceptor and the redirect config.
    return provideUserRepoProvider.get();
  }

  @Override
  public ContactRepository getContactRepository() {
    return provideContactRepositoryProvider.get();
  }

  @Override
  public void inject(ChecklistUpdateService checklistUpdateService) {
    // Fills the service's injected fields from the providers chosen in initialize(); the service
    // passed in must be non-null for the injector to set its fields.
    checklistUpdateServiceMembersInjector.injectMembers(checklistUpdateService);
  }

  /**
   * Every module setter must be called once before build(); setters may be called in any order,
   * and a later call to the same setter replaces the earlier module.
   */
  public static final class Builder {
    private ABTestModule aBTestModule;

    private AppModule appModule;

    private RateUsModule rateUsModule;

    private RepoModule repoModule;

    private RedirectToMondayModule redirectToMondayModule;

    private NetworkModule networkModule;

    private ParamsModule paramsModule;

    private Builder() {
    }

    /**
     * Modules are checked in a fixed order and the first missing one is named in the
     * IllegalStateException; for example, with only appModule left unset the message names
     * AppModule. Each component keeps the module objects it read here, so calling a setter after
     * build() affects only components built later.
     */
    public AppComponent build() {
      if (aBTestModule == null) {
        throw new IllegalStateException(ABTestModule.class.getCanonicalName() + " must be set");
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (rateUsModule == null) {
        throw new IllegalStateException(RateUsModule.class.getCanonicalName() + " must be set");
      }
      if (repoModule == null) {
        throw new IllegalStateException(RepoModule.class.getCanonicalName() + " must be set");
      }
      if (redirectToMondayModule == null) {
        throw new IllegalStateException(RedirectToMondayModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      if (paramsModule == null) {
        throw new IllegalStateException(ParamsModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull throws NullPointerException at once for a null module, so a null never
      // reaches the missing-module check in build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder paramsModule(ParamsModule paramsModule) {
      this.paramsModule = Preconditions.checkNotNull(paramsModule);
      return this;
    }

    public Builder repoModule(RepoModule repoModule) {
      this.repoModule = Preconditions.checkNotNull(repoModule);
      return this;
    }

    public Builder rateUsModule(RateUsModule rateUsModule) {
      this.rateUsModule = Preconditions.checkNotNull(rateUsModule);
      return this;
    }

    public Builder redirectToMondayModule(RedirectToMondayModule redirectToMondayModule) {
      this.redirectToMondayModule = Preconditions.checkNotNull(redirectToMondayModule);
      return this;
    }

    /**
     * Same contract as the other setters: rejects null and returns this so calls can be chained
     * before build().
     */
    public Builder aBTestModule(ABTestModule aBTestModule) {
      this.aBTestModule = Preconditions.checkNotNull(aBTestModule);
      return this;
    }
  }
}
