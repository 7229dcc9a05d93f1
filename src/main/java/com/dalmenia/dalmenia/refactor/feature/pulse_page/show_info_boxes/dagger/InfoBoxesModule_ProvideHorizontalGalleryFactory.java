/*
 * Adapts the argument-free InfoBoxesModule.provideHorizontalGallery to a Provider, building a new
 * gallery manager on each get and throwing NullPointerException if the module returns null.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger;

import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.ImageHorizontalGalleryManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InfoBoxesModule_ProvideHorizontalGalleryFactory
    implements Factory<ImageHorizontalGalleryManager> {
  private final InfoBoxesModule module;

  public InfoBoxesModule_ProvideHorizontalGalleryFactory(InfoBoxesModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ImageHorizontalGalleryManager get() {
    return Preconditions.checkNotNull(
        module.provideHorizontalGallery(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageHorizontalGalleryManager> create(InfoBoxesModule module) {
    return new InfoBoxesModule_ProvideHorizontalGalleryFactory(module);
  }

  /** Proxies {@link InfoBoxesModule#provideHorizontalGallery()}. */
  public static ImageHorizontalGalleryManager proxyProvideHorizontalGallery(InfoBoxesModule instance) {
    // Direct call to the module method, with no null check.
    return instance.provideHorizontalGallery();
  }
}
