package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger;

import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesVIP;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InfoBoxesModule_ProvidePresenterFactory
    implements Factory<InfoBoxesVIP.Presenter> {
  private final InfoBoxesModule module;

  private final Provider<InfoBoxesVIP.View> viewProvider;

  private final Provider<InfoBoxesVIP.Interactor> interactorProvider;

  private final Provider<ConnectivityChecker> checkerProvider;

  public InfoBoxesModule_ProvidePresenterFactory(
      InfoBoxesModule module,
      Provider<InfoBoxesVIP.View> viewProvider,
      Provider<InfoBoxesVIP.Interactor> interactorProvider,
      Provider<ConnectivityChecker> checkerProvider) {
    assert module != null;
    this.module = module;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
    assert checkerProvider != null;
    this.checkerProvider = checkerProvider;
  }

  @Override
  public InfoBoxesVIP.Presenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(viewProvider.get(), interactorProvider.get(), checkerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InfoBoxesVIP.Presenter> create(
      InfoBoxesModule module,
      Provider<InfoBoxesVIP.View> viewProvider,
      Provider<InfoBoxesVIP.Interactor> interactorProvider,
      Provider<ConnectivityChecker> checkerProvider) {
    return new InfoBoxesModule_ProvidePresenterFactory(
        module, viewProvider, interactorProvider, checkerProvider);
  }

  /**
   * Proxies {@link InfoBoxesModule#providePresenter(InfoBoxesVIP.View, InfoBoxesVIP.Interactor,
   * ConnectivityChecker)}.
   */
  public static InfoBoxesVIP.Presenter proxyProvidePresenter(
      InfoBoxesModule instance,
      InfoBoxesVIP.View view,
      InfoBoxesVIP.Interactor interactor,
      ConnectivityChecker checker) {
    return instance.providePresenter(view, interactor, checker);
  }
}
