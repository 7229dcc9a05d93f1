package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger;

import com.dalmenia.dalmenia.refactor.feature.extended_post.html_template.HtmlTemplateInteractor;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesVIP;
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InfoBoxesModule_ProvideInteractorFactory
    implements Factory<InfoBoxesVIP.Interactor> {
  private final InfoBoxesModule module;

  private final Provider<MobileServerApi> apiProvider;

  private final Provider<HtmlTemplateInteractor> interactorProvider;

  private final Provider<PostLinksConverter> linksConverterProvider;

  public InfoBoxesModule_ProvideInteractorFactory(
      InfoBoxesModule module,
      Provider<MobileServerApi> apiProvider,
      Provider<HtmlTemplateInteractor> interactorProvider,
      Provider<PostLinksConverter> linksConverterProvider) {
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
    assert linksConverterProvider != null;
    this.linksConverterProvider = linksConverterProvider;
  }

  @Override
  public InfoBoxesVIP.Interactor get() {
    return Preconditions.checkNotNull(
        module.provideInteractor(
            apiProvider.get(), interactorProvider.get(), linksConverterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InfoBoxesVIP.Interactor> create(
      InfoBoxesModule module,
      Provider<MobileServerApi> apiProvider,
      Provider<HtmlTemplateInteractor> interactorProvider,
      Provider<PostLinksConverter> linksConverterProvider) {
    return new InfoBoxesModule_ProvideInteractorFactory(
        module, apiProvider, interactorProvider, linksConverterProvider);
  }

  /**
   * Proxies {@link InfoBoxesModule#provideInteractor(MobileServerApi, HtmlTemplateInteractor,
   * PostLinksConverter)}.
   */
  public static InfoBoxesVIP.Interactor proxyProvideInteractor(
      InfoBoxesModule instance,
      MobileServerApi api,
      HtmlTemplateInteractor interactor,
      PostLinksConverter linksConverter) {
    return instance.provideInteractor(api, interactor, linksConverter);
  }
}
