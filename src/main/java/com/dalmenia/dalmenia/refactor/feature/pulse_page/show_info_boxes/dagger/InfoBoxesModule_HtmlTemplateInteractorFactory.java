/*
 * Adapts InfoBoxesModule.htmlTemplateInteractor to a Provider. get pulls a MobileServerApi and
 * SharedPreferences from the stored providers, calls the module method, and rejects a null result.
 * It does no caching itself; DaggerInfoBoxesComponent wraps it in DoubleCheck.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.refactor.feature.extended_post.html_template.HtmlTemplateInteractor;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InfoBoxesModule_HtmlTemplateInteractorFactory
    implements Factory<HtmlTemplateInteractor> {
  private final InfoBoxesModule module;

  private final Provider<MobileServerApi> serverApiProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public InfoBoxesModule_HtmlTemplateInteractorFactory(
      InfoBoxesModule module,
      Provider<MobileServerApi> serverApiProvider,
      Provider<SharedPreferences> preferencesProvider) {
    // These asserts check only when assertions are enabled; otherwise a null provider fails later,
    // in get.
    assert module != null;
    this.module = module;
    assert serverApiProvider != null;
    this.serverApiProvider = serverApiProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public HtmlTemplateInteractor get() {
    // Fetches the server API and then the preferences on every call, so each call to this factory
    // builds a fresh interactor.
    return Preconditions.checkNotNull(
        module.htmlTemplateInteractor(serverApiProvider.get(), preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HtmlTemplateInteractor> create(
      InfoBoxesModule module,
      Provider<MobileServerApi> serverApiProvider,
      Provider<SharedPreferences> preferencesProvider) {
    // Used by DaggerInfoBoxesComponent.initialize, which passes the AppComponent-backed API and
    // preference providers.
    return new InfoBoxesModule_HtmlTemplateInteractorFactory(
        module, serverApiProvider, preferencesProvider);
  }

  /** Proxies {@link InfoBoxesModule#htmlTemplateInteractor(MobileServerApi, SharedPreferences)}. */
  public static HtmlTemplateInteractor proxyHtmlTemplateInteractor(
      InfoBoxesModule instance, MobileServerApi api, SharedPreferences prefs) {
    // Calls the module method directly with arguments the caller supplies, skipping both the
    // providers and the null check.
    return instance.htmlTemplateInteractor(api, prefs);
  }
}
