/*
 * Fills the fragment's injected presenter and view fields by calling get() on their two providers.
 * injectMembers rejects a null fragment with NullPointerException, while the static single-field
 * helpers do no null check.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InfoBoxesFragment_MembersInjector implements MembersInjector<InfoBoxesFragment> {
  private final Provider<InfoBoxesVIP.Presenter> presenterProvider;

  private final Provider<InfoBoxesVIP.View> viewProvider;

  public InfoBoxesFragment_MembersInjector(
      Provider<InfoBoxesVIP.Presenter> presenterProvider,
      Provider<InfoBoxesVIP.View> viewProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider fails
    // later, inside injectMembers.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static MembersInjector<InfoBoxesFragment> create(
      Provider<InfoBoxesVIP.Presenter> presenterProvider,
      Provider<InfoBoxesVIP.View> viewProvider) {
    return new InfoBoxesFragment_MembersInjector(presenterProvider, viewProvider);
  }

  @Override
  public void injectMembers(InfoBoxesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is set before the view. Both fields are package-private, so this class must
    // stay in the fragment's package.
    instance.presenter = presenterProvider.get();
    instance.view = viewProvider.get();
  }

  public static void injectPresenter(
      InfoBoxesFragment instance, Provider<InfoBoxesVIP.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectView(InfoBoxesFragment instance, Provider<InfoBoxesVIP.View> viewProvider) {
    instance.view = viewProvider.get();
  }
}
