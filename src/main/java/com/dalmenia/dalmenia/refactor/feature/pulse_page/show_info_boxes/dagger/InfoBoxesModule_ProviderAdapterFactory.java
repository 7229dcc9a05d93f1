package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger;

import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesAnalytics;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.ImageHorizontalGalleryManager;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesAdapter;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesCollapser;
import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class InfoBoxesModule_ProviderAdapterFactory implements Factory<InfoBoxesAdapter> {
  private final InfoBoxesModule module;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<DownloadService> downloadServiceProvider;

  private final Provider<ImageHorizontalGalleryManager> imageHorizontalGalleryManagerProvider;

  private final Provider<InfoBoxesCollapser> collapserProvider;

  private final Provider<InfoBoxesAnalytics> analyticsProvider;

  public InfoBoxesModule_ProviderAdapterFactory(
      InfoBoxesModule module,
      Provider<EventBus> eventBusProvider,
      Provider<DownloadService> downloadServiceProvider,
      Provider<ImageHorizontalGalleryManager> imageHorizontalGalleryManagerProvider,
      Provider<InfoBoxesCollapser> collapserProvider,
      Provider<InfoBoxesAnalytics> analyticsProvider) {
    assert module != null;
    this.module = module;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert downloadServiceProvider != null;
    this.downloadServiceProvider = downloadServiceProvider;
    assert imageHorizontalGalleryManagerProvider != null;
    this.imageHorizontalGalleryManagerProvider = imageHorizontalGalleryManagerProvider;
    assert collapserProvider != null;
    this.collapserProvider = collapserProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public InfoBoxesAdapter get() {
    return Preconditions.checkNotNull(
        module.providerAdapter(
            eventBusProvider.get(),
            downloadServiceProvider.get(),
            imageHorizontalGalleryManagerProvider.get(),
            collapserProvider.get(),
            analyticsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InfoBoxesAdapter> create(
      InfoBoxesModule module,
      Provider<EventBus> eventBusProvider,
      Provider<DownloadService> downloadServiceProvider,
      Provider<ImageHorizontalGalleryManager> imageHorizontalGalleryManagerProvider,
      Provider<InfoBoxesCollapser> collapserProvider,
      Provider<InfoBoxesAnalytics> analyticsProvider) {
    return new InfoBoxesModule_ProviderAdapterFactory(
        module,
        eventBusProvider,
        downloadServiceProvider,
        imageHorizontalGalleryManagerProvider,
        collapserProvider,
        analyticsProvider);
  }

  /**
   * Proxies {@link InfoBoxesModule#providerAdapter(EventBus, DownloadService,
   * ImageHorizontalGalleryManager, InfoBoxesCollapser, InfoBoxesAnalytics)}.
   */
  public static InfoBoxesAdapter proxyProviderAdapter(
      InfoBoxesModule instance,
      EventBus eventBus,
      DownloadService downloadService,
      ImageHorizontalGalleryManager imageHorizontalGalleryManager,
      InfoBoxesCollapser collapser,
      InfoBoxesAnalytics analytics) {
    return instance.providerAdapter(
        eventBus, downloadService, imageHorizontalGalleryManager, collapser, analytics);
  }
}
