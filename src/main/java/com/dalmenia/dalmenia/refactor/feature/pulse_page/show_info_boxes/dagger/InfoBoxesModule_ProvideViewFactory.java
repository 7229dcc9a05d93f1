package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger;

import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesVIP;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InfoBoxesModule_ProvideViewFactory implements Factory<InfoBoxesVIP.View> {
  private final InfoBoxesModule module;

  private final Provider<InfoBoxesAdapter> pdfAdapterProvider;

  public InfoBoxesModule_ProvideViewFactory(
      InfoBoxesModule module, Provider<InfoBoxesAdapter> pdfAdapterProvider) {
    assert module != null;
    this.module = module;
    assert pdfAdapterProvider != null;
    this.pdfAdapterProvider = pdfAdapterProvider;
  }

  @Override
  public InfoBoxesVIP.View get() {
    return Preconditions.checkNotNull(
        module.provideView(pdfAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InfoBoxesVIP.View> create(
      InfoBoxesModule module, Provider<InfoBoxesAdapter> pdfAdapterProvider) {
    return new InfoBoxesModule_ProvideViewFactory(module, pdfAdapterProvider);
  }

  /** Proxies {@link InfoBoxesModule#provideView(InfoBoxesAdapter)}. */
  public static InfoBoxesVIP.View proxyProvideView(
      InfoBoxesModule instance, InfoBoxesAdapter pdfAdapter) {
    return instance.provideView(pdfAdapter);
  }
}
