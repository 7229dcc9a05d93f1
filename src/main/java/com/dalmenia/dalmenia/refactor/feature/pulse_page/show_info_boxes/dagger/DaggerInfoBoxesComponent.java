/*
 * Builds the dependency graph for the info boxes fragment from an InfoBoxesModule and an
 * AppComponent, then hands the fragment its presenter and view through inject. The Builder checks
 * that both inputs are set, the constructor runs initialize once, and initialize wires every
 * provider field. Objects made by the module are wrapped in DoubleCheck, so each is created on
 * first use and then shared for the life of this component; for example, one adapter feeds both
 * the view and anything else that asks for it. Objects taken from AppComponent are fetched again
 * on every get through small adapter classes that reject null.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.refactor.feature.extended_post.html_template.HtmlTemplateInteractor;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesAnalytics;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesFragment;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesFragment_MembersInjector;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesVIP;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.ImageHorizontalGalleryManager;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesAdapter;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesCollapser;
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadService;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("unchecked")
public final class DaggerInfoBoxesComponent implements InfoBoxesComponent {
  /**
   * Fields named get...Provider ask AppComponent on every call; the other Provider fields are
   * DoubleCheck-wrapped module factories, so each holds at most one instance per component.
   */
  private Provider<EventBus> getEventBusProvider;

  private Provider<DownloadService> getDownloadServiceProvider;

  private Provider<ImageHorizontalGalleryManager> provideHorizontalGalleryProvider;

  private Provider<InfoBoxesCollapser> provideInfoCollapserProvider;

  private Provider<AnalyticsHelper> getAnalyticsProvider;

  private Provider<InfoBoxesAnalytics> provideAnalyticsProvider;

  private Provider<InfoBoxesAdapter> providerAdapterProvider;

  /**
   * The same cached view provider goes to both the presenter factory and the fragment's members
   * injector, so any view the injector pulls from it is the instance the presenter received.
   */
  private Provider<InfoBoxesVIP.View> provideViewProvider;

  private Provider<MobileServerApi> getMobileServerApiProvider;

  private Provider<SharedPreferences> getPrefsProvider;

  private Provider<HtmlTemplateInteractor> htmlTemplateInteractorProvider;

  private Provider<PostLinksConverter> getLinksConverterProvider;

  private Provider<InfoBoxesVIP.Interactor> provideInteractorProvider;

  private Provider<ConnectivityChecker> getConnectivityCheckerProvider;

  private Provider<InfoBoxesVIP.Presenter> providePresenterProvider;

  /**
   * Built last in initialize because it reads the presenter and view providers, which must already
   * be assigned.
   */
  private MembersInjector<InfoBoxesFragment> infoBoxesFragmentMembersInjector;

  /**
   * Private so that instances come only from Builder.build, which has already rejected a missing
   * module or AppComponent; the assert runs only when assertions are enabled.
   */
  private DaggerInfoBoxesComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory keeps the provider objects passed to create, so every provider
   * must be assigned before any factory that depends on it is created, or a null would be
   * captured.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.getEventBusProvider = new EventBusProvider(builder.appComponent);
    this.getDownloadServiceProvider = new DownloadServiceProvider(builder.appComponent);
    // The gallery manager and collapser have no inputs, so they can be built first and are then
    // available to the adapter.
    this.provideHorizontalGalleryProvider =
        DoubleCheck.provider(
            InfoBoxesModule_ProvideHorizontalGalleryFactory.create(builder.infoBoxesModule));
    this.provideInfoCollapserProvider =
        DoubleCheck.provider(
            InfoBoxesModule_ProvideInfoCollapserFactory.create(builder.infoBoxesModule));
    this.getAnalyticsProvider = new AnalyticsProvider(builder.appComponent);
    // Wraps the app-wide AnalyticsHelper in a screen-specific InfoBoxesAnalytics; DoubleCheck
    // means every request in this component gets that one wrapper.
    this.provideAnalyticsProvider =
        DoubleCheck.provider(
            InfoBoxesModule_ProvideAnalyticsFactory.create(
                builder.infoBoxesModule, getAnalyticsProvider));
    // Needs all five providers assigned above; because each is cached, the adapter and any other
    // consumer share the same gallery manager, collapser and analytics objects.
    this.providerAdapterProvider =
        DoubleCheck.provider(
            InfoBoxesModule_ProviderAdapterFactory.create(
                builder.infoBoxesModule,
                getEventBusProvider,
                getDownloadServiceProvider,
                provideHorizontalGalleryProvider,
                provideInfoCollapserProvider,
                provideAnalyticsProvider));
    // The view is built from the cached adapter, so the adapter object is the one created for this
    // component.
    this.provideViewProvider =
        DoubleCheck.provider(
            InfoBoxesModule_ProvideViewFactory.create(
                builder.infoBoxesModule, providerAdapterProvider));
    this.getMobileServerApiProvider = new MobileServerApiProvider(builder.appComponent);
    this.getPrefsProvider = new PrefsProvider(builder.appComponent);
    this.htmlTemplateInteractorProvider =
        DoubleCheck.provider(
            InfoBoxesModule_HtmlTemplateInteractorFactory.create(
                builder.infoBoxesModule, getMobileServerApiProvider, getPrefsProvider));
    this.getLinksConverterProvider = new LinksConverterProvider(builder.appComponent);
    // The server API provider is passed here and to the HTML template factory, but it is not
    // cached in this component, so each factory gets whatever AppComponent returns at call time.
    this.provideInteractorProvider =
        DoubleCheck.provider(
            InfoBoxesModule_ProvideInteractorFactory.create(
                builder.infoBoxesModule,
                getMobileServerApiProvider,
                htmlTemplateInteractorProvider,
                getLinksConverterProvider));
    this.getConnectivityCheckerProvider = new ConnectivityCheckerProvider(builder.appComponent);
    // The presenter receives the same cached view and interactor that other consumers in this
    // component see.
    this.providePresenterProvider =
        DoubleCheck.provider(
            InfoBoxesModule_ProvidePresenterFactory.create(
                builder.infoBoxesModule,
                provideViewProvider,
                provideInteractorProvider,
                getConnectivityCheckerProvider));
    this.infoBoxesFragmentMembersInjector =
        InfoBoxesFragment_MembersInjector.create(providePresenterProvider, provideViewProvider);
  }

  /**
   * Each call reuses the cached presenter and view, so two fragments injected by one component
   * share those instances.
   */
  @Override
  public void inject(InfoBoxesFragment fragment) {
    infoBoxesFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Delegates to AppComponent on each get; Preconditions.checkNotNull throws NullPointerException
   * with the given message if AppComponent returns null. The other AppComponent adapters below
   * follow the same pattern.
   */
  private static class EventBusProvider implements Provider<EventBus> {
    private final AppComponent appComponent;

    EventBusProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public EventBus get() {
      return Preconditions.checkNotNull(
          appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class DownloadServiceProvider implements Provider<DownloadService> {
    private final AppComponent appComponent;

    DownloadServiceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DownloadService get() {
      return Preconditions.checkNotNull(
          appComponent.getDownloadService(),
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
          appComponent.getAnalytics(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class MobileServerApiProvider implements Provider<MobileServerApi> {
    private final AppComponent appComponent;

    MobileServerApiProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MobileServerApi get() {
      return Preconditions.checkNotNull(
          appComponent.getMobileServerApi(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PrefsProvider implements Provider<SharedPreferences> {
    private final AppComponent appComponent;

    PrefsProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SharedPreferences get() {
      return Preconditions.checkNotNull(
          appComponent.getPrefs(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class LinksConverterProvider implements Provider<PostLinksConverter> {
    private final AppComponent appComponent;

    LinksConverterProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public PostLinksConverter get() {
      return Preconditions.checkNotNull(
          appComponent.getLinksConverter(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ConnectivityCheckerProvider implements Provider<ConnectivityChecker> {
    private final AppComponent appComponent;

    ConnectivityCheckerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ConnectivityChecker get() {
      return Preconditions.checkNotNull(
          appComponent.getConnectivityChecker(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Both setters must be called before build; each setter rejects null at once, and calling one
   * twice keeps the last value.
   */
  public static final class Builder {
    private InfoBoxesModule infoBoxesModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * A setter that was never called leaves its field null, which is reported here as an
     * IllegalStateException naming the missing type.
     */
    public InfoBoxesComponent build() {
      if (infoBoxesModule == null) {
        throw new IllegalStateException(
            InfoBoxesModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerInfoBoxesComponent(this);
    }

    public Builder infoBoxesModule(InfoBoxesModule infoBoxesModule) {
      this.infoBoxesModule = Preconditions.checkNotNull(infoBoxesModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
